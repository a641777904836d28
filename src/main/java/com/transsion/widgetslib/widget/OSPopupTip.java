/*
 * Shows a text tip in a PopupWindow beside an anchor view, with an arrow view pointing at the
 * anchor. show reads the gravity value to decide where the arrow and text sit inside the inflated
 * layout and how wide the popup may grow. It then measures the text to size the popup and shows it
 * with a scale-and-fade transition. The final position is set inside the text view's outline
 * provider, which calls update on the popup with offsets worked out from the anchor's screen
 * position, the display width and cutout insets, and moves the arrow and the animation pivot to
 * match. drawableToBitmap2 supplies the rotated arrow for the side placements, and
 * getTextActualHeight supplies the wrapped text height for the placements above and beside the
 * anchor.
 */
package com.transsion.widgetslib.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

import logging.Logger;

public class OSPopupTip {

    private static final String TAG = "OSPopupTip";

    private static final int DURATION = 250;

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap sized to the bounding
     * box of the rotated drawable. For example, a 20x10 drawable at 90 degrees maps to a 10x20
     * box; the canvas is shifted by (-5, 5) and rotated about (10, 5), so the corners land at (10,
     * 0) and (0, 20), inside the bitmap. A drawable with no positive intrinsic size gives
     * createBitmap a non-positive size, and createBitmap throws.
     */
    public static Bitmap drawableToBitmap2(Drawable drawable, float rotationDegrees) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        RectF sourceRect = new RectF();
        sourceRect.set(0.0f, 0.0f, intrinsicWidth, intrinsicHeight);
        RectF rotatedRect = new RectF();
        boolean rotated = rotationDegrees % 360.0f != 0.0f;
        if (rotated) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotationDegrees);
            matrix.mapRect(rotatedRect, sourceRect);
        } else {
            rotatedRect.set(sourceRect);
        }
        Bitmap bitmap =
                Bitmap.createBitmap(
                        (int) rotatedRect.width(), (int) rotatedRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (rotated) {
            // Rotated drawing gets anti-aliasing and bitmap filtering so the slanted edges stay
            // smooth; unrotated drawing skips this.
            canvas.setDrawFilter(
                    new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Only quarter turns change the box shape. At multiples of 180 the box matches the
            // source, so the rotation about the centre already lands in place.
            if (rotationDegrees % 180.0f != 0.0f) {
                canvas.translate(
                        (rotatedRect.width() - sourceRect.width()) / 2.0f,
                        (rotatedRect.height() - sourceRect.height()) / 2.0f);
            }
            canvas.rotate(rotationDegrees, sourceRect.centerX(), sourceRect.centerY());
        }
        drawable.setBounds(0, 0, (int) sourceRect.width(), (int) sourceRect.height());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null when the view is not attached to a display or the platform is below API 29, so
     * callers must handle a missing cutout.
     */
    private static DisplayCutout getCutout(View view) {
        Display display = view.getDisplay();
        if (display != null && Build.VERSION.SDK_INT >= 29) {
            return display.getCutout();
        }
        return null;
    }

    /**
     * Returns the left safe inset, or 0 when there is no cutout, so layout maths can always add
     * the result.
     */
    private static int getSafeInsetLeft(View view) {
        DisplayCutout cutout = getCutout(view);
        return Build.VERSION.SDK_INT >= 28 && cutout != null ? cutout.getSafeInsetLeft() : 0;
    }

    private static int getSafeInsetRight(View view) {
        DisplayCutout cutout = getCutout(view);
        return Build.VERSION.SDK_INT >= 28 && cutout != null ? cutout.getSafeInsetRight() : 0;
    }

    /**
     * Adds the top and bottom padding to the height of each laid-out line, giving the height of
     * the wrapped text. Before the text has a layout the line count is 0, so only the padding is
     * returned.
     */
    private static int getTextActualHeight(TextView textView) {
        int padding = textView.getPaddingTop() + textView.getPaddingBottom();
        int lineCount = textView.getLineCount();
        Rect rect = new Rect();
        for (int line = 0; line < lineCount; line++) {
            rect.setEmpty();
            textView.getLineBounds(line, rect);
            padding += rect.height();
        }
        return padding;
    }

    /**
     * Shows the tip with no extra x or y offset.
     */
    public static PopupWindow show(View anchor, String text, final int gravity) {
        return show(anchor, text, gravity, 0, 0);
    }

    /**
     * Returns null without showing anything when the anchor is null, the gravity is not one of the
     * eight handled values, or the arrow drawable cannot be loaded for a side placement. Otherwise
     * the returned popup is already showing, and the caller can dismiss it.
     */
    public static PopupWindow show(
            final View viewAnchor, String text, final int gravity, final int xOff, final int yOff) {
        if (viewAnchor == null) {
            return null;
        }
        Context context = viewAnchor.getContext();
        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Converts dp values to pixels. At density 2, the gap from the anchor is 12 px, the corner
        // radius and minimum arrow inset are 16 px, the screen-edge margin is 16 px and the width
        // cap is 656 px.
        final int offset =
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 6.0f, displayMetrics);
        final int radius =
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8.0f, displayMetrics);
        final int marginHorizontal =
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8.0f, displayMetrics);
        final int maxWidthSpace =
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 328.0f, displayMetrics);
        // The default width limit is two thirds of the screen; for example, 1080 px gives 720 px.
        // Centred and side gravities replace it with the dp cap.
        int maxWidth = (int) ((displayMetrics.widthPixels / 3.0f) * 2.0f);
        int popupWidthTmp;
        final PopupWindow popupWindow;
        View layout = View.inflate(context, R.layout.os_popup_tip_layout, null);
        RelativeLayout.LayoutParams layoutParams = null;
        final View viewArrow = layout.findViewById(R.id.os_popup_tip_arrow);
        final TextView viewText = (TextView) layout.findViewById(R.id.os_popup_tip_text);
        // These three values put the text under the arrow, and the outline provider places these
        // popups below the anchor. Value 81 also centres the arrow horizontally, to match the
        // centred popup.
        if (gravity == 80 || gravity == 81 || gravity == 8388693) {
            if (gravity == 81) {
                RelativeLayout.LayoutParams arrowParams =
                        (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
                arrowParams.addRule(14);
                viewArrow.setLayoutParams(arrowParams);
                maxWidth = maxWidthSpace;
            }
            RelativeLayout.LayoutParams textParams =
                    (RelativeLayout.LayoutParams) viewText.getLayoutParams();
            textParams.addRule(3, R.id.os_popup_tip_arrow);
            layoutParams = textParams;
        }
        // These three values move the arrow to the bottom of the layout and turn it 180 degrees so
        // it points down at the anchor, with the text above it. The outline provider places these
        // popups above the anchor.
        if (gravity == 48 || gravity == 49 || gravity == 8388661) {

            RelativeLayout.LayoutParams arrowParams =
                    (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
            arrowParams.addRule(12);
            if (gravity == 49) {
                arrowParams.addRule(14);
                maxWidth = maxWidthSpace;
            }
            viewArrow.setLayoutParams(arrowParams);
            viewArrow.setRotation(180.0f);
            RelativeLayout.LayoutParams textParams =
                    (RelativeLayout.LayoutParams) viewText.getLayoutParams();
            textParams.addRule(2, R.id.os_popup_tip_arrow);
            layoutParams = textParams;
        }
        // Places the arrow beside the text, vertically centred, drawn from the arrow drawable
        // turned 90 degrees. The width and height dimens are swapped to fit the rotated bitmap.
        // The outline provider puts this popup to the left of the anchor.
        if (gravity == 8388627) {
            Drawable arrowDrawable =
                    ContextCompat.getDrawable(context, R.drawable.os_popup_tip_arrow);
            // Returns before the popup is created, so nothing is shown when the drawable is
            // missing.
            if (arrowDrawable == null) {
                return null;
            }
            RelativeLayout.LayoutParams arrowParams =
                    (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
            arrowParams.addRule(21);
            arrowParams.addRule(15);
            arrowParams.width =
                    resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_height);
            arrowParams.height =
                    resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_width);
            viewArrow.setLayoutParams(arrowParams);
            viewArrow.setBackground(
                    new BitmapDrawable(resources, drawableToBitmap2(arrowDrawable, 90.0f)));
            RelativeLayout.LayoutParams textParams =
                    (RelativeLayout.LayoutParams) viewText.getLayoutParams();
            textParams.addRule(16, R.id.os_popup_tip_arrow);
            textParams.addRule(15);
            layoutParams = textParams;
            maxWidth = maxWidthSpace;
        }
        // Mirror of the previous case, with the arrow turned -90 degrees. This popup is placed to
        // the right of the anchor.
        if (gravity == 8388629) {
            Drawable arrowDrawable =
                    ContextCompat.getDrawable(context, R.drawable.os_popup_tip_arrow);
            if (arrowDrawable == null) {
                return null;
            }
            RelativeLayout.LayoutParams arrowParams =
                    (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
            arrowParams.addRule(20);
            arrowParams.addRule(15);
            arrowParams.width =
                    resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_height);
            arrowParams.height =
                    resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_width);
            viewArrow.setLayoutParams(arrowParams);
            viewArrow.setBackground(
                    new BitmapDrawable(resources, drawableToBitmap2(arrowDrawable, -90.0f)));
            RelativeLayout.LayoutParams textParams =
                    (RelativeLayout.LayoutParams) viewText.getLayoutParams();
            textParams.addRule(17, R.id.os_popup_tip_arrow);
            textParams.addRule(15);
            layoutParams = textParams;
            maxWidth = maxWidthSpace;
        }
        // No branch matched, so the gravity is unsupported and no popup is created.
        if (layoutParams == null) {
            return null;
        }
        viewText.setLayoutParams(layoutParams);
        final int popupWidthMax = maxWidth;
        viewText.setText(text);
        int paddingStart = viewText.getPaddingStart();
        int paddingEnd = viewText.getPaddingEnd();
        // textRemainSpace is only written to the log.
        int textRemainSpace = popupWidthMax - paddingStart - paddingEnd;
        // The popup width is the single-line text width plus horizontal padding, capped at the
        // limit, so longer text wraps. For example, 500 px of text with 24 px padding on each side
        // gives 548 px, while 900 px of text is capped at 720 px and wraps.
        popupWidthTmp = (int) (viewText.getPaint().measureText(text) + paddingStart + paddingEnd);
        final int popupWidth = Math.min(popupWidthTmp, popupWidthMax);
        Logger.log(
                TAG,
                "showPopupTip, textRemainSpace: "
                        + textRemainSpace
                        + ", popupWidthTmp: "
                        + popupWidthTmp
                        + ", popupWidthMax: "
                        + popupWidthMax
                        + ", popupWidth: "
                        + popupWidth);
        popupWindow = new PopupWindow(layout, popupWidth, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setContentView(layout);
        // Overlapping the anchor makes the drop-down origin the anchor's top edge. For this
        // reason, placements below the anchor add the anchor height to the y offset, and
        // placements above subtract only the popup height and gap.
        popupWindow.setOverlapAnchor(true);
        popupWindow.setOutsideTouchable(true);
        // One Visibility instance serves as both the enter and exit transition. Both animate scale
        // and alpha on the whole layout around the pivot set in getOutline, so the tip grows from,
        // and shrinks back to, the arrow or edge nearest the anchor.
        Visibility visibility =
                new Visibility() {
                    @Override
                    public Animator onAppear(
                            ViewGroup sceneRoot,
                            View view,
                            TransitionValues startValues,
                            TransitionValues endValues) {
                        ObjectAnimator objectAnimatorOfPropertyValuesHolder =
                                ObjectAnimator.ofPropertyValuesHolder(
                                        layout,
                                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f),
                                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f),
                                        PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f));
                        objectAnimatorOfPropertyValuesHolder.setDuration(250L);
                        objectAnimatorOfPropertyValuesHolder.setInterpolator(
                                AnimationUtils.loadInterpolator(
                                        context, R.anim.os_popup_tip_interpolator));
                        return objectAnimatorOfPropertyValuesHolder;
                    }

                    // Exit is the reverse of the entry animation, with the same duration and
                    // interpolator.
                    @Override
                    public Animator onDisappear(
                            ViewGroup sceneRoot,
                            View view,
                            TransitionValues startValues,
                            TransitionValues endValues) {
                        ObjectAnimator objectAnimatorOfPropertyValuesHolder =
                                ObjectAnimator.ofPropertyValuesHolder(
                                        layout,
                                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f),
                                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f),
                                        PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f));
                        objectAnimatorOfPropertyValuesHolder.setDuration(250L);
                        objectAnimatorOfPropertyValuesHolder.setInterpolator(
                                AnimationUtils.loadInterpolator(
                                        context, R.anim.os_popup_tip_interpolator));
                        return objectAnimatorOfPropertyValuesHolder;
                    }
                };
        popupWindow.setEnterTransition(visibility);
        popupWindow.setExitTransition(visibility);
        // Shown first with zero offsets; the real offsets and size are applied through update once
        // the text view has been sized.
        popupWindow.showAsDropDown(viewAnchor, 0, 0);
        // Clipping to the outline rounds the text view's corners with the radius. The same
        // provider also drives positioning, so each branch recomputes from the current sizes every
        // time getOutline runs.
        viewText.setClipToOutline(true);
        // Once the text is laid out, position the popup and arrow relative to the anchor.
        viewText.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                int[] location = new int[2];
                // Below the anchor, aligned to its left edge. If the anchor starts inside the
                // screen margin, the popup shifts right by the difference. For example, an anchor
                // at x 5 with a 16 px margin gives a shift of 11.
                if (gravity == 80) {
                    viewAnchor.getLocationOnScreen(location);
                    int anchorX = location[0];
                    int shift;
                    if (anchorX < marginHorizontal) {
                        shift = marginHorizontal - anchorX;
                    } else {
                        shift = 0;
                    }
                    popupWindow.update(viewAnchor, xOff + shift, yOff + viewAnchor.getHeight() + offset, popupWidth, -2);
                    // The arrow is centred on the anchor, moved back by the shift so it still
                    // points at the anchor, and kept at least radius from the popup edge so it
                    // never sits on the rounded corner.
                    int arrowX = (viewAnchor.getWidth() - viewArrow.getWidth()) / 2;
                    if ((arrowX -= shift) < radius) {
                        arrowX = radius;
                    }
                    viewArrow.setTranslationX(arrowX);
                    // The pivot is the arrow centre on the top edge, so the scale animation grows
                    // out of the arrow.
                    layout.setPivotX(viewArrow.getTranslationX() + (viewArrow.getWidth() / 2.0f));
                    layout.setPivotY(0.0f);
                }
                // Centred under the anchor. For example, a 100 px anchor and a 300 px popup give
                // an x offset of -100 before xOff.
                if (gravity == 81) {
                    popupWindow.update(viewAnchor, ((viewAnchor.getWidth() - popupWidth) / 2) + xOff, yOff + viewAnchor.getHeight() + offset, popupWidth, -2);
                    layout.setPivotX(layout.getWidth() / 2.0f);
                    layout.setPivotY(0.0f);
                }
                // Right edges are aligned by shifting left by popupWidth minus the anchor width,
                // plus any amount by which the anchor's right edge and margin pass the screen
                // width. For example, with a 300 px popup, a 100 px anchor at 970 and a 1080 px
                // screen, overflow is 6 and the shift is 206. The arrow offset 300-20-40+6=246
                // (cap 264) puts its centre at 764+256=1020, the anchor centre.
                if (gravity == 8388693) {
                    viewAnchor.getLocationOnScreen(location);
                    int anchorRight = location[0] + viewAnchor.getWidth();
                    int overflow = (anchorRight + marginHorizontal) - displayMetrics.widthPixels;
                    int shift = (popupWidth - viewAnchor.getWidth()) + (overflow > 0 ? overflow : 0);
                    popupWindow.update(viewAnchor, xOff - shift, yOff + viewAnchor.getHeight() + offset, popupWidth, -2);
                    viewArrow.setTranslationX(Math.min((popupWidth - viewArrow.getWidth()) - ((viewAnchor.getWidth() - viewArrow.getWidth()) / 2) + (overflow > 0 ? overflow : 0), (layout.getWidth() - viewArrow.getWidth()) - radius));
                    layout.setPivotX(viewArrow.getTranslationX() + (viewArrow.getWidth() / 2.0f));
                    layout.setPivotY(0.0f);
                }
                // Above the anchor, with the same left-edge shift and arrow clamp as the placement
                // below. The explicit height is the wrapped text height plus the arrow height, so
                // the popup's bottom sits offset pixels above the anchor's top.
                if (gravity == 48) {
                    viewAnchor.getLocationOnScreen(location);
                    int anchorX = location[0];
                    int shift = anchorX < marginHorizontal ? marginHorizontal - anchorX : 0;
                    // While the layout still has zero height, a height of 1 is used instead of
                    // measuring the text.
                    int textActualHeight = 1;
                    if (layout.getHeight() > 0) {
                        textActualHeight = OSPopupTip.getTextActualHeight(viewText) + viewArrow.getHeight();
                    }
                    popupWindow.update(viewAnchor, xOff + shift, yOff + (-(offset + textActualHeight)), popupWidth, textActualHeight);
                    int arrowX = (viewAnchor.getWidth() - viewArrow.getWidth()) / 2;
                    if ((arrowX -= shift) < radius) {
                        arrowX = radius;
                    }
                    viewArrow.setTranslationX(arrowX);
                    layout.setPivotX(viewArrow.getTranslationX() + (viewArrow.getWidth() / 2.0f));
                    // The pivot is on the bottom edge, where the down-pointing arrow is.
                    layout.setPivotY(layout.getHeight());
                }
                // Centred above the anchor, with the height worked out as in the left-aligned case
                // above.
                if (gravity == 49) {
                    int textActualHeight = 1;
                    if (layout.getHeight() > 0) {
                        textActualHeight = OSPopupTip.getTextActualHeight(viewText) + viewArrow.getHeight();
                    }
                    popupWindow.update(viewAnchor, ((viewAnchor.getWidth() - popupWidth) / 2) + xOff, yOff + (-(offset + textActualHeight)), popupWidth, textActualHeight);
                    layout.setPivotX(layout.getWidth() / 2.0f);
                    layout.setPivotY(layout.getHeight());
                }
                // Right-aligned above the anchor, using the same shift and arrow formula as the
                // right-aligned placement below, with the height worked out as for the other upper
                // placements.
                if (gravity == 8388661) {
                    viewAnchor.getLocationOnScreen(location);
                    int anchorRight = location[0] + viewAnchor.getWidth();
                    int overflow = (anchorRight + marginHorizontal) - displayMetrics.widthPixels;
                    int shift = (popupWidth - viewAnchor.getWidth()) + (overflow > 0 ? overflow : 0);
                    int textActualHeight = 1;
                    if (layout.getHeight() > 0) {
                        textActualHeight = OSPopupTip.getTextActualHeight(viewText) + viewArrow.getHeight();
                    }
                    popupWindow.update(viewAnchor, xOff - shift, yOff + (-(offset + textActualHeight)), popupWidth, textActualHeight);
                    viewArrow.setTranslationX(Math.min((popupWidth - viewArrow.getWidth()) - ((viewAnchor.getWidth() - viewArrow.getWidth()) / 2) + (overflow > 0 ? overflow : 0), (layout.getWidth() - viewArrow.getWidth()) - radius));
                    layout.setPivotX(viewArrow.getTranslationX() + (viewArrow.getWidth() / 2.0f));
                    layout.setPivotY(layout.getHeight());
                }
                // Left of the anchor. The width is the space left of the anchor minus two margins
                // and the left cutout inset, capped at the dp cap, plus half a margin, and no more
                // than the popup plus the arrow. For example, an anchor at 400 with a 16 px margin
                // gives 376, against 300+20=320, so 320 is used.
                if (gravity == 8388627) {
                    viewAnchor.getLocationOnScreen(location);
                    int safeInsetLeft = getSafeInsetLeft(view);
                    int width = Math.min((int) (Math.min(location[0] - marginHorizontal * 2 - safeInsetLeft, maxWidthSpace) + marginHorizontal * 0.5f), popupWidth + viewArrow.getWidth());
                    int textActualHeight = 1;
                    if (layout.getHeight() > 0) {
                        textActualHeight = OSPopupTip.getTextActualHeight(viewText);
                    }
                    // x = -(offset + width) puts the popup's right edge offset pixels left of the
                    // anchor. The height is the text height alone, because the arrow sits beside
                    // the text, and (anchor height - height) / 2 centres it vertically on the
                    // anchor.
                    popupWindow.update(viewAnchor, -(offset + width) + xOff, ((viewAnchor.getHeight() - textActualHeight) / 2) + yOff, width, textActualHeight);
                    layout.setPivotX(layout.getWidth());
                    layout.setPivotY(layout.getHeight() / 2.0f);
                }
                // Right of the anchor. The free space is the screen width minus the anchor's right
                // edge minus two margins, with both cutout insets added back, then capped and
                // limited as in the left case. For example, a 1080 px screen with the anchor's
                // right edge at 700 gives 356, against 320, so 320 is used.
                if (gravity == 8388629) {
                    viewAnchor.getLocationOnScreen(location);
                    int safeInsetLeft = getSafeInsetLeft(view);
                    int safeInsetRight = getSafeInsetRight(view);
                    int width = Math.min((int) (Math.min(displayMetrics.widthPixels - (location[0] + viewAnchor.getWidth()) - marginHorizontal * 2 + safeInsetLeft + safeInsetRight, maxWidthSpace) + marginHorizontal * 0.5f), popupWidth + viewArrow.getWidth());
                    int textActualHeight = 1;
                    if (layout.getHeight() > 0) {
                        textActualHeight = OSPopupTip.getTextActualHeight(viewText);
                    }
                    // x = anchor width + offset starts the popup just past the anchor's right
                    // edge. The pivot is the left middle, where the arrow points back at the
                    // anchor.
                    popupWindow.update(viewAnchor, viewAnchor.getWidth() + offset + xOff, ((viewAnchor.getHeight() - textActualHeight) / 2) + yOff, width, textActualHeight);
                    layout.setPivotX(0.0f);
                    layout.setPivotY(layout.getHeight() / 2.0f);
                }
            }
        });
        return popupWindow;
    }

}
