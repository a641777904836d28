/*
 * A bottom bar widget that shows a row of icon-and-label items, built from a menu resource or from
 * icon and title arrays, with two modes chosen by the isFootActionBar attribute. In action-bar
 * mode, items beyond the visible limit go into a list popup opened from an extra "more" item, and
 * the item colors follow the pressed state. In the other mode every item is shown, colors follow
 * the selected state with an animated switch, and items can carry lazily inflated badge views. The
 * bar fades in and out through openFootOperationBar and closeFootOperationBar, guarded by the
 * mShow and mAnim flags, and a one-shot pre-draw listener decides whether it appears on first
 * draw. mFootItemViews is kept parallel to the container's children, and mVisibleTabCount maps
 * popup rows back to whole-list item indexes.
 */
package com.transsion.widgetslib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.MenuRes;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.blur.DynamicBlur;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.BadgeView;
import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class FootOperationBar extends RelativeLayout {
    private final static String TAG = FootOperationBar.class.getSimpleName();

    /**
     * The smallest value the max-visible attribute is raised to, so the overflow layout always
     * keeps at least two real tabs before the more item.
     */
    private static final int DEFAULT_MIN_VISIBLE_TAB_COUNT = 3;
    /**
     * Default for the max-visible attribute, and also the cap used when the overflow split is
     * computed: at most this minus one real tabs are shown, plus the more item.
     */
    private static final int DEFAULT_MAX_VISIBLE_TAB_COUNT = 5;
    /**
     * Duration in milliseconds of the fade-in and fade-out alpha animations.
     */
    private static final int ANIM_TIME = 150;
    /**
     * True once the bar has been asked to show. It is flipped at the start of an animation, not at
     * its end, so it reflects the target state.
     */
    private boolean mShow = false;
    /**
     * Set while a fade animation runs, so that open and close requests that arrive meanwhile are
     * ignored. It is cleared in the animators' end callbacks or through setAnim.
     */
    private boolean mAnim = false;
    /**
     * Read by the pre-draw listener: when true, the bar is made visible and faded in on its first
     * draw instead of staying hidden.
     */
    private boolean mInitShow = false;
    private int mOrientation;
    private int mBgColor;
    private LinearLayout mContainer;
    /**
     * Upper bound on visible tabs in action-bar mode, the more item included. The constructor
     * raises it to at least DEFAULT_MIN_VISIBLE_TAB_COUNT.
     */
    private int mMaxVisibleTabCount;
    /**
     * Number of real tabs shown before the more item. Popup row r corresponds to item index r +
     * mVisibleTabCount, and enable flags are stored at index minus this value.
     */
    private int mVisibleTabCount;
    private Context mContext;
    private ListPopupWindow mPopup;
    private FootPopupAdapter mPopAdapter;
    private List<String> mPopupItems;
    /**
     * Enabled flag per popup row, indexed from zero at the first overflowed item. The adapter
     * reads it to dim rows, and changeItemEnable writes it.
     */
    private boolean[] mMenuEnables;
    /**
     * The clickable inner layout of the more item, not the whole inflated item. It is null until
     * an overflow layout has been built.
     */
    private View mMoreView;
    private boolean isFootActionBar;
    private int mItemBackgroundRes;
    private int mMoreIconRes;
    private int mNormalImageTintColor;
    private int mClickImageTintColor;
    private int mTextColor;
    private int mClickTextColor;
    private boolean mHaveNormalImageTintColor;
    private boolean mHaveClickImageTintColor;
    private boolean mHaveTextColor;

    /**
     * 12dp in pixels: the inset from each side of an item used when expendTabTouchDelegate makes a
     * tab's touch area span nearly the whole item.
     */
    private final int mTabParentHitDelegateInsert;
    /**
     * 6dp in pixels: how far a tab's hit rectangle is widened on the left and on the right in the
     * default touch-delegate mode.
     */
    private final int mTabHitDelegateExpend;
    private final MyOnPreDrawListener mMyOnPreDrawListener;

    private OnFootOptBarClickListener mItemClickListener;
    private boolean needChangeImgColor = true;
    /**
     * Item views in display order, kept at the same positions as the container's children. The
     * more item is never added here, so indexes into this list and into the container match only
     * for the real tabs.
     */
    private List<View> mFootItemViews = new ArrayList<>();
    private int mTintColor = Color.WHITE;
    /**
     * Fraction from 0 to 1 that scales the background alpha when dynamic blur is active.
     * setBlurAlp sets it from a 0 to 255 value.
     */
    private float mBlurAlp = 0.8f;

    private DynamicBlur mDynamicBlur;
    private MenuBuilder mMenuBuilder;
    private boolean mIsLandscape;

    /**
     * Builds the bar from XML attributes. The order matters: colors and limits are read first,
     * then the default background and padding are applied, then the menu is inflated so its items
     * pick up those colors, and the pre-draw listener is registered last to decide initial
     * visibility.
     */
    public FootOperationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.os_foot_opt_bar_root, this);
        mContainer = findViewById(R.id.os_foot_opt_bar_container);
        mPopupItems = new ArrayList<>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FootOperationBar);
        isFootActionBar = typedArray.getBoolean(R.styleable.FootOperationBar_isFootActionBar, false);
        needChangeImgColor = typedArray.getBoolean(R.styleable.FootOperationBar_foot_need_change_img_color, true);
        mItemBackgroundRes = typedArray.getResourceId(R.styleable.FootOperationBar_foot_item_background, R.drawable.os_foot_option_bar_item_bg);
        mTintColor = typedArray.getColor(R.styleable.FootOperationBar_foot_item_icon_tint, ContextCompat.getColor(mContext, R.color.os_fill_icon_primary_color));

        TypedArray defaultAttr = context.obtainStyledAttributes(new int[]{R.attr.os_platform_basic_color, R.attr.os_foot_more});
        int defaultTextColor = defaultAttr.getColor(0, getResources().getColor(R.color.os_platform_basic_color_hios));
        mMoreIconRes = defaultAttr.getResourceId(1, R.drawable.os_ic_foot_more_hios);
        defaultAttr.recycle();

        if (isFootActionBar) {
            mNormalImageTintColor = ContextCompat.getColor(mContext, R.color.os_fill_icon_primary_color);
            // In action-bar mode the pressed colors are the normal colors at alpha 51 out of 255,
            // about 20% opacity. For example a normal tint of 0xFF202020 gives a pressed tint of
            // 0x33202020.
            mClickImageTintColor = Color.argb(51, Color.red(mNormalImageTintColor), Color.green(mNormalImageTintColor), Color.blue(mNormalImageTintColor));
            mTextColor = ContextCompat.getColor(mContext, R.color.os_text_primary_color);
            mClickTextColor = Color.argb(51, Color.red(mTextColor), Color.green(mTextColor), Color.blue(mTextColor));
        } else {
            mNormalImageTintColor = ContextCompat.getColor(mContext, R.color.os_fill_icon_secondary_color);
            mClickImageTintColor = Utils.getOsPlatformBasicColor(mContext);
            mTextColor = ContextCompat.getColor(mContext, R.color.os_text_tertiary_color);
            mClickTextColor = mClickImageTintColor;
        }

        // Explicit color attributes override the mode defaults chosen above. hasValue is checked
        // first so that an unset attribute keeps the mode default instead of the getColor
        // fallback.
        mHaveClickImageTintColor = typedArray.hasValue(R.styleable.FootOperationBar_foot_click_image_color);
        if (mHaveClickImageTintColor) {
            mClickImageTintColor = typedArray.getColor(R.styleable.FootOperationBar_foot_click_image_color, 0xFFFFFFFF);
        }
        mHaveNormalImageTintColor = typedArray.hasValue(R.styleable.FootOperationBar_foot_normal_image_color);
        if (mHaveNormalImageTintColor) {
            mNormalImageTintColor = typedArray.getColor(R.styleable.FootOperationBar_foot_normal_image_color, 0xFFFF0000);
        }
        mHaveTextColor = typedArray.hasValue(R.styleable.FootOperationBar_foot_text_color);
        if (mHaveTextColor) {
            mTextColor = typedArray.getColor(R.styleable.FootOperationBar_foot_text_color, getResources().getColor(R.color.os_text_secondary_color));
        }
        if (typedArray.hasValue(R.styleable.FootOperationBar_foot_click_text_color)) {
            mClickTextColor = typedArray.getColor(R.styleable.FootOperationBar_foot_click_text_color, defaultTextColor);
        }
        mMaxVisibleTabCount = typedArray.getInt(R.styleable.FootOperationBar_foot_max_visible_tab_count, DEFAULT_MAX_VISIBLE_TAB_COUNT);
        // Clamps the attribute from below. A value of 2 becomes 3, which gives two real tabs plus
        // the more item once the bar overflows.
        if (mMaxVisibleTabCount < DEFAULT_MIN_VISIBLE_TAB_COUNT) {
            mMaxVisibleTabCount = DEFAULT_MIN_VISIBLE_TAB_COUNT;
        }
        mIsLandscape = typedArray.getBoolean(R.styleable.FootOperationBar_foot_landscape, false);

        // Runs before inflateMenu, so the background color and the top line are in place before
        // any item is added. setMenu then resets the container's left and right padding through
        // setContainerWidth.
        initDefaultParameter(context);

        int menuId = R.styleable.FootOperationBar_foot_opt_menu;
        if (typedArray.hasValue(menuId)) {
            inflateMenu(typedArray.getResourceId(menuId, 0));
        }

        mInitShow = typedArray.getBoolean(R.styleable.FootOperationBar_foot_init_show, false);
        typedArray.recycle();

        // The listener holds the bar only through a weak reference. It removes itself on the first
        // pre-draw and applies mInitShow there, so the bar starts hidden unless asked to show.
        mMyOnPreDrawListener = new MyOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(mMyOnPreDrawListener);

        setClickable(true);
        mTabParentHitDelegateInsert = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mTabHitDelegateExpend = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // Remembered so that onConfigurationChanged can tell a real rotation apart from other
        // configuration changes.
        mOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Despite its name, this always sets the container to MATCH_PARENT width and only changes
     * symmetric left and right padding, picked by item count and landscape flag. For example, one
     * item in portrait gives 99dp per side, which is 297px at density 3. Counts of zero or above
     * five use the default case, which also adds the curved-edge dimension on waterfall screens.
     * Callers pass the full item count, and updateFootBarView passes the container child count,
     * which includes the more item.
     */
    private void setContainerWidth(int size) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float containerWidth;
        int paddingLeftAndRight = 0;
        switch (size) {
            case 1:
                containerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ?
                        210 : 99, displayMetrics);
                // The dp value computed above is used only as padding, truncated to whole pixels.
                paddingLeftAndRight = (int) containerWidth;
                break;
            case 2:
                containerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ?
                        48.66f : 18, displayMetrics);
                paddingLeftAndRight = (int) containerWidth;
                break;
            case 3:
                containerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ?
                        16.66f : 18, displayMetrics);
                paddingLeftAndRight = (int) containerWidth;
                break;
            case 4:
                containerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ?
                        16.66f : 16, displayMetrics);
                paddingLeftAndRight = (int) containerWidth;
                break;
            case 5:
                containerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ?
                        17.66f : 10, displayMetrics);
                paddingLeftAndRight = (int) containerWidth;
                break;
            default:
                containerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsLandscape ?
                        17.66f : 10, displayMetrics);
                paddingLeftAndRight = (int) containerWidth;
                if (Utils.isWaterfallScreen(mContext)) {
                    paddingLeftAndRight += mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                }
                break;
        }

        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        mContainer.setLayoutParams(layoutParams);
        mContainer.setPadding(paddingLeftAndRight, mContainer.getPaddingTop(), paddingLeftAndRight
                , mContainer.getPaddingBottom());
    }

    /**
     * Applies the default background and the container insets. It is called from the constructor
     * and again on every onMeasure, so it must stay cheap and repeatable. The background branch
     * runs only while no background exists, and setBackgroundColor makes it non-null, so that
     * branch effectively runs once. The waterfall padding, by contrast, is re-applied on each
     * measure and overrides the horizontal padding set by setContainerWidth.
     */
    private void initDefaultParameter(Context context) {
        if (context == null) {
            return;
        }

        Drawable background = getBackground();
        if (background == null) {
            // The color and the top line depend on whether the current OS type equals the first
            // entry of Utils.mOsType. Only the non-action-bar layout inflates the top line. After
            // inflation the stub id no longer resolves, so the null check keeps later calls
            // harmless.
            if (Utils.mOsType[0].equalsIgnoreCase(Utils.getOsType())) {
                mBgColor = ContextCompat.getColor(context, R.color.os_altitude_quaternary_color);
                if (!isFootActionBar) {
                    ViewStub viewStub = findViewById(R.id.os_fob_top_line_stub);
                    if (viewStub != null) {
                        viewStub.inflate();
                    }
                }
            } else {
                mBgColor = ContextCompat.getColor(context, R.color.os_altitude_primary_color);
            }

            setBackgroundColor(mBgColor);
        }

        // On API 30 and higher, curved-edge screens get padding that depends on rotation. At 0 and
        // 180 degrees both sides get the bar padding plus the curve width. At 90 and 270 degrees
        // only the side facing the curve is padded, and a taller minimum height is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utils.isWaterfallScreen(mContext)) {
            int rotation = mContext.getDisplay().getRotation();
            int paddingLeft = mContainer.getPaddingLeft();
            int paddingTop = mContainer.getPaddingTop();
            int paddingRight = mContainer.getPaddingRight();
            int paddingBottom = mContainer.getPaddingBottom();
            switch (rotation) {
                case Surface.ROTATION_0:
                    paddingLeft = paddingRight = getResources().getDimensionPixelSize(R.dimen.os_foot_bar_padding) + mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                    break;
                case Surface.ROTATION_90:
                    paddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                    paddingRight = 0;
                    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.os_foot_bar_min_height_curve_land));
                    break;
                case Surface.ROTATION_180:
                    paddingLeft = paddingRight = getResources().getDimensionPixelSize(R.dimen.os_foot_bar_padding) + mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                    break;
                case Surface.ROTATION_270:
                    paddingLeft = 0;
                    paddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.os_curve_land);
                    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.os_foot_bar_min_height_curve_land));
                    break;
                default:
                    break;
            }
            mContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // The container copies the bar's minimum height, including the taller landscape minimum
        // set just above, so its content can fill the bar.
        mContainer.setMinimumHeight(getMinimumHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Called after super.onMeasure, so the padding and minimum height set here take effect on
        // the next layout pass rather than in the current measurement.
        initDefaultParameter(getContext());
    }

    @SuppressLint("RestrictedApi")
    public void inflateMenu(@MenuRes int menuRes) {
        MenuInflater inflater = new MenuInflater(getContext());
        mMenuBuilder = new MenuBuilder(getContext());
        inflater.inflate(menuRes, mMenuBuilder);
        setMenu(mMenuBuilder);
    }

    /**
     * Posted so that both views have been laid out before their hit rectangles are read. The
     * delegate always covers the parent's full height. With resetEnlargeOutside it spans the
     * parent's width minus 12dp on each side. Otherwise it is the child's rectangle widened by 6dp
     * per side, for example left 20 and right 100 at density 2 become 8 and 112, and that
     * rectangle is saved as the child's tag so restoreTabTouchDelegate can reinstall it. Each call
     * replaces the parent's previous TouchDelegate.
     */
    private void expendTabTouchDelegate(View clickView, View parentView, boolean resetEnlargeOutside) {
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                clickView.getHitRect(delegateArea);
                Rect parentRect = new Rect();
                parentView.getHitRect(parentRect);

                delegateArea.top = 0;
                delegateArea.bottom = parentRect.height();

                if (resetEnlargeOutside) {
                    delegateArea.left = mTabParentHitDelegateInsert;
                    delegateArea.right = parentRect.width() - mTabParentHitDelegateInsert;
                } else {
                    delegateArea.left -= mTabHitDelegateExpend;
                    delegateArea.right += mTabHitDelegateExpend;
                    clickView.setTag(delegateArea);
                }

                TouchDelegate delegate = new TouchDelegate(delegateArea, clickView);
                parentView.setTouchDelegate(delegate);

            }
        });

    }

    /**
     * Registers one item in mFootItemViews and in the container, at the end of both, so the two
     * stay aligned. The click index is captured when the view is created, which is why the add and
     * remove paths call resetClickListener to rebind indexes.
     */
    private void addItemView(final View item, final int index) {
        mFootItemViews.add(item);
        View clickView = item.findViewById(R.id.os_fob_layout);
        expendTabTouchDelegate(clickView, item, false);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection only changes while a listener is set, so with no listener a tap leaves
                // the selection state as it was.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(index);
                    if (isFootActionBar) {
                        setItemSelectState(index);
                    } else {
                        setItemSelectState(index, true);
                    }
                }
            }
        });

        mContainer.addView(item);
    }

    @SuppressLint("RestrictedApi")
    private void addItemView(MenuBuilder menu, int itemCount) {
        mFootItemViews.clear();
        for (int i = 0; i < itemCount; i++) {
            MenuItem menuItem = menu.getItem(i);
            View item = getMenuItem(menuItem.getIcon(), menuItem.getTitle().toString());
            addItemView(item, i);
        }
    }

    /**
     * Array counterpart of the menu version. Both arrays must hold at least itemCount entries,
     * since both are indexed by the same loop counter.
     */
    private void addItemView(int[] icons, String[] titles, int itemCount) {
        mFootItemViews.clear();
        for (int i = 0; i < itemCount; i++) {
            View item = getMenuItem(icons[i], titles[i]);
            addItemView(item, i);
        }
    }

    /**
     * Public entry point that switches the selection without animation. In action-bar mode it
     * changes nothing, because each branch reaches a return on the first index checked.
     */
    public void setItemSelectState(final int selectPos) {
        setItemSelectState(selectPos, false);
    }

    /**
     * Marks selectPos as selected and clears every other item. Returning early when the target is
     * already selected or animating also stops the loop, so items after selectPos are not visited
     * in that case. With animation but needChangeImgColor false, the target item gets no selection
     * change at all, while the other items are still cleared.
     */
    private void setItemSelectState(final int selectPos, boolean isHasAnimation) {
        if (mFootItemViews != null) {
            for (int i = 0; i < mFootItemViews.size(); i++) {
                final TextView textView = mFootItemViews.get(i).findViewById(R.id.os_foot_opt_bar_item_text);
                final OSMaskImageView imageView = mFootItemViews.get(i).findViewById(R.id.os_foot_opt_bar_item_icon);
                if (i == selectPos) {
                    if (imageView.isSelected() || imageView.isSelectedAnimRunning()) {
                        return;
                    }
                    if (isHasAnimation) {
                        if (needChangeImgColor) {
                            // The text is switched to selected in the animation's start callback,
                            // so text and icon change together instead of the text leading the
                            // icon.
                            imageView.setSelectedAnim(true, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    textView.setSelected(true);
                                }
                            });
                        }
                    } else {
                        if (isFootActionBar) {
                            return;
                        }
                        imageView.setSelected(true);
                        textView.setSelected(true);
                    }
                } else {
                    if (isFootActionBar) {
                        return;
                    }
                    // A running selection animation on a previously tapped item is cancelled
                    // first, so it cannot finish and leave two items selected.
                    if (imageView.isSelectedAnimRunning()) {
                        imageView.cancelSelectedAnimRunning();
                    }
                    textView.setSelected(false);

                    if (isHasAnimation) {
                        if (imageView.isSelected()) {
                            imageView.setSelectedAnim(false);
                        }
                    } else {
                        imageView.setSelected(false);
                    }
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void setMenu(MenuBuilder menu) {
        mContainer.removeAllViews();
        mPopupItems.clear();
        mPopup = null;
        int menuSize = menu.size();
        setContainerWidth(menuSize);
        if (!isFootActionBar || menuSize <= mMaxVisibleTabCount - 1) {
            addItemView(menu, menuSize);
        } else {
            if (mMaxVisibleTabCount > DEFAULT_MAX_VISIBLE_TAB_COUNT) {
                mVisibleTabCount = DEFAULT_MAX_VISIBLE_TAB_COUNT - 1;
            } else {
                mVisibleTabCount = mMaxVisibleTabCount - 1;
            }
            addItemView(menu, mVisibleTabCount);
            View moreView = getMenuItem(mMoreIconRes, mContext.getResources().getString(R.string.os_foot_opt_bar_more));
            mMoreView = moreView.findViewById(R.id.os_fob_layout);
            mMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMoreView.setSelected(true);
                    // mPopup was created by setPopupItems, called at the end of this same branch,
                    // before any click can arrive.
                    mPopup.show();
                }
            });

            mContainer.addView(moreView);

            setPopupItems(menu, menuSize);
        }
    }

    @SuppressLint("RestrictedApi")
    private void setPopupItems(MenuBuilder menu, int itemCount) {
        mMenuEnables = new boolean[itemCount];
        if (mMaxVisibleTabCount > DEFAULT_MAX_VISIBLE_TAB_COUNT) {
            mVisibleTabCount = DEFAULT_MAX_VISIBLE_TAB_COUNT - 1;
        } else {
            mVisibleTabCount = mMaxVisibleTabCount - 1;
        }
        for (int i = mVisibleTabCount; i < itemCount; i++) {
            MenuItem menuItem = menu.getItem(i);
            mPopupItems.add(menuItem.getTitle().toString());
            mMenuEnables[i - mVisibleTabCount] = true;
        }
        setFootPopupWindow();
    }

    /**
     * Array counterpart of the menu version. It relies on changeItems having set mVisibleTabCount
     * before the call, and it sizes the enable flags to exactly the overflowed count.
     */
    private void setPopupItems(String[] title, int itemCount) {
        int listCount = mVisibleTabCount;
        mMenuEnables = new boolean[itemCount - listCount];
        for (int i = listCount; i < itemCount; i++) {
            mPopupItems.add(title[i]);
            mMenuEnables[i - listCount] = true;
        }
        setFootPopupWindow();
    }

    /**
     * Builds a two-entry color list: the first entry matches pressed in action-bar mode or
     * selected otherwise, and the empty state set matches everything else. ColorStateList uses the
     * first entry that matches, so the empty set must stay last. When needChangeImgColor is false
     * the text colors are left as they are.
     */
    private void setTextColorStateList(TextView textView) {
        if (needChangeImgColor) {
            int[][] states = new int[2][];
            if (isFootActionBar) {
                states[0] = new int[]{android.R.attr.state_pressed};
            } else {
                states[0] = new int[]{android.R.attr.state_selected};
            }
            states[1] = new int[]{};

            int[] colors = new int[]{
                    mClickTextColor,
                    mTextColor
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            textView.setTextColor(colorStateList);
        }
    }

    /**
     * Same state layout as the text colors, applied as the icon's image tint. Because it is a tint
     * list, later drawable changes on the same ImageView keep these colors.
     */
    private void setImageColorStateList(ImageView imageView) {
        if (needChangeImgColor) {
            int[][] states = new int[2][];
            if (isFootActionBar) {
                states[0] = new int[]{android.R.attr.state_pressed};
            } else {
                states[0] = new int[]{android.R.attr.state_selected};
            }
            states[1] = new int[]{};

            int[] colors = new int[]{
                    mClickImageTintColor,
                    mNormalImageTintColor
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            imageView.setImageTintList(colorStateList);
        }
    }

    /**
     * Fades the badge to transparent and half size over 150ms. When the animation ends, the badge
     * is hidden and its scale and alpha are reset to 1, so the next time it is shown it appears at
     * full size. A badge that is not visible is left alone.
     */
    private void redPointHideAnim(final View child) {
        if (child.getVisibility() != View.VISIBLE) {
            return;
        }
        child.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setInterpolator(new EaseCubicInterpolator(0.4f, 0f, 1f, 1f))
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        child.setVisibility(GONE);
                        child.setScaleX(1.0f);
                        child.setScaleY(1.0f);
                        child.setAlpha(1.0f);
                    }
                }).start();
    }

    /**
     * Disabled views are dimmed to 40% alpha. The os_fob_layout child is preferred when present,
     * so a tab's clickable area is disabled rather than its wrapper. Views without that child are
     * changed directly.
     */
    private void viewEnable(View view, boolean enable) {
        if (view != null) {
            View child = view.findViewById(R.id.os_fob_layout);
            if (child == null) {
                view.setEnabled(enable);
                view.setAlpha(enable ? 1.0f : 0.4f);
            } else {
                child.setEnabled(enable);
                child.setAlpha(enable ? 1.0f : 0.4f);
            }
        }
    }

    /**
     * Creates the overflow popup. Its width comes from measuring the adapter's widest row, it is
     * anchored to the container and aligned to its end, and it is modal. Dismissing it clears the
     * more item's selected state, which the more click listener sets before showing.
     */
    private void setFootPopupWindow() {
        mPopAdapter = new FootPopupAdapter();
        mPopup = new ListPopupWindow(getContext(), null, 0, R.style.OsFootOptPopupEdgeStyle);
        mPopup.setAdapter(mPopAdapter);
        int contentWidth = Utils.measureAdapterMaxWidth(mContext, mPopAdapter);
        mPopup.setContentWidth(contentWidth);
        mPopup.setModal(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMoreView.setSelected(false);
            }
        });
        mPopup.setAnchorView(mContainer);
        mPopup.setDropDownGravity(Gravity.END);

        // On API 29 and higher in landscape, the popup is shifted left by the cutout's right safe
        // inset. This is posted because the display, and with it the cutout, may not be available
        // until the view is attached.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            post(new Runnable() {
                @Override
                public void run() {
                    Display display = getDisplay();
                    if (display == null) {
                        return;
                    }

                    DisplayCutout displayCutout = display.getCutout();
                    if (displayCutout == null) {
                        return;
                    }

                    mPopup.setHorizontalOffset(-displayCutout.getSafeInsetRight());
                }
            });
        }

        // On curved-edge screens, the popup gets a background drawable chosen by rotation, and its
        // width grows by a matching offset so the content clears the curved edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utils.isWaterfallScreen(mContext)) {
            final Drawable background;
            int offset;
            int rotation = mContext.getDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    background = ContextCompat.getDrawable(mContext, R.drawable.os_foot_opt_popup_background_curse_0_180);
                    offset = mContext.getResources().getDimensionPixelSize(R.dimen.os_curse_offset_portrait);
                    break;
                case Surface.ROTATION_90:
                    background = ContextCompat.getDrawable(mContext, R.drawable.os_foot_opt_popup_background_curse_90);
                    offset = mContext.getResources().getDimensionPixelSize(R.dimen.os_curse_offset_land);
                    break;
                case Surface.ROTATION_270:
                    background = ContextCompat.getDrawable(mContext, R.drawable.os_foot_opt_popup_background_curse_270);
                    offset = mContext.getResources().getDimensionPixelSize(R.dimen.os_curse_offset_land);
                    break;
                default:
                    background = ContextCompat.getDrawable(mContext, R.drawable.os_foot_opt_popup_background_curse_0_180);
                    offset = mContext.getResources().getDimensionPixelSize(R.dimen.os_curse_offset_portrait);
                    break;
            }

            mPopup.setContentWidth(contentWidth + offset);
            mPopup.setBackgroundDrawable(background);
        }

    }

    /**
     * 设置更多按钮是否可用，不可用时关闭弹出菜单
     */
    public void enableMore(boolean enable) {
        // Does nothing before an overflow layout has created the more item. Disabling also
        // dismisses an open popup so that no choices stay reachable.
        if (mMoreView != null) {
            viewEnable(mMoreView, enable);
            if (!enable) {
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                }
            }
        }
    }

    /**
     * Resolves the icon through the context and delegates to the Drawable version. It also serves
     * the more item, which uses mMoreIconRes.
     */
    private View getMenuItem(int resId, String title) {
        return getMenuItem(mContext.getDrawable(resId), title);
    }

    /**
     * Inflates one item without attaching it, lays the icon and text horizontally in landscape and
     * vertically otherwise, and applies the current color state lists. mutate() keeps the tint
     * applied to this item from reaching other users of the same drawable resource. A null
     * drawable or an empty title leaves that part of the layout untouched.
     */
    private View getMenuItem(Drawable drawable, String title) {
        LayoutInflater layoutInflater;
        int resId;

        if (isFootActionBar) {
            layoutInflater = LayoutInflater.from(getContext());
            resId = R.layout.os_foot_action_bar_item;
        } else {
            layoutInflater = LayoutInflater.from(getContext());
            resId = R.layout.os_foot_opt_bar_item;
        }

        final View item = layoutInflater.inflate(resId, mContainer, false);

        final LinearLayout layout = item.findViewById(R.id.os_fob_layout);
        layout.setOrientation(mIsLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        final ImageView imageView = item.findViewById(R.id.os_foot_opt_bar_item_icon);
        TextView textView = item.findViewById(R.id.os_foot_opt_bar_item_text);
        if (!mIsLandscape) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }

        if (drawable != null) {
            drawable.mutate();
            imageView.setImageDrawable(drawable);
            setImageColorStateList(imageView);
        }

        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
            setTextColorStateList(textView);
        }

        if (!isFootActionBar) {
            // After layout, the os_foot_opt_space view is sized to the item's measured bounds: the
            // whole layout's width in landscape, or the icon's width in portrait. Zero
            // measurements are skipped, so an item not yet measured keeps its XML size.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    Space space = item.findViewById(R.id.os_foot_opt_space);
                    if (space == null) {
                        return;
                    }
                    ViewGroup.LayoutParams lp = space.getLayoutParams();
                    int spaceWidth = mIsLandscape ? layout.getMeasuredWidth() : imageView.getMeasuredWidth();
                    if (spaceWidth > 0) {
                        lp.width = spaceWidth;
                    }
                    int spaceHeight = layout.getMeasuredHeight();
                    if (spaceHeight > 0) {
                        lp.height = spaceHeight;
                    }
                    space.setLayoutParams(lp);
                }
            });
        }


        // Only left padding is set on the label: 4dp in landscape, where it sits beside the icon,
        // or a dimension resource in portrait.
        textView.setPadding(mIsLandscape ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()) : getResources().getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_paddingTop), 0, 0, 0);
        return item;
    }

    /**
     * Position indexes the container's children, so in overflow mode the last child is the more
     * item and popup items cannot be reached here.
     */
    public View getItemView(int position) {
        return mContainer.getChildAt(position);
    }

    public ImageView getItemImageView(int position) {
        View view = getItemView(position);
        if (view == null) {
            return null;
        }
        return view.findViewById(R.id.os_foot_opt_bar_item_icon);
    }

    public TextView getItemTextView(int position) {
        View view = getItemView(position);
        if (view == null) {
            return null;
        }
        return view.findViewById(R.id.os_foot_opt_bar_item_text);
    }

    /**
     * Counts every logical item: the container's children minus the more item, plus the popup
     * rows. For example, four tabs plus the more item give five children, and with two popup rows
     * the count is 5 + 2 - 1 = 6.
     */
    public int getItemCount() {
        if (mPopupItems.size() > 0) {
            return mContainer.getChildCount() + mPopupItems.size() - 1;
        } else {
            return mContainer.getChildCount();
        }
    }

    /**
     * 切换 footOptionBar 的显示状态
     */
    public void toggleFootOperationBar() {
        // Delegates to open or close. Both ignore the call while an animation is running.
        if (mShow) {
            closeFootOperationBar();
        } else {
            openFootOperationBar();
        }
    }

    /**
     * 显示 footOptionBar
     */
    public void openFootOperationBar() {
        // mShow is set before the fade starts, so a toggle made during the fade already sees the
        // new target. The mAnim guard rejects it until the fade ends.
        if (!mAnim && !mShow) {
            mAnim = true;
            mShow = true;
            openAnimator();
        }
    }

    /**
     * 隐藏 footOptionBar
     */
    public void closeFootOperationBar() {
        // Dismisses any open popup and disables the more item during the fade, so the popup cannot
        // reopen while the bar is disappearing. closeAnimator enables it again at the end.
        if (!mAnim && mShow) {
            if (mPopup != null) {
                if (mPopup.isShowing()) {
                    mPopup.dismiss();
                }
            }
            if (mMoreView != null) {
                mMoreView.setEnabled(false);
            }
            mAnim = true;
            mShow = false;
            closeAnimator();
        }
    }

    /**
     * 渐显动画
     */
    private void openAnimator() {
        // The bar is made VISIBLE at animation start because it is GONE while hidden, and alpha
        // changes on a gone view would not be seen.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        alpha.setInterpolator(new EaseCubicInterpolator(0.33f, 0f, 0.66f, 1f));
        alpha.setDuration(ANIM_TIME);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnim = false;
            }
        });

        alpha.start();
    }

    /**
     * 渐隐动画
     */
    private void closeAnimator() {
        // When the fade ends, the bar is made GONE, the guard is cleared and the more item is
        // re-enabled. The pre-draw listener is also removed, so the bar stays hidden instead of
        // being reshown on a later draw.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        alpha.setInterpolator(new EaseCubicInterpolator(0.33f, 0f, 0.66f, 1f));
        alpha.setDuration(ANIM_TIME);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                setVisibility(GONE);
                mAnim = false;
                if (mMoreView != null) {
                    mMoreView.setEnabled(true);
                }
                getViewTreeObserver().removeOnPreDrawListener(mMyOnPreDrawListener);
            }
        });
        alpha.start();
    }

    /**
     * 设置 footOptionBar 的背景颜色
     *
     * @param backgroundRes 颜色资源 id
     */
    public void setContainerBackgroundNoOverlay(@ColorRes int backgroundRes) {
        // Resolves the color resource and delegates, so the background, mBgColor and the blur tint
        // stay in step.
        setContainerBackgroundColor(mContext.getResources().getColor(backgroundRes));
    }

    /**
     * mBgColor is stored for later use by the blur code. While dynamic blur is active, the
     * container's background is also rebuilt from this color and mBlurAlp.
     */
    public void setContainerBackgroundColor(int color) {
        mBgColor = color;
        setBackgroundColor(mBgColor);
        if (mDynamicBlur != null) {
            setContainerBgColor();
        }
    }

    public void setContainerBackground(@ColorRes int backgroundRes) {
        setContainerBackgroundNoOverlay(backgroundRes);
    }

    /**
     * 设置 footOptionItem 图标的默认颜色
     */
    public void setNormalImageTintColor(int color) {
        setImageTintColor(color, mClickImageTintColor);
    }

    /**
     * 设置 footOptionItem 图标点击时的颜色
     */
    public void setClickImageTintColor(int color) {
        setImageTintColor(mNormalImageTintColor, color);
    }

    /**
     * 设置 footOptionItems 的图标颜色
     *
     * @param normalColor 默认颜色
     * @param clickColor  点击时的颜色
     */
    public void setImageTintColor(int normalColor, int clickColor) {
        // Stores both colors and reapplies them to every container child, the more item included.
        // With needChangeImgColor false the colors are stored but never applied.
        mNormalImageTintColor = normalColor;
        mClickImageTintColor = clickColor;

        int childCount = mContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = getItemImageView(i);
            setImageColorStateList(imageView);
        }
    }

    /**
     * 设置 footOptionItem 的文字颜色
     */
    public void setFootOptBarTextColor(int TextColor) {
        setTextTintColor(TextColor, mClickTextColor);
    }

    /**
     * 设置 footOptionItem 点击时的文字颜色
     */
    public void setFootOptBarClickTextColor(int TextColor) {
        setTextTintColor(mTextColor, TextColor);
    }

    /**
     * 设置 footOptionItems 的文字颜色
     *
     * @param textColor      默认颜色
     * @param clickTextColor 点击时的颜色
     */
    public void setTextTintColor(int textColor, int clickTextColor) {
        // Same pattern as setImageTintColor, but for labels. Items added later also use the stored
        // colors, through getMenuItem.
        mTextColor = textColor;
        mClickTextColor = clickTextColor;
        int childCount = mContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = getItemTextView(i);
            setTextColorStateList(textView);
        }
    }

    /**
     * 设置 footOptionBar 顶部分割线的可见性
     */
    public void setTopLineVisible(int visibility) {
        // The top line exists only after initDefaultParameter has inflated its stub, so this does
        // nothing for other theme variants and for action-bar mode.
        View topLine = findViewById(R.id.os_fob_top_line);
        if (topLine != null) {
            topLine.setVisibility(visibility);
        }
    }

    /**
     * 设置 footOptionItem 的点击回调
     */
    public void setOnFootOptBarClickListener(OnFootOptBarClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 移除指定位置的 footOptionItem
     */
    public void removeItemView(int position) {
        // Removes the same position from the list and from the container, which relies on the two
        // being aligned. resetClickListener then renumbers the click indexes so later items report
        // their new positions. Out-of-range positions are ignored.
        if (mFootItemViews != null && mFootItemViews.size() > position) {
            mFootItemViews.remove(mFootItemViews.get(position));
            mContainer.removeViewAt(position);
            resetClickListener();
            requestLayout();
            invalidate();
        }
    }

    /**
     * 添加 footOptionItem
     *
     * @param drawable 图标资源 id
     * @param string   标题资源 id
     * @param position 插入位置
     */
    public void addSingleItemView(int drawable, int string, int position) {
        View item = getMenuItem(drawable, mContext.getResources().getString(string));
        // A position outside the range 0 to the current item count appends the item at the end of
        // both the list and the container instead of failing.
        if (position >= 0 && position <= mFootItemViews.size()) {
            mFootItemViews.add(position, item);
            mContainer.addView(item, position);
        } else {
            mFootItemViews.add(item);
            mContainer.addView(item);
        }
        resetClickListener();

    }

    /**
     * 更改指定位置的 footOptionItem
     *
     * @param index             位置
     * @param normalDrawableRes 图标资源 id
     * @param Title             标题资源 id
     */
    public void changeFootItem(int index, int normalDrawableRes, int Title) {
        changeFootItem(index, normalDrawableRes, getResources().getString(Title));
    }

    public void changeFootItem(int index, int normalDrawableRes, String Title) {
        changeFootItem(index, ContextCompat.getDrawable(mContext, normalDrawableRes), Title);
    }

    public void changeFootItem(int index, Drawable normalDrawableRes) {
        changeFootItem(index, normalDrawableRes, null);
    }

    /**
     * The drawable is cleared before the new one is set because ImageView ignores a call that
     * passes its current drawable, so passing the same instance again still refreshes the view. A
     * null drawable or a null title leaves that part unchanged. The icon keeps the tint list set
     * when the item was built.
     */
    public void changeFootItem(int index, Drawable normalDrawableRes, String Title) {
        final ImageView itemIconView = getItemImageView(index);
        if (itemIconView != null && normalDrawableRes != null) {
            itemIconView.setImageDrawable(null);
            itemIconView.setImageDrawable(normalDrawableRes);
        }
        final TextView itemTextView = getItemTextView(index);
        if (itemTextView != null && Title != null) {
            itemTextView.setText(Title);
        }
    }

    public void changeFootItem(int index, String Title) {
        changeFootItem(index, null, Title);
    }

    /**
     * Indexes from mVisibleTabCount upward refer to popup rows whenever a popup exists. For
     * example, with four visible tabs, index 5 sets mMenuEnables[1] and refreshes the adapter.
     * Every other index dims the container child at that position.
     */
    public void changeItemEnable(int index, boolean enable) {
        if ((mPopup != null && index >= mVisibleTabCount)) {
            mMenuEnables[index - mVisibleTabCount] = enable;
            if (mPopAdapter != null) {
                mPopAdapter.notifyDataSetChanged();
            }
        } else {
            View view = mContainer.getChildAt(index);
            viewEnable(view, enable);
        }
    }

    /**
     * The popup is dismissed first, so it cannot show stale enable flags. Only min(enable.length,
     * getItemCount()) entries are applied, and the remaining items keep their state.
     */
    public void changeItemsEnable(boolean[] enable) {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        int lenght = Math.min(enable.length, getItemCount());
        for (int i = 0; i < lenght; i++) {
            changeItemEnable(i, enable[i]);
        }
    }

    /**
     * @param array             footOptionBar 各个 item 的文字资源 id
     * @param itemDrawablesRess footOptionBar 各个 item 的图标资源 id
     */
    public void changeItems(int[] itemDrawablesRess, int[] array) {
        String[] items = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            items[i] = mContext.getResources().getString(array[i]);
        }
        changeItems(itemDrawablesRess, items);
    }

    /**
     * Array counterpart of setMenu. It dismisses and drops the old popup, clears all item state,
     * and rebuilds with the same overflow rule, taking the item count from the icon array's
     * length. The more item here shows the popup only when one exists and is not already showing.
     */
    public void changeItems(int[] itemDrawableRes, String[] items) {
        if (mPopup != null) {
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
        mContainer.removeAllViews();
        mPopupItems.clear();
        mFootItemViews.clear();
        mPopup = null;
        int itemCount = itemDrawableRes.length;
        setContainerWidth(itemCount);
        if (!isFootActionBar || itemCount <= mMaxVisibleTabCount - 1) {
            addItemView(itemDrawableRes, items, itemCount);
        } else {
            if (mMaxVisibleTabCount > DEFAULT_MAX_VISIBLE_TAB_COUNT) {
                mVisibleTabCount = DEFAULT_MAX_VISIBLE_TAB_COUNT - 1;
            } else {
                mVisibleTabCount = mMaxVisibleTabCount - 1;
            }
            addItemView(itemDrawableRes, items, mVisibleTabCount);
            View moreView = getMenuItem(mMoreIconRes, mContext.getResources().getString(R.string.os_foot_opt_bar_more));
            mMoreView = moreView.findViewById(R.id.os_fob_layout);
            mMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMoreView.setSelected(true);
                    if (mPopup != null && !mPopup.isShowing()) {
                        mPopup.show();
                    }
                }
            });
            mContainer.addView(moreView);
            setPopupItems(items, itemCount);
        }
    }

    public interface OnFootOptBarClickListener {
        void onItemClick(int position);
    }

    /**
     * Reports whether an item's badge is visible without creating the badge. It reads the
     * BadgeView that getItemRedPoint caches in the label's tag, and it always returns false in
     * action-bar mode or for an index out of range.
     */
    public boolean hasItemRedPoint(int index) {
        boolean isVisibility = false;
        if (mFootItemViews != null && !isFootActionBar) {
            int maxIndex = mFootItemViews.size() - 1;
            if (index >= 0 && index <= maxIndex) {
                View item = mFootItemViews.get(index);
                TextView textView = item.findViewById(R.id.os_foot_opt_bar_item_text);
                Object tag = textView.getTag();
                if (tag instanceof BadgeView && (((BadgeView) tag).getVisibility() == View.VISIBLE)) {
                    isVisibility = true;
                }
            }
        }
        return isVisibility;
    }

    /**
     * The badge is visible only when show is true and number is above 0. For example, show true
     * with number 0 hides it. The number is written only while the badge is visible.
     * getItemRedPoint inflates the badge on first use.
     */
    public void setItemRedPointState(int index, boolean show, @RedPointType int type, int number) {
        BadgeView redPoint = getItemRedPoint(index);
        if (redPoint == null) {
            return;
        }

        if (redPoint.getRedPointType() != type) {
            redPoint.setRedPointType(type);
        }
        redPoint.setVisibility(number > 0 && show ? VISIBLE : GONE);
        if (redPoint.getVisibility() == VISIBLE) {
            redPoint.setNum(number);
        }
    }

    /**
     * A number of 0 or less plays the shrink-and-fade hide instead of hiding the badge at once. A
     * positive number shows the badge if needed and updates its count.
     */
    public void updateItemRedPointNum(int index, int number) {
        BadgeView redPoint = getItemRedPoint(index);
        if (redPoint == null) {
            return;
        }

        if (number <= 0) {
            redPointHideAnim(redPoint);
        } else {
            if (redPoint.getVisibility() != VISIBLE) {
                redPoint.setVisibility(VISIBLE);
            }
            redPoint.setNum(number);
        }
    }

    /**
     * Inflates the item's badge stub the first time and caches the BadgeView in the label's tag,
     * so later calls reuse it. Action-bar mode, an index out of range, or a tag holding some other
     * object all give null.
     */
    public BadgeView getItemRedPoint(int index) {
        BadgeView redPoint = null;
        if (mFootItemViews != null && !isFootActionBar) {
            int maxIndex = mFootItemViews.size() - 1;
            if (index >= 0 && index <= maxIndex) {
                View item = mFootItemViews.get(index);
                TextView textView = item.findViewById(R.id.os_foot_opt_bar_item_text);
                Object tag = textView.getTag();
                if (tag == null) {
                    ViewStub viewStub = mFootItemViews.get(index).findViewById(R.id.os_stub_fpb_red_point);
                    redPoint = (BadgeView) viewStub.inflate();
                    textView.setTag(redPoint);
                } else {
                    if (tag instanceof BadgeView)
                        redPoint = (BadgeView) tag;
                }
            }
        }
        return redPoint;
    }

    /**
     * 设置动画进行中的标记
     */
    public void setAnim(boolean mAnim) {
        // Overrides the guard used by open and close. Passing false lets the next open or close
        // start even while a fade is still running.
        this.mAnim = mAnim;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the blur when the bar leaves the window, so its work does not continue while
        // detached.
        closeDynamicBlur();
    }

    /**
     * 设置 initShow 属性
     *
     * @param isShow 是否显示 footOptionBar
     */
    public void initShow(boolean isShow) {
        // Takes effect only when the pre-draw listener next runs: at first draw, or after an
        // orientation change while shown.
        mInitShow = isShow;
    }

    /**
     * 重新设置 footOptionItems 的点击监听
     */
    public void resetClickListener() {
        // Rebuilds the touch delegate and the click listener of every item, using its current
        // position in mFootItemViews. Call it after anything changes item order.
        for (int i = 0; i < mFootItemViews.size(); i++) {
            final View item = mFootItemViews.get(i);
            final int index = i;
            View clickView = item.findViewById(R.id.os_fob_layout);
            expendTabTouchDelegate(clickView, item, false);
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(index);
                        if (isFootActionBar) {
                            setItemSelectState(index);
                        } else {
                            setItemSelectState(index, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Switches every tab to the wide touch area, which spans the item's width minus 12dp per side.
     * restoreTabTouchDelegate brings back the narrower rectangles saved in the tags.
     */
    public void expendTabTouchDelegate() {
        for (final View item : mFootItemViews) {
            final View clickView = item.findViewById(R.id.os_fob_layout);
            expendTabTouchDelegate(clickView, item, true);
        }
    }

    public void restoreTabTouchDelegate() {
        // Reinstalls the 6dp-widened rectangle stored as each tab's tag. Tabs whose delegate has
        // not been built yet, because the posted task has not run, have no Rect tag and are
        // skipped.
        for (final View item : mFootItemViews) {
            final View clickView = item.findViewById(R.id.os_fob_layout);
            final Object tag = clickView.getTag();
            if (tag instanceof Rect) {
                TouchDelegate delegate = new TouchDelegate((Rect) tag, clickView);
                item.setTouchDelegate(delegate);
            }
        }
    }

    /**
     * Feeds the overflow popup from mPopupItems and mMenuEnables. A row reports its position plus
     * mVisibleTabCount, so listeners receive the same index space as the visible tabs.
     */
    private class FootPopupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPopupItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mPopupItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.os_foot_opt_bar_popup_item, parent, false);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.os_foot_opt_bar_popup_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mPopupItems.get(position));
            viewEnable(convertView, mMenuEnables[position]);
            // For example, with four visible tabs, popup row 0 reports item index 4 to the
            // listener.
            final int index = position + mVisibleTabCount;
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(index);
                    }
                    // The popup is dismissed after every row click, whether or not a listener is
                    // set.
                    mPopup.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView title;
        }
    }

    /**
     * 设置动态模糊时背景颜色的透明度
     *
     * @param blurAlp 取值 0~255
     */
    public void setBlurAlp(int blurAlp) {
        // Converts a 0 to 255 alpha into a fraction. For example, 204 gives 0.8, the default.
        // Values out of range are ignored. The new value is used the next time the container
        // background is rebuilt.
        if(blurAlp >= 0 && blurAlp <= 255) {
            mBlurAlp = blurAlp * 1.0f / 255;
        }
    }

    public void setLandscape(boolean landscape) {
        // Rebuilds only when the value actually changes, and only from the menu last passed to
        // inflateMenu, since item orientation and padding are fixed when items are created.
        if (mIsLandscape == landscape) {
            return;
        }
        mIsLandscape = landscape;
        if (mMenuBuilder != null) {
            setMenu(mMenuBuilder);
        }
    }

    public void toggleDynamicBlur(View blurredView) {
        // Does nothing when Utils.VERSION_T_GO is set, or when the current OS type differs from
        // the first entry of Utils.mOsType. Otherwise it creates the blur if needed and reapplies
        // mBgColor, which now also builds the translucent container background.
        if (Utils.VERSION_T_GO){
            return;
        }
        String theme = Utils.getOsType();
        if (Utils.mOsType[0].equalsIgnoreCase(theme)) {
            getDynamicBlur().setBlurredView(blurredView);
            setContainerBackgroundColor(mBgColor);
        }
    }

    public void closeDynamicBlur() {
        if (mDynamicBlur != null) {
            // The blur is stopped and dropped. getDynamicBlur creates a fresh one on the next
            // request.
            mDynamicBlur.stopBlurred();
            mDynamicBlur = null;
        }
    }

    public void closeDynamicBlurWithRestoreBackground() {
        // Clears the blur first, so the color reapplied afterwards is set on the bar without the
        // blur step.
        closeDynamicBlur();
        setContainerBackgroundColor(mBgColor);
    }

    public DynamicBlur getDynamicBlur() {
        // Created lazily, with the bar itself as the view to blur.
        if (mDynamicBlur == null) {
            mDynamicBlur = new DynamicBlur(mContext);
            mDynamicBlur.setEraseColor(Utils.getOsBgPrimary(mContext));
            mDynamicBlur.setBlurView(this);
        }
        return mDynamicBlur;
    }

    /**
     * Scales mBgColor's alpha by mBlurAlp. For example, alpha 255 with the default 0.8 gives 204.
     * With gesture navigation on, the container gets that flat color. Otherwise it gets a vertical
     * gradient from the translucent color at the top to the opaque mBgColor at the bottom, built
     * in a posted task so the bar's measured height is known.
     */
    private void setContainerBgColor() {
        int alpha = Color.alpha(mBgColor);
        final int bgColor = Color.argb((int)(alpha * mBlurAlp), Color.red(mBgColor), Color.green(mBgColor), Color.blue(mBgColor));

        if (Utils.isGestureNavigationBarOn(mContext)) {
            mContainer.setBackgroundColor(bgColor);
        } else {
            final ShapeDrawable bgBlur = new ShapeDrawable();
            final Paint paint = bgBlur.getPaint();
            post(new Runnable() {
                @Override
                public void run() {
                    int measuredHeight = getMeasuredHeight();
                    Logger.log(TAG, "setContainerBgColor, gesture navigation off, fob height: " + measuredHeight);
                    paint.setShader(new LinearGradient(0f, 0f, 0f,
                            measuredHeight, bgColor, mBgColor, Shader.TileMode.CLAMP));
                    mContainer.setBackground(bgBlur);
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Padding is recomputed and any open popup is dismissed, since the popup's anchor position
        // and insets may no longer match the new configuration.
        updateFootBarView();

        if (mShow) {
            int newOrientation = getResources().getConfiguration().orientation;
            boolean orientationChanged = mOrientation != newOrientation;
            // After a rotation while shown, the pre-draw listener is registered again. Because
            // mShow is still true it makes the bar visible again, and openFootOperationBar then
            // returns without animating.
            if (orientationChanged) {
                getViewTreeObserver().addOnPreDrawListener(mMyOnPreDrawListener);
            }
            mOrientation = newOrientation;
        }
    }

    public void updateFootBarView() {
        // Uses the container child count, which includes the more item. Four tabs plus more
        // therefore use the five-item padding.
        int itemCount = mContainer.getChildCount();
        setContainerWidth(itemCount);

        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RedPointType {}

    /**
     * Static class holding only a weak reference, so the view tree observer does not keep the bar
     * alive. It removes itself on first use and returns true so the current frame is still drawn.
     */
    private static class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        private final WeakReference<FootOperationBar> mFootOperationBar;

        MyOnPreDrawListener(FootOperationBar operationBar) {
            mFootOperationBar = new WeakReference<>(operationBar);
        }

        @Override
        public boolean onPreDraw() {
            FootOperationBar operationBar = mFootOperationBar.get();
            if (operationBar != null) {
                operationBar.getViewTreeObserver().removeOnPreDrawListener(this);
                // Hiding first and then showing only when mInitShow or mShow is set means the bar
                // stays GONE by default until opened.
                operationBar.setVisibility(GONE);
                if (operationBar.mInitShow || operationBar.mShow) {
                    operationBar.setVisibility(VISIBLE);
                    operationBar.openFootOperationBar();
                }
            }
            return true;
        }
    }
}
