/*
 * Holds the look and size of one swipe-menu entry, either an icon or a text label, set through
 * chained setters that return the item itself. Icon bitmaps are drawn once per drawable resource
 * and kept in a static cache shared by all items, so setImage(int), getImage, resetCacheIcon and
 * release all act on the same map. After release the map is null, and getImage then returns null.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.util.Utils;

import java.util.HashMap;

public class SwipeMenuItem {
    public static final int MENUITEMTYPE_ICON = 1;
    public static final int MENUITEMTYPE_TEXT = 0;
    /**
     * Static bitmap cache keyed by drawable resource id and shared across every item; release sets
     * it to null.
     */
    private static HashMap<Integer,Bitmap> cacheIcon = new HashMap<>();
    private Drawable mBackground;
    private Drawable mCircleBackground;
    private Bitmap mIcon;

    private String title;
    private int titleSize = 12;
    private int titleColor;
    private Typeface textTypeface;
    private int textAppearance;

    private int weight = 0;
    private Context mContext;
    private int position;
    private int iconItemWidth = 64;
    private final int ICON_ITEM_WIDTH = 64;
    private final int ICON_ITEM_WIDTH_HIOS = 54;
    private int textItemWidth = 82;

    private int mResId;
    /**
     * Stays -1 until setHeight is called.
     */
    private int height = -1;
    private boolean isHios;

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap and stores it under
     * resId, replacing any earlier entry for that id.
     */
    private static Bitmap getBitmap(Context context, int resId) {
        Drawable d = context.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        cacheIcon.put(resId,bitmap);
        return bitmap;
    }

    /**
     * Recycles each cached bitmap that is not yet recycled, then drops the map entirely, so later
     * cache checks see null.
     */
    public static void release(){
        if (cacheIcon == null){
            return;
        }
        for (Bitmap b : cacheIcon.values()){
            if (!b.isRecycled()){
                b.recycle();
            }
        }
        cacheIcon.clear();
        cacheIcon = null;
    }
    /**
     * Redraws every cached resource with the given context; the map's values are replaced in place
     * and its keys stay the same, while items keep their old mIcon reference.
     */
    public static void resetCacheIcon(Context context){
        if (cacheIcon == null){
            return;
        }
        for (Integer resId : cacheIcon.keySet()){
            getBitmap(context,resId);
        }
    }

    /**
     * Leaves the widths, text size and text color at their raw field defaults, with no dp or sp
     * conversion.
     */
    public SwipeMenuItem(Context context){
        mContext = context;
    }
    public SwipeMenuItem(Context context,int position) {
        mContext = context;
        this.position = position;
        this.titleColor = Color.parseColor("#FFFFFF");
        // Converts the 82 default through Utils.dp2px, while iconItemWidth keeps its raw 64 until
        // setIsHios or setWidth runs.
        textItemWidth = Utils.dp2px(mContext,textItemWidth);
        titleSize = Utils.sp2px(titleSize);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public Drawable getCircleBackground() {
        return mCircleBackground;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Looks up the cache by mResId rather than returning mIcon, so an icon given only through
     * setImage(Bitmap) is not returned here.
     */
    public Bitmap getImage() {
        if (cacheIcon == null || cacheIcon.isEmpty()) return null;
        return cacheIcon.get(mResId);

    }

    public int getPosition() {
        return position;
    }

    public int getResId() {
        return mResId;
    }

    public String getText() {
        return title;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public int getTextSize() {
        return titleSize;
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /**
     * Any non-null icon makes this an icon item, whether or not a title is set.
     */
    public int getType() {
        return mIcon == null ? MENUITEMTYPE_TEXT : MENUITEMTYPE_ICON;
    }

    public int getWeight() {
        return weight;
    }

    public int getWidth() {
        // The type decides which width applies: for example, a text item built with the
        // two-argument constructor reports dp2px(82), and an icon item reports iconItemWidth.
        return getType() == MENUITEMTYPE_TEXT? textItemWidth : iconItemWidth;
    }

    public SwipeMenuItem setBackground(int resId) {
        return setBackground(ContextCompat.getDrawable(this.mContext,resId));
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.mBackground = background;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int argb) {
        this.mBackground = new ColorDrawable(argb);
        return this;
    }

    public SwipeMenuItem setBackgroundColorResource(int resId) {
        return setBackgroundColor(ContextCompat.getColor(this.mContext,resId));
    }

    public SwipeMenuItem setCircleBackground(Drawable drawable){
        this.mCircleBackground = drawable;
        return this;
    }

    public SwipeMenuItem setCircleBackgroundColor(int color){
        this.mCircleBackground = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setCircleBackgroundColorResource(int colorRes){
        return setCircleBackgroundColor(ContextCompat.getColor(this.mContext,colorRes));
    }

    public SwipeMenuItem setHeight(int px) {
        this.height = px;
        return this;
    }

    /**
     * Records resId before resolving the bitmap, so getImage can find the same cache entry later;
     * a cache miss draws the bitmap and caches it.
     */
    public SwipeMenuItem setImage(int resId) {
        mResId = resId;
        return setImage(cacheIcon.containsKey(resId)  ? cacheIcon.get(resId) : (getBitmap(mContext,resId)));
    }

    public SwipeMenuItem setImage(Bitmap icon) {
        this.mIcon = icon;
        return this;
    }

    // HiOS uses a narrower icon item width
    public void setIsHios(boolean isHios ) {
        this.isHios = isHios ;
        // The width is converted each call, e.g. 54 dp when isHios is true and 64 dp otherwise,
        // overwriting any value given to setWidth.
        iconItemWidth = Utils.dp2px(mContext,isHios? ICON_ITEM_WIDTH_HIOS : ICON_ITEM_WIDTH);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResId(int resId){
        mResId = resId;
    }

    public SwipeMenuItem setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.titleColor = color;
        return this;
    }

    public SwipeMenuItem setTextColorResource(int resId) {
        return setTextColor(ContextCompat.getColor(this.mContext,resId));
    }

    public SwipeMenuItem setTextSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public SwipeMenuItem setTextTypeface(Typeface textTypeface) {
        this.textTypeface = textTypeface;
        return this;
    }

    public SwipeMenuItem setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    /**
     * Both widths take the same value with no unit conversion, so the caller passes pixels; a
     * later setIsHios call still replaces the icon width.
     */
    public SwipeMenuItem setWidth(int itemWidth) {
        iconItemWidth = itemWidth;
        textItemWidth = iconItemWidth;
        return this;
    }

}
