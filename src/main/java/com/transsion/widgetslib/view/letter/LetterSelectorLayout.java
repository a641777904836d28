/*
 * Draws a vertical strip of index letters along one side of a FrameLayout, maps touches on it to
 * letters, and shows an animated bubble with the chosen letter beside the strip. Letters and
 * styling come in through the nested LetterSelectorConfig, which writes straight into this view's
 * fields. letterSelectorMeasure turns the letter list into LetterBlock entries and a column of
 * equal-height slot rectangles, pairing each slot with a block in mArrayMap. draw paints each
 * slot's block and then the bubble, while onTouchEvent finds the slot under the finger, updates
 * the selection and reports it to the registered LetterSelectorListener. When there are more
 * letters than slots, the pairing becomes a sliding window that moves when a drag reaches either
 * end or setSelectedLetter jumps, and changes to letters, font size or padding take effect at the
 * next measure, which runs on attach, on size change and from requestSelectorLayout.
 */
package com.transsion.widgetslib.view.letter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.ImageUtils;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

import io.github.inflationx.calligraphy3.HasTypeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sorting.LetterSorter;
import logging.Logger;

public class LetterSelectorLayout extends FrameLayout implements HasTypeface {

    /**
     * Star entry that initLettersSort moves to the front of the list; when its bitmaps are loaded,
     * draw and the bubble paint it as an image instead of as text.
     */
    public static final String mHeart = "☆";
    /**
     * Action codes passed to LetterSelectorListener.onTouchLetter; a down on a disabled slot and
     * every release report a null letter instead of a real one.
     */
    public static final int LETTER_TOUCH_ACTION_DOWN = 1;
    public static final int LETTER_TOUCH_ACTION_UP = 2;
    public static final int LETTER_TOUCH_MOVE = 3;

    private static final String TAG = LetterSelectorLayout.class.getSimpleName();
    /**
     * Entries besides A to Z that initLettersSort still accepts when deciding whether the caller's
     * list fits the full alphabet.
     */
    private static final List<String> SPECIAL_LETTERS = Arrays.asList( "☆", "#", "…", "♤", "☆", "Λ");
    /**
     * The bubble grows from 0.6 to full scale and fades in to alpha 255 while showing, then
     * shrinks back toward 0.6 and fades out while hiding.
     */
    private static final float SHOW_FROM_SCALE = 0.6f;
    private static final float SHOW_TO_SCALE = 1f;
    private static final int SHOW_TO_ALPHA = 255;
    Interpolator animationInterpolator = new DecelerateInterpolator();
    /**
     * Paint for unselected strip letters; its text size also sets the measured letter widths that
     * decide slot width and horizontal centring.
     */
    private final Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint txtMaxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint txtAnimationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill for the bubble background, with its alpha driven by mAlpha; the letter inside the
     * bubble uses indicatorLetterPaint.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the selected letter and for any letter in selectedLetters.
     */
    private final Paint selectedLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterSelectorConfig alphabetSearchConfig;
    /**
     * Letters given by the caller; a strip entry counts as enabled only if it appears in this
     * list.
     */
    private List<String> mLetters;
    /**
     * Display order of the strip; each non-empty entry becomes one LetterBlock, and its position
     * here is the block's index.
     */
    private final List<String> mAllLetters = new ArrayList<>();
    private final List<String> mChangelessLetters = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    private final RectF mRectFBubble = new RectF();
    private final RectF mExtraRectFTop = new RectF();
    private final RectF mExtraRectFBottom = new RectF();
    /**
     * Pairs each visible slot with the block it currently shows. RectF equality compares
     * coordinates and slots are stacked at distinct tops, so each slot is its own key; slots past
     * the end of the letters get no entry.
     */
    private final ArrayMap<RectF, LetterBlock> mArrayMap = new ArrayMap<>();
    /**
     * Union of all slots plus the two extra bands above and below them; downs are only taken
     * inside it.
     */
    private final RectF mRectFTotal = new RectF();
    /**
     * Area that draw clips the strip to: mRectFTotal less mSelectorPaddingStartOffset on the edge
     * facing the content.
     */
    private final RectF mRectFClip = new RectF();
    /**
     * Slot rectangles in top-to-bottom order; an index into this list is what mSelectedRectIndex
     * holds.
     */
    private final List<RectF> mRectFList = new ArrayList<>();
    /**
     * Blocks in mAllLetters order, leaving out empty entries.
     */
    private final List<LetterBlock> mLetterBlockList = new ArrayList<>();
    private long duration = 200;
    private long letterIndicatorMinDurationTime = 1000;
    private float letterSize;
    private float letterMaxSize;
    private float letterIndicatorSize;
    private int letterIndicatorRadius;
    private int letterIndicatorStart;
    private float letterTouchAbleWidth = 0;
    /**
     * Slot that holds, or is to hold, the selected letter; letterSelectorMeasure reads it to keep
     * that letter at the same height when the window is rebuilt.
     */
    private int mSelectedRectIndex;
    private int mEnableColor;
    private int mDisableColor;
    private int indicatorColor = 0xff00b2ed;
    private int letterIndicatorColor = 0xffffffff;
    private int selectedLetterColor = 0xff7a7a7a;
    private Bitmap letterIndicatorBitmap;
    private int letterIndicatorBitmapWidth;
    private boolean letterIndicatorBitmapEnable;
    private boolean topAndBottomClickableEnable = true;
    private boolean touchSlotEnable = true;
    private int mSelectorPaddingTop;
    private int mSelectorPaddingBottom;
    private int mSelectorPaddingStart;
    private int mSelectorPaddingStartOffset;
    private float mPanelHeight;
    private int mBubblePaddingStart;
    /**
     * Index in mAllLetters of the current selection, or -1 before any; handleOverUnitsPst compares
     * against it to tell whether the selection jumped down or up.
     */
    private int mSelectedLetterPosition = -1;
    private boolean showSelector = true;
    private boolean mIsVerticalCentre = true;
    private boolean mExcludePaddingBottomCenter;
    /**
     * Delay between release and the start of the bubble's hide animation; the config setter keeps
     * it within 50 to 1000 ms.
     */
    private int mBubbleHideDelayTime = 1000;
    /**
     * True when the strip sits on the left edge; checkLayoutDirection derives it from alignRight
     * and the layout direction on each measure.
     */
    private boolean isLeft = false;
    private boolean alignRight = true;
    private LetterSelectorConfig.LetterSelectorListener letterSelectorListener;
    private ValueAnimator mShowAnimation;
    private ValueAnimator mHideScaleAnimation;
    private ValueAnimator mHideAlphaAnimation;
    private Runnable mHideScaleRunnable;
    /**
     * Bubble scale and alpha, written by the animators and read by drawLetterIndicator; a scale of
     * 0 marks a hidden bubble.
     */
    private float mScale = 0f;
    private int mAlpha;
    private Bitmap mBitmapHeartBubble;
    private Bitmap mBitmapHeartLetter;
    /**
     * Set when the show animation is cancelled, so that its end callback does not schedule the
     * hide.
     */
    private boolean mShowAnimationCancel;
    /**
     * True when there are more letters than slots fit, which turns the slot pairing into a sliding
     * window.
     */
    private boolean mIsOverUnits;
    private int mHeight;
    private int mWidth;
    private int mPanelWidth;
    /**
     * Gate for drawing the bubble: set when the show animation starts, cleared when it is
     * cancelled or the hide finishes.
     */
    private boolean mTouched;
    /**
     * Extra letters drawn in the selected style alongside mSelectedLetter.
     */
    private ArrayList<String> selectedLetters;
    private String mSelectedLetter;

    /**
     * Each constructor runs init, which sets pixel defaults; LetterSelectorConfig.initConfig can
     * later replace them with theme resources.
     */
    public LetterSelectorLayout(Context context) {
        super(context);
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSelectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Drops the pending delayed hide and stops any running animator. Cancelling the show or
     * hide-scale animator fires its cancel listener, which clears mTouched and mScale, so the
     * bubble disappears at once instead of finishing its motion.
     */
    private void cancelAnimation() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mHideScaleRunnable);
        }
        if (mShowAnimation != null && mShowAnimation.isRunning()) {
            mShowAnimation.cancel();
        }
        if (mHideScaleAnimation != null && mHideScaleAnimation.isRunning()) {
            mHideScaleAnimation.cancel();
        }
        if (mHideAlphaAnimation != null && mHideAlphaAnimation.isRunning()) {
            mHideAlphaAnimation.cancel();
        }
    }

    private void checkLayoutDirection() {
        // Example: right alignment under an RTL layout puts the strip on the left, as does left
        // alignment under LTR; the other two combinations keep it on the right.
        boolean originIsRTL = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        // 可以根据显示布局来确定是否反转
        isLeft = (originIsRTL && alignRight) || (!originIsRTL && !alignRight);
    }

    /**
     * Truncates toward zero: 3 dp at density 2.75 gives 8.25, so 8 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Draws the bubble only while a letter is selected and the show animation has marked it
     * touched. The outer save covers the bubble scale and the inner save the shrink that fits the
     * letter inside; both are undone before returning so the canvas is left as it was.
     */
    private void drawLetterIndicator(Canvas canvas) {
        if (!TextUtils.isEmpty(mSelectedLetter) && mTouched) {
            canvas.save();
            indicatorLetterPaint.setAlpha(mAlpha);
            indicatorPaint.setAlpha(mAlpha);
            if (letterIndicatorBitmapEnable) {
                // Only the bitmap bubble follows mScale; the circle fallback is drawn at full size
                // and animates by alpha alone.
                canvas.scale(mScale, mScale,mRectFBubble.centerX(), mRectFBubble.centerY());
                // letterIndicatorBitmap is read here and below only when letterIndicatorBitmapEnable
                // is set, which means it is not null.
                canvas.drawBitmap(letterIndicatorBitmap.extractAlpha(), null, mRectFBubble, indicatorPaint);
            } else {
                canvas.drawCircle(mRectFBubble.centerX(), mRectFBubble.centerY(), letterIndicatorRadius, indicatorPaint);
            }
            // Calculate the scaled text size.
            canvas.save();
            final float textWidth = indicatorLetterPaint.measureText(mSelectedLetter);
            // Room for the letter: the bubble width less the padding on both sides.
            final float bubbleWidth = (letterIndicatorBitmapEnable ? letterIndicatorBitmap.getWidth() : letterIndicatorRadius * 2) - mBubblePaddingStart * 2;
            float scale = 1f;
            // Example: a 60 px bubble with 3 px padding leaves 54 px, so a letter 72 px wide is
            // drawn at 54 / 72 = 0.75 scale, while narrower letters keep scale 1.
            if (textWidth > bubbleWidth) {
                scale = bubbleWidth / textWidth;
            }
            canvas.scale(scale, scale, mRectFBubble.centerX(), mRectFBubble.centerY());
            if (mHeart.equals(mSelectedLetter) && mBitmapHeartBubble != null) {
                // extractAlpha keeps only the bitmap's shape, so it is painted in the paint's
                // colour and current alpha.
                canvas.drawBitmap(mBitmapHeartBubble.extractAlpha(),
                        mRectFBubble.centerX() - mBitmapHeartBubble.getWidth() / 2f,
                        mRectFBubble.centerY() - mBitmapHeartBubble.getHeight() / 2f,
                        indicatorLetterPaint);
            } else {
                // Subtracting half of descent plus ascent, where ascent is negative, puts the
                // glyph's vertical middle on the bubble centre.
                canvas.drawText(mSelectedLetter, mRectFBubble.centerX() - textWidth / 2, mRectFBubble.centerY() - (indicatorLetterPaint.descent() + indicatorLetterPaint.ascent()) / 2, indicatorLetterPaint);
            }
            canvas.restore();
            canvas.restore();
        }
    }

    /**
     * Returns the text size minus half the font's extra line height. Example: size 30 with top -32
     * and bottom 8 gives a line height of 40, so 30 - (40 - 30) / 2 = 25.
     */
    private float getTextHeightOffset(Paint paint) {
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return -(fontMetrics.bottom - fontMetrics.top - paint.getTextSize()) * 0.5f + paint.getTextSize();
    }

    /**
     * Handles a drag onto a slot. With more letters than slots, reaching the first or last slot
     * scrolls the window by one block, so holding the finger at an end keeps scrolling with each
     * move event. The touched slot becomes the selected one, and only an enabled block is reported
     * and brings up the bubble.
     */
    private void handleMoveTouchLetter(RectF key, LetterBlock value) {
        if (value == null) {
            return;
        }
        final int valueIndex = mLetterBlockList.indexOf(value);
        final int keyIndex = mRectFList.indexOf(key);
        if (mIsOverUnits) {
            final int letterTypeFitSize = mRectFList.size();
            final int letterListSize = mLetterBlockList.size();
            // Scroll up: slot j gets block valueIndex - 1 + j. Example: with 23 slots and block 8
            // in the first slot, the slots then show blocks 7 to 29.
            if (keyIndex == 0 && valueIndex > 0) {
                final int newIndexBak = valueIndex - 1;
                int j = 0;
                for (int i = newIndexBak; i < newIndexBak + letterTypeFitSize; i++) {
                    // Slots whose new block index runs past the last block keep their previous
                    // pairing.
                    if (j < letterTypeFitSize && i < letterListSize) {
                        mArrayMap.put(mRectFList.get(j), mLetterBlockList.get(i));
                    }
                    j++;
                }
            }
            // Scroll down: the new top is one past the block now in the first slot. Example: with
            // 23 slots and block 3 at the top, the slots then show blocks 4 to 26.
            if (keyIndex == letterTypeFitSize - 1 && valueIndex < letterListSize - 1) {
                final int newIndexBak = mLetterBlockList.indexOf(mArrayMap.get(mRectFList.get(0))) + 1;
                int j = 0;
                for (int i = newIndexBak; i < letterTypeFitSize + newIndexBak; i++) {
                    if (j < letterTypeFitSize && i < letterListSize) {
                        mArrayMap.put(mRectFList.get(j), mLetterBlockList.get(i));
                    }
                    j++;
                }
            }
        }
        // Set before reporting; when the letters overflow, setSelectedLetter then moves it to
        // whichever slot now shows the letter.
        mSelectedRectIndex = keyIndex;
        if (value.enable) {
            handleTouchedLetter(value, LETTER_TOUCH_MOVE);
            startShowAnimation();
        }
    }

    /**
     * Finds a slot for a newly selected letter when the letters overflow. If a slot already shows
     * it, that slot becomes selected and the window stays put. Otherwise the window is rebuilt
     * with the letter in the bottom slot when it lies after the previous selection, or in the top
     * slot otherwise. This runs before setSelectedLetter updates mSelectedLetterPosition, so that
     * field still holds the old position.
     */
    private void handleOverUnitsPst(String letter, int position) {
        if (TextUtils.isEmpty(letter)) {
            return;
        }
        boolean foundRect = false;
        for (RectF key : mRectFList) {
            LetterBlock block = mArrayMap.get(key);
            if (block == null) {
                continue;
            }
            String l = block.letter;
            if (!TextUtils.isEmpty(l) && letter.equals(l)) {
                mSelectedRectIndex = mRectFList.indexOf(key);
                foundRect = true;
                break;
            }
        }
        if (foundRect) {
            return;
        }
        // The position in mAllLetters doubles as the index into mLetterBlockList.
        int newIndex = mAllLetters.indexOf(letter);
        final int letterListSize = mLetterBlockList.size();
        final int rectListSize = mRectFList.size();
        // Example: 23 slots, old position 10, new 26: slots 22 down to 0 get blocks 26 down to 4.
        // For a new index below 22, the loop stops at block 0 and the upper slots keep their old
        // blocks.
        if (mSelectedLetterPosition < position) {
            int startIndex = newIndex;
            int endRectIndex = rectListSize - 1;
            while (startIndex >= 0 && startIndex < letterListSize && endRectIndex >= 0) {
                mArrayMap.put(mRectFList.get(endRectIndex), mLetterBlockList.get(startIndex));
                startIndex--;
                endRectIndex--;
            }
            mSelectedRectIndex = rectListSize - 1;
        } else {
            // Example: new index 2 fills slots 0 to 22 with blocks 2 to 24; near the end of the
            // list the loop stops at the last block and the lower slots keep their old blocks.
            int startRectIndex = 0;
            int startPstLetterIndex = newIndex;
            while (startRectIndex < rectListSize && startPstLetterIndex < letterListSize) {
                mArrayMap.put(mRectFList.get(startRectIndex), mLetterBlockList.get(startPstLetterIndex));
                startRectIndex++;
                startPstLetterIndex++;
            }
            mSelectedRectIndex = 0;
        }
    }

    /**
     * Reports release with a null letter and index 0, and ends the gesture flag that
     * isSelectorTouching reads.
     */
    private void handleTouchUpLetter() {
        if (letterSelectorListener != null) {
            letterSelectorListener.onTouchLetter(null, 0, LETTER_TOUCH_ACTION_UP, false);
        }
        touching = false;
    }

    /**
     * Reports a block only when it changes the selection, so moving within one letter sends
     * nothing, though a down on the already selected letter is still reported. The selection is
     * updated before the listener runs, so the listener sees the new state.
     */
    private void handleTouchedLetter(LetterBlock block, int action) {
        if (block == null) {
            return;
        }
        final String letter = block.letter;
        if (letter != null && !letter.equals(mSelectedLetter)) {
            setSelectedLetter(letter);
            if (letterSelectorListener != null) {
                letterSelectorListener.onTouchLetter(letter, block.index, action, block.enable);
            }
        } else if (action == LETTER_TOUCH_ACTION_DOWN) {
            if (letterSelectorListener != null) {
                letterSelectorListener.onTouchLetter(letter, block.index, action, block.enable);
            }
        }
    }

    /**
     * Sets pixel defaults: 30 dp top and bottom padding, 14 dp side padding, 10, 40 and 24 sp text
     * sizes and a 14 dp slot height. The paints take the colour fields as they stand now; strip
     * letters get their working colour from setSelectorFontColor or initConfig.
     */
    private void init() {
        setWillNotDraw(false);
        setClickable(true);
        mSelectorPaddingTop = dpToPx(30);
        mSelectorPaddingBottom = dpToPx(30);
        mSelectorPaddingStart = dpToPx(14);
        mSelectorPaddingStartOffset = dpToPx(4);
        letterSize = valueToDimen(TypedValue.COMPLEX_UNIT_SP, 10);
        letterMaxSize = valueToDimen(TypedValue.COMPLEX_UNIT_SP, 40);
        letterIndicatorSize = valueToDimen(TypedValue.COMPLEX_UNIT_SP, 24);
        letterIndicatorRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.letter_indicator_radius);
        letterIndicatorStart = dpToPx(24);
        txtPaint.setTextSize(letterSize);
        txtPaint.setColor(mEnableColor);
        txtPaint.setStyle(Paint.Style.FILL);
        txtMaxPaint.setTextSize(letterMaxSize);
        txtMaxPaint.setColor(mEnableColor);
        selectedLetterPaint.setColor(selectedLetterColor);
        selectedLetterPaint.setTextSize(letterSize);
        indicatorLetterPaint.setColor(letterIndicatorColor);
        indicatorLetterPaint.setTextSize(letterIndicatorSize);
        // Half alpha: 0.5 × 255 = 127.5, truncated to 127.
        indicatorPaint.setColor(toAlphaColor(0.5f, indicatorColor));
        indicatorPaint.setStyle(Paint.Style.FILL);
        letterIndicatorBitmapWidth = dpToPx(64);
        // No bitmap has been set yet, so the bubble starts as a circle of letterIndicatorRadius.
        letterIndicatorBitmapEnable = letterIndicatorBitmap != null;
        updateFontHeight();
        initAnimation();
        mBubblePaddingStart = dpToPx(3);
        mPanelHeight = dpToPx(14);
    }

    /**
     * Creates the three bubble animators once, each guarded by a null check. Show runs 200 ms and
     * raises alpha and scale together; hide pairs a 200 ms scale animator with a 150 ms alpha
     * animator, both started from mHideScaleRunnable. Each animator's value is divided by its end
     * value, so the updates work on a 0 to 1 fraction.
     */
    private void initAnimation() {
        if (mShowAnimation == null) {
            mShowAnimation = ValueAnimator.ofFloat(0, 200);
            mShowAnimation.setDuration(200);
            mShowAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Example: at value 100 the fraction is 0.5, giving alpha 127 and scale 0.4 ×
                    // 0.5 + 0.6 = 0.8.
                    float fraction = (float) animation.getAnimatedValue() / 200;
                    mAlpha = (int) (SHOW_TO_ALPHA * fraction);
                    mScale = (SHOW_TO_SCALE - SHOW_FROM_SCALE) * fraction  + SHOW_FROM_SCALE;
                    invalidate();
                }
            });
            mShowAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mShowAnimationCancel = true;
                    mTouched = false;
                    mScale = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A finished show schedules the hide, so the bubble fades even if no further
                    // touch arrives; nothing is scheduled when the show was cancelled or a hide is
                    // already running.
                    if (!mShowAnimationCancel && mTouched && mHideScaleAnimation != null && !mHideScaleAnimation.isRunning()
                            && mHideAlphaAnimation != null && !mHideAlphaAnimation.isRunning()) {
                        startHideAnimation();
                    }
                }
            });
            mShowAnimation.setInterpolator(new EaseCubicInterpolator(0.2f, 0.0f, 0.1f, 1f));
        }
        if (mHideScaleAnimation == null) {
            mHideScaleAnimation = ValueAnimator.ofFloat(0, 200);
            mHideScaleAnimation.setDuration(200);
            mHideScaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue() / 200;
                    // Scale falls from 1 toward 0.6; reaching the end sets it to 0 and clears
                    // mTouched, which removes the bubble.
                    mScale = SHOW_TO_SCALE - (SHOW_TO_SCALE - SHOW_FROM_SCALE) * fraction;
                    invalidate();
                }
            });
            mHideScaleAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mTouched = false;
                    mScale = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTouched = false;
                    mScale = 0;
                    invalidate();
                }
            });
            mHideScaleAnimation.setInterpolator(new EaseCubicInterpolator(0.4f, 0.0f, 1f, 1f));
            // Posted with mBubbleHideDelayTime by startHideAnimation and removed whenever the
            // bubble must stay, such as on a new touch or a visibility change.
            mHideScaleRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mHideScaleAnimation != null && !mHideScaleAnimation.isRunning()) {
                        mHideScaleAnimation.start();
                        mHideAlphaAnimation.start();
                    }
                }
            };
        }
        if (mHideAlphaAnimation == null) {
            mHideAlphaAnimation = ValueAnimator.ofFloat(0, 100);
            mHideAlphaAnimation.setDuration(150);
            mHideAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue() / 100f;
                    // This animator does not invalidate; its alpha reaches the screen through the
                    // redraws of the scale animator running alongside it.
                    mAlpha = (int) (SHOW_TO_ALPHA - SHOW_TO_ALPHA * fraction);
                }
            });
            mHideAlphaAnimation.setInterpolator(new EaseCubicInterpolator(0.4f, 0.0f, 1f, 1f));
        }
    }

    /**
     * Touch handling is off when no blocks were measured, the listener vetoes drawing, or the
     * strip is hidden.
     */
    private boolean isSelectorDisable() {
        return mLetterBlockList.size() == 0
                || (letterSelectorListener != null && !letterSelectorListener.enabledDrawLetters())
                || !showSelector;
    }

    /**
     * Rebuilds blocks, slots and their pairing from mAllLetters and the current size. Slot height
     * is mPanelHeight and slot width is the widest letter plus side padding on both sides. The
     * slot count is how many fit in the height less padding, minus one reserved slot above and one
     * below when centred; with more letters than that, the slots show a window around the selected
     * letter. Bands two slots tall above and below the column serve as scroll zones during drags.
     */
    private void letterSelectorMeasure() {
        if (mAllLetters == null || mAllLetters.size() == 0) {
            return;
        }
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (mWidth != width) {
            mWidth = width;
        }
        if (mHeight != height) {
            mHeight = height;
        }
        mArrayMap.clear();
        mRectFList.clear();
        mLetterBlockList.clear();
        // Left or right placement must be known before the slot rectangles are positioned.
        checkLayoutDirection();
        // This count includes any empty entries, although blocks are only made for non-empty ones.
        final int letterSize = mAllLetters.size();
        float panelWidth = 0;
        for (int i = 0; i < letterSize; i++) {
            String letter = mAllLetters.get(i);
            if (!TextUtils.isEmpty(letter)) {
                final LetterBlock block = new LetterBlock();
                block.index = i;
                block.letter = letter;
                // A block is enabled only if the caller's list contains its letter.
                block.enable = mLetters.contains(letter);
                block.letterNormalWidthHalf = txtPaint.measureText(letter) / 2f;
                mLetterBlockList.add(block);
                panelWidth = Math.max(txtPaint.measureText(letter), panelWidth);
            }
        }
        final int paddingTop = mSelectorPaddingTop;
        final RectF singleRectF = new RectF();
        singleRectF.top = paddingTop;

        // Example: a widest letter of 18 px with 14 dp padding at density 3 (42 px) gives 18 + 2 ×
        // 42 = 102 px.
        mPanelWidth = (int) panelWidth + mSelectorPaddingStart * 2;

        singleRectF.bottom = singleRectF.top + mPanelHeight;
        if (isLeft) {
            singleRectF.left = 0;
            singleRectF.right = singleRectF.left + mPanelWidth;
        } else {
            singleRectF.right = mWidth;
            singleRectF.left = singleRectF.right - mPanelWidth;
        }

        final float singleHeight = singleRectF.height();
        float currentSingleHeight = singleHeight;
        // The slot count below divides by the slot height, so a zero height stops here.
        if (currentSingleHeight == 0) {
            return;
        }
        int paddingTopNoUse = paddingTop;
        // 居中固定padding
        if (mIsVerticalCentre) {
            // When centred, top padding is ignored and bottom padding is dropped unless
            // mExcludePaddingBottomCenter keeps it.
            if (!mExcludePaddingBottomCenter) {
                mSelectorPaddingBottom = 0;
            }
            paddingTopNoUse = 0;
        }
        final int paddingBottom = mSelectorPaddingBottom;
        // Example: height 1000 and slot height 40, centred: (1000 - 0 - 0) / 40 = 25 slots, and
        // reserving one above and one below leaves 23.
        final int allHeight = (int) ((mHeight - paddingTopNoUse - paddingBottom) / currentSingleHeight);
        // 走廊线至少占据1个单位
        final int offSetUnit = 1;
        // 单元格是否超出最大可显示范围
        final int paintLen = mIsVerticalCentre ? allHeight - offSetUnit * 2 : allHeight;
        // With fewer than one usable slot the lists stay cleared, so draw shows nothing and downs
        // are refused.
        if (paintLen < offSetUnit) {
            return;
        }
        // Example: 27 letters against 23 slots overflow and get 23 slots; 20 letters get 20 slots.
        mIsOverUnits = letterSize > paintLen;
        final int currentMaxPaintLen = mIsOverUnits ? paintLen : letterSize;
        final int minStartTop;
        if (mIsVerticalCentre) {
            // Centres the used column: (1000 - 23 × 40) / 2 = 40 px from the top. With
            // mExcludePaddingBottomCenter the start moves up by half the bottom padding, but never
            // above 0.
            minStartTop = (int) ((mHeight - currentMaxPaintLen * singleHeight) / 2);
            final int compatPadding = mExcludePaddingBottomCenter ? paddingBottom / 2 : 0;
            final int middleTop = minStartTop - compatPadding;
            final int startTop = middleTop < 0 ? 0 : middleTop;
            if (!mExcludePaddingBottomCenter) {
                // The bottom padding field takes the centred offset; the next centred measure
                // resets it to 0 before use.
                mSelectorPaddingBottom = startTop;
            }
            singleRectF.top = startTop;
            singleRectF.bottom = singleRectF.top + currentSingleHeight;
        }
        mRectFTotal.set(singleRectF);
        Logger.log(TAG, "mIsOverUnits: " + mIsOverUnits + ", mSelectedRectIndex: " + mSelectedRectIndex + ", paintLen: " + paintLen);
        boolean noSpaceShowSelectedRect = currentMaxPaintLen <= mSelectedRectIndex;
        int topLetterIndex = 0;
        if (mIsOverUnits) {
            // After a resize the remembered slot may be past the new slot count; it is clamped to
            // the last slot.
            if (noSpaceShowSelectedRect) {
                mSelectedRectIndex = currentMaxPaintLen - 1;
            }
            // 说明屏幕上显示不完所有的字母，选中的
            int indexSelectedLetter = -1;
            if (!TextUtils.isEmpty(mSelectedLetter) && mAllLetters.contains(mSelectedLetter)) {
                indexSelectedLetter = mAllLetters.indexOf(mSelectedLetter);
                // Puts the selected letter back in its remembered slot. Example: selection at
                // index 13 and slot 5 give a top index of 8, so the slots show blocks from 8 on;
                // without a selection the window starts at block 0.
                topLetterIndex = indexSelectedLetter - mSelectedRectIndex;
            }
            Logger.log(TAG, "noSpaceShowSelectedRect: " + noSpaceShowSelectedRect + ", topLetterIndex: " + topLetterIndex + ", mSelectedRectIndex: " + mSelectedRectIndex
                    + ", mSelectedLetter: " + mSelectedLetter + ", indexSelectedLetter: " + indexSelectedLetter);
        }
        for (int i = 0; i < currentMaxPaintLen; ++i) {
            final RectF rectF = new RectF(singleRectF.left, singleRectF.top, singleRectF.right, singleRectF.bottom);
            mRectFList.add(rectF);
            singleRectF.top = singleRectF.bottom;
            singleRectF.bottom = singleRectF.top + currentSingleHeight;
            final int letterIndex = i + topLetterIndex;
            // A negative or past-the-end index leaves that slot without a block, and both draw and
            // touch skip such slots.
            if (letterIndex > -1 && letterIndex < letterSize) {
                mArrayMap.put(rectF, mLetterBlockList.get(letterIndex));
            }
        }
        // After the loop singleRectF sits just below the last slot, so the bottom band starts
        // there; both bands are two slots tall and widen mRectFTotal.
        mExtraRectFBottom.set(singleRectF.left, singleRectF.top, singleRectF.right, singleRectF.top + currentSingleHeight * 2);
        mRectFTotal.bottom = mExtraRectFBottom.bottom;
        mExtraRectFTop.set(singleRectF.left, mRectFTotal.top - currentSingleHeight * 2, singleRectF.right, mRectFTotal.top);
        mRectFTotal.top = mExtraRectFTop.top;
        // Trimming the inner edge keeps drawing mSelectorPaddingStartOffset away from the content
        // side.
        if (isLeft) {
            mRectFClip.set(mRectFTotal.left, mRectFTotal.top, mRectFTotal.right - mSelectorPaddingStartOffset, mRectFTotal.bottom);
        } else {
            mRectFClip.set(mRectFTotal.left + mSelectorPaddingStartOffset, mRectFTotal.top, mRectFTotal.right, mRectFTotal.bottom);
        }
        // From here on mPanelWidth is the clipped width that getPanelWidth reports.
        mPanelWidth = (int) mRectFClip.width();
        if (mRectFList.size() > 0) {
            final int bubbleSize = getResources().getDimensionPixelOffset(R.dimen.os_letter_bubble_size);
            // The bubble sits letterIndicatorStart beyond the strip's inner edge, measured from
            // the side the strip is on; its vertical place is set in draw from the selected slot.
            final float startIndicatorStart = mPanelWidth + letterIndicatorStart;
            final float indicatorStart;
            if (isLeft) {
                indicatorStart = startIndicatorStart;
            } else {
                indicatorStart = mWidth - startIndicatorStart - bubbleSize;
            }
            mRectFBubble.set(indicatorStart, 0, indicatorStart + bubbleSize, bubbleSize);
        }
    }

    /**
     * Hides or shows by setting every paint's alpha to 0 or 255; draw and onTouchEvent also check
     * the flag. The public setShowSelector changes the flag only.
     */
    private void showSelector(boolean visible) {
        if (visible == showSelector) {
            return;
        }
        showSelector = visible;
        selectedLetterPaint.setAlpha(showSelector ? 0xff : 0);
        txtPaint.setAlpha(showSelector ? 0xff : 0);
        txtAnimationPaint.setAlpha(showSelector ? 0xff : 0);
        txtMaxPaint.setAlpha(showSelector ? 0xff : 0);
        indicatorPaint.setAlpha(showSelector ? 0xff : 0);
        indicatorLetterPaint.setAlpha(!showSelector ? 0 : 0xff);
        invalidate();
    }

    /**
     * Cancels anything running, then schedules the delayed hide only while the bubble is shown.
     * Cancelling a running show or hide-scale animator clears mTouched first, and then nothing is
     * scheduled.
     */
    private void startHideAnimation() {
        cancelAnimation();
        if (getHandler() != null) {
            if (mTouched) {
                getHandler().postDelayed(mHideScaleRunnable, mBubbleHideDelayTime);
            }
        }
    }

    /**
     * Stops any pending or running hide so the bubble stays up while the finger moves. A bubble
     * already at full scale is left alone, and a show that is already running is not restarted.
     */
    private void startShowAnimation() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mHideScaleRunnable);
        }
        if (mHideScaleAnimation != null && mHideScaleAnimation.isRunning()) {
            mHideScaleAnimation.cancel();
        }
        if (mHideAlphaAnimation != null && mHideAlphaAnimation.isRunning()) {
            mHideAlphaAnimation.cancel();
        }
        if (mScale == SHOW_TO_SCALE) {
            return;
        }
        if (mShowAnimation != null && !mShowAnimation.isRunning()) {
            mShowAnimation.start();
            mTouched = true;
            mShowAnimationCancel = false;
        }
    }

    /**
     * Keeps the colour's RGB and replaces its alpha with alpha × 255, truncated.
     */
    private int toAlphaColor(float alpha, int color) {
        int alphaColor = (int) (alpha * 255f);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alphaColor & 0xff, red, green, blue);
    }

    /**
     * A down is taken only when letters and slots have been measured, topAndBottomClickableEnable
     * is on, and the point lies in the slot column or one of its two bands.
     */
    private boolean touchEnable(float touchX, float touchY) {
        return !(mLetterBlockList.size() == 0 || mRectFList.size() == 0) && topAndBottomClickableEnable && mRectFTotal.contains(touchX, touchY);
    }

    private void updateFontHeight() {
        txtAnimationPaint.setTextSize(letterSize);
        txtAnimationPaint.setTextSize(letterMaxSize);
        txtAnimationPaint.setTextSize(letterIndicatorSize);
    }

    /**
     * Converts value from the given TypedValue unit to px, truncated toward zero.
     */
    private int valueToDimen(int dimenType, int value) {
        return (int) TypedValue.applyDimension(dimenType, value, getResources().getDisplayMetrics());
    }

    /**
     * Draws after the children so the strip sits above them. Each slot in the selected style also
     * moves the bubble vertically to its centre, so with several such slots the bubble follows the
     * last one from the top.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!showSelector) {
            return;
        }
        if (letterSelectorListener != null && !letterSelectorListener.enabledDrawLetters()) {
            return;
        }
        if (mRectFList.size() <= 0) {
            return;
        }
        canvas.save();
        // The clip keeps letters out of the trimmed inner margin.
        canvas.clipRect(mRectFClip);
        for (int i = 0; i < mRectFList.size(); i++) {
            final RectF key = mRectFList.get(i);
            final LetterBlock block = mArrayMap.get(key);
            if (block == null) {
                continue;
            }
            final String letter = block.letter;
            // Baseline that centres the glyph vertically in the slot, worked out as in
            // drawLetterIndicator.
            final float centerY = key.centerY() - (txtPaint.descent() + txtPaint.ascent()) / 2;
            // Letters in selectedLetters also use the selected style, and the text drawn is the
            // slot's own letter.
            if (letter != null && letter.equals(mSelectedLetter)
                    || (selectedLetters != null && selectedLetters.contains(letter))) {
                if (mHeart.equals(letter) && mBitmapHeartLetter != null) {
                    canvas.drawBitmap(mBitmapHeartLetter.extractAlpha(),
                            key.centerX() - mBitmapHeartLetter.getWidth() / 2f,
                            key.centerY() - mBitmapHeartLetter.getHeight() / 2f,
                            selectedLetterPaint);
                } else {
                    // letterNormalWidthHalf was measured with txtPaint; the font size setter gives
                    // selectedLetterPaint the same text size.
                    canvas.drawText(letter, key.centerX() - block.letterNormalWidthHalf, centerY, selectedLetterPaint);
                }
                final float offsetHeight = mRectFBubble.height();
                mRectFBubble.top = key.centerY() - offsetHeight / 2;
                mRectFBubble.bottom = mRectFBubble.top + offsetHeight;
            } else {
                if (mHeart.equals(letter) && mBitmapHeartLetter != null) {
                    canvas.drawBitmap(mBitmapHeartLetter.extractAlpha(),
                            key.centerX() - mBitmapHeartLetter.getWidth() / 2f,
                            key.centerY() - mBitmapHeartLetter.getHeight() / 2f,
                            txtPaint);
                } else {
                    canvas.drawText(letter, key.centerX() - block.letterNormalWidthHalf, centerY, txtPaint);
                }
            }
        }
        canvas.restore();
        drawLetterIndicator(canvas);
    }

    /**
     * Returns the single config bound to this view, creating it on the first call. alignRight
     * takes effect at the next measure, and dimenDP decides whether later integer sizes passed to
     * the config are read as dp or sp instead of px.
     */
    public LetterSelectorConfig getLetterSelectorConfig(boolean alignRight, boolean dimenDP) {
        if (alphabetSearchConfig == null) {
            alphabetSearchConfig = new LetterSelectorConfig(this);
        }
        this.alignRight = alignRight;
        alphabetSearchConfig.dimenDP = dimenDP;
        return alphabetSearchConfig;
    }

    /**
     * Clipped strip width from the last measure, 0 before any measure.
     */
    public int getPanelWidth() {
        return mPanelWidth;
    }

    public boolean isShowSelector() {
        return showSelector;
    }

    /**
     * The slot cache is cleared on detach. It is rebuilt on reattach, the next size change or
     * requestSelectorLayout.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        letterSelectorMeasure();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mArrayMap.clear();
        mRectFList.clear();
        mLetterBlockList.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the strip disabled, children receive touches as usual.
        if (isSelectorDisable()) {
            return super.onInterceptTouchEvent(ev);
        }
        // Taking a down inside the strip sends the rest of the gesture to onTouchEvent, and
        // blocking parent interception keeps scrolling containers from claiming the drag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final float touchX = ev.getX();
            final float touchY = ev.getY();
            if (touchEnable(touchX, touchY)) {
                // 滑动事件交给自己处理
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every resize rebuilds the slots, so the slot count and visible window follow the new
        // height.
        mWidth = w;
        mHeight = h;
        letterSelectorMeasure();
        invalidate();
    }

    /**
     * True from a down or move on the strip until release; LetterSelectorConfig.isSelectorTouching
     * reads it.
     */
    boolean touching = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the strip is disabled mid-gesture, the listener still gets an up so it is not left in
        // a touching state.
        if (isSelectorDisable() || !showSelector) {
            if (touching) {
                handleTouchUpLetter();
            }
            return super.onTouchEvent(event);
        }
        final float touchX = event.getX();
        final float touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false for a down outside the strip declines the whole gesture.
            if (!touchEnable(touchX, touchY)) {
                return false;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestDisallowInterceptTouchEvent(true);
                touching = true;
                // The first slot containing the point wins; a down in a band or an empty slot
                // matches nothing, and the event is still consumed.
                for (RectF key : mRectFList) {
                    if (key.contains(touchX, touchY)) {
                        final LetterBlock block = mArrayMap.get(key);
                        if (block == null) {
                            continue;
                        }
                        if (block.enable) {
                            handleTouchedLetter(block, LETTER_TOUCH_ACTION_DOWN);
                            startShowAnimation();
                        } else {
                            if (letterSelectorListener != null) {
                                // A disabled letter reports a down with a null letter and brings
                                // up no bubble.
                                letterSelectorListener.onTouchLetter(null, 0, LETTER_TOUCH_ACTION_DOWN, false);
                            }
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the strip are consumed but change nothing, so sliding off and back
                // resumes selection.
                if (!mRectFTotal.contains(touchX, touchY)) {
                    return true;
                }
                touching = true;
                // The bands above and below act as the first and last slot, which lets a drag past
                // either end scroll the window.
                final boolean containsTop = mExtraRectFTop.contains(touchX, touchY);
                final boolean containsBottom = mExtraRectFBottom.contains(touchX, touchY);
                if (containsTop || containsBottom) {
                    // 如果在最顶上或者最下面
                    final RectF key = containsTop ? mRectFList.get(0) : mRectFList.get(mRectFList.size() - 1);
                    final LetterBlock block = mArrayMap.get(key);
                    if (block == null) {
                        return true;
                    }
                    handleMoveTouchLetter(key, block);
                    return true;
                }
                for (RectF key : mRectFList) {
                    if (key.contains(touchX, touchY)) {
                        final LetterBlock block = mArrayMap.get(key);
                        if (block == null) {
                            continue;
                        }
                        handleMoveTouchLetter(key, block);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release reports up; the hide is scheduled here unless the show is still running,
                // whose end listener schedules it instead, or a hide is already under way.
                handleTouchUpLetter();
                if (mShowAnimation != null && mShowAnimation.isRunning()) {
                    return true;
                }
                if (mHideScaleAnimation == null || mHideScaleAnimation.isRunning()) {
                    return true;
                }
                startHideAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (getHandler() != null && mHideScaleRunnable != null) {
            getHandler().removeCallbacks(mHideScaleRunnable);
        }
        cancelAnimation();
        mTouched = false;
        mScale = 0;
    }

    /**
     * Ignores null, unchanged and unknown letters. Without overflow the window always starts at
     * block 0, so the slot index equals the letter's position. Touch handling also goes through
     * here, so touch and programmatic selection share one path.
     */
    public void setSelectedLetter(String letter) {
        if (mAllLetters != null && letter != null && !letter.equals(mSelectedLetter)) {
            final int position = mAllLetters.indexOf(letter);
            if (position < 0) {
                return;
            }
            if (mIsOverUnits) {
                handleOverUnitsPst(letter, position);
            } else {
                mSelectedRectIndex = position;
            }
            mSelectedLetter = letter;
            mSelectedLetterPosition = position;
            invalidate();
        }
    }

    /**
     * Sets the flag only, without a redraw or any paint alpha change; the config's showSelector
     * goes through the private method that does both.
     */
    public void setShowSelector(boolean showSelector) {
        this.showSelector = showSelector;
    }

    /**
     * Applies one typeface to every paint; measured letter widths keep the old typeface until the
     * next measure.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        if (txtPaint != null) {
            txtPaint.setTypeface(typeface);
        }
        if (txtMaxPaint != null) {
            txtMaxPaint.setTypeface(typeface);
        }
        if (txtAnimationPaint != null) {
            txtAnimationPaint.setTypeface(typeface);
        }
        if (indicatorPaint != null) {
            indicatorPaint.setTypeface(typeface);
        }
        if (indicatorLetterPaint != null) {
            indicatorLetterPaint.setTypeface(typeface);
        }
        if (selectedLetterPaint != null) {
            selectedLetterPaint.setTypeface(typeface);
        }
    }

    /**
     * One strip entry: index is its position in mAllLetters, enable whether the caller listed it,
     * and letterNormalWidthHalf half its width in txtPaint, used for centring.
     */
    private static class LetterBlock {
        public int index;
        public String letter;
        public float letterNormalWidthHalf;
        public boolean enable = true;
    }

    /**
     * Chainable facade that writes straight into the owning view's fields, each setter returning
     * this. Integer sizes pass through dimenSize or dimenSpSize, which convert from dp or sp only
     * while dimenDP is true. Most setters neither remeasure nor redraw; requestSelectorLayout and
     * requestSelectorInvalidate apply the changes.
     */
    public static class LetterSelectorConfig {

        private final LetterSelectorLayout letterSelector;
        private final Context context;
        private boolean dimenDP = true;

        private LetterSelectorConfig(LetterSelectorLayout letterSelector) {
            this.letterSelector = letterSelector;
            context = letterSelector.getContext();
        }

        /**
         * Example at density 3: with dimenDP true, 14 becomes 42 px; with it false, 14 stays 14
         * px.
         */
        private int dimenSize(int dimenValue) {
            return dimenDP ? dpToPx(context, dimenValue) : dimenValue;
        }

        private int dimenSpSize(int dimenSpValue) {
            return dimenDP ? spToPx(context, dimenSpValue) : dimenSpValue;
        }

        /**
         * Truncates toward zero like the view's own dpToPx.
         */
        public static int dpToPx(Context context, int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }

        /**
         * Builds the display order from the caller's non A to Z entries, in their given order,
         * followed by the whole A to Z run. Example: ["#", "B", "☆"] gives "#", "☆", then A to Z,
         * with letters the caller did not pass marked disabled at measure.
         */
        private void initAllLetters() {
            letterSelector.mAllLetters.clear();
            for (String letter : letterSelector.mLetters) {
                if (letterSelector.mChangelessLetters.contains(letter)) {
                    continue;
                }
                letterSelector.mAllLetters.add(letter);
            }
            letterSelector.mAllLetters.addAll(letterSelector.mChangelessLetters);
        }

        /**
         * Chooses between the full alphabet and the caller's list as given. The full alphabet is
         * used only if every entry is one character that is either A to Z or in SPECIAL_LETTERS; a
         * null or longer entry ends the check at once. Example: ["B", "#"] gives A to Z plus "#",
         * while ["Ab"] keeps the list. The result is then sorted by LetterSorter, and the star, if
         * present, moves to the front.
         */
        private void initLettersSort() {
            boolean canUseFullLetters = true;
            for (String letter : letterSelector.mLetters) {
                if (letter == null || letter.length() != 1) {
                    canUseFullLetters = false;
                    break;
                }
                if (SPECIAL_LETTERS.contains(letter)) {
                    continue;
                }
                final char singleChar = letter.charAt(0);
                if (!(singleChar >= 'A' && singleChar <= 'Z')) {
                    canUseFullLetters = false;
                }
            }
            letterSelector.mAllLetters.clear();
            if (!canUseFullLetters) {
                letterSelector.mAllLetters.addAll(letterSelector.mLetters);
            } else {
                letterSelector.mAllLetters.addAll(letterSelector.mChangelessLetters);
                for (String letter : letterSelector.mLetters) {
                    if (letterSelector.mChangelessLetters.contains(letter)) {
                        continue;
                    }
                    letterSelector.mAllLetters.add(letter);
                }
            }
            new LetterSorter(context).sort(letterSelector.mAllLetters);
            if (letterSelector.mAllLetters.contains(mHeart)) {
                letterSelector.mAllLetters.remove(mHeart);
                letterSelector.mAllLetters.add(0, mHeart);
            }
        }

        public static int spToPx(Context context, int sp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        }

        /**
         * Applies the default theme resources. Padding resources are already px, so dp scaling
         * is turned off while they are applied.
         */
        public void initConfig(Context context) {
            final Resources resources = context.getResources();
            // dimenDP is saved and restored so the caller's unit choice survives this call.
            final boolean dimenDPBak = dimenDP;
            dimenDP = false;
            setSelectorPadding(context.getResources().getDimensionPixelSize(R.dimen.letter_top_padding),
                    resources.getDimensionPixelSize(R.dimen.letter_bottom_padding),
                    resources.getDimensionPixelSize(Utils.isWaterfallScreen(context) ? R.dimen.os_letter_padding_curse : R.dimen.os_letter_padding));
            letterSelector.mEnableColor = ContextCompat.getColor(context, R.color.os_text_secondary_color);
            letterSelector.mDisableColor = ContextCompat.getColor(context, R.color.os_text_quaternary_color);
            setSelectorFontColor(letterSelector.mEnableColor,
                    letterSelector.mDisableColor, ContextCompat.getColor(context, R.color.letter_select_color));
            // Picks the selected letter colour by comparing Utils.getOsType case-insensitively
            // with the entries of Utils.mOsType; an empty type, a match with the first entry or no
            // match keeps the default colour.
            String osType = Utils.getOsType();
            int color_id = R.color.os_platform_basic_color_hios;
            if (!TextUtils.isEmpty(osType)) {
                if (!osType.equalsIgnoreCase(Utils.mOsType[0])) {
                    if (osType.equalsIgnoreCase(Utils.mOsType[1])) {
                        color_id = R.color.os_platform_basic_color_xos;
                    } else if (osType.equalsIgnoreCase(Utils.mOsType[2])) {
                        color_id = R.color.os_platform_basic_color_itel;
                    }
                }
            }
            setSelectorSelectedLetterColor(ContextCompat.getColor(context, color_id));
            // The drawable becomes the bubble bitmap; when Utils.isRtl() holds it is first passed
            // through ImageUtils.convert.
            Bitmap bitmap = ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(context, R.drawable.ic_touch_bg));
            if (Utils.isRtl()) {
                bitmap =  ImageUtils.convert(bitmap);
            }
            setSelectorLetterIndicatorBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
            setTouchFrameStart(resources.getDimensionPixelSize(R.dimen.blade_touch_width));
            dimenDP = dimenDPBak;
            // Set directly, since the resource is already in px and dimenDP has just been
            // restored.
            letterSelector.letterIndicatorStart = resources.getDimensionPixelOffset(R.dimen.os_letter_bubble_margin_end);
            setSelectorIndicatorColor(ContextCompat.getColor(context, R.color.os_letter_bubble_bg));
            final Configuration configuration = resources.getConfiguration();
            // The star bitmaps are built with the font scale, so they follow the letters' scaling.
            letterSelector.mBitmapHeartBubble = ImageUtils.drawable2Bitmap(
                    ContextCompat.getDrawable(context, R.drawable.os_letter_star_bubble), configuration.fontScale);
            letterSelector.mBitmapHeartLetter = ImageUtils.drawable2Bitmap(
                    ContextCompat.getDrawable(context, R.drawable.os_letter_star), configuration.fontScale);
            // Slot height follows the font scale: at density 3 and font scale 1.15, 14.5 × 3 ×
            // 1.15 ≈ 50 px.
            letterSelector.mPanelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    14.5f, resources.getDisplayMetrics()) * configuration.fontScale;
        }

        public boolean isSelectorTouching() {
            return letterSelector.touching;
        }

        /**
         * A listener that returns false from enabledDrawLetters hides the strip and turns off its
         * touch handling.
         */
        public LetterSelectorConfig registerLetterSelectorListener(LetterSelectorListener letterSelectorListener) {
            letterSelector.letterSelectorListener = letterSelectorListener;
            return this;
        }

        public LetterSelectorConfig requestSelectorInvalidate() {
            letterSelector.invalidate();
            return this;
        }

        /**
         * Rebuilds slots immediately, which needs a non-zero size; before the first layout it does
         * nothing and onSizeChanged does the work.
         */
        public LetterSelectorConfig requestSelectorLayout() {
            letterSelector.letterSelectorMeasure();
            letterSelector.requestLayout();
            return this;
        }

        /**
         * 改变字母表动画时长
         *
         * @param duration 动画时长
         */
        public LetterSelectorConfig setAlphabetAnimationDuration(int duration) {
            letterSelector.duration = duration;
            return this;
        }

        /**
         * Clamped: 20 becomes 50 and 3000 becomes 1000.
         */
        public LetterSelectorConfig setBubbleHideDelayTime(int bubbleHideDelayTime) {
            if (bubbleHideDelayTime < 50) {
                bubbleHideDelayTime = 50;
            }
            if (bubbleHideDelayTime > 1000) {
                bubbleHideDelayTime = 1000;
            }
            letterSelector.mBubbleHideDelayTime = bubbleHideDelayTime;
            return this;
        }

        public LetterSelectorConfig setExcludePaddingBottomCenter(boolean excludePaddingBottomCenter) {
            letterSelector.mExcludePaddingBottomCenter = excludePaddingBottomCenter;
            return this;
        }

        /**
         * 修改字母表动画的补间器
         *
         * @param interpolator 补间器
         */
        public LetterSelectorConfig setSelectorAnimationInterpolator(Interpolator interpolator) {
            letterSelector.animationInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
            return this;
        }

        /**
         * 修改字母表的字体颜色
         *
         * @param enableColor  可选择的颜色
         * @param disableColor 不可选择的颜色
         */
        public LetterSelectorConfig setSelectorFontColor(int enableColor, int disableColor) {
            setSelectorFontColor(enableColor, disableColor, ContextCompat.getColor(context, R.color.letter_select_color));
            return this;
        }

        /**
         * 修改字母表的字体颜色
         *
         * @param enableColor  可选择的颜色
         * @param disableColor 不可选择的颜色
         */
        public LetterSelectorConfig setSelectorFontColor(int enableColor, int disableColor, int indicatorLetterColor) {
            // Updates the paints at once, so the next draw uses the new colours without a
            // remeasure.
            letterSelector.mEnableColor = enableColor;
            letterSelector.mDisableColor = disableColor;
            letterSelector.txtPaint.setColor(letterSelector.mEnableColor);
            letterSelector.txtMaxPaint.setColor(letterSelector.mEnableColor);
            letterSelector.letterIndicatorColor = indicatorLetterColor;
            letterSelector.indicatorLetterPaint.setColor(letterSelector.letterIndicatorColor);
            return this;
        }

        /**
         * Text sizes change at once, but slot width and letter centring come from the last
         * measure, so requestSelectorLayout is needed for them to follow.
         */
        public LetterSelectorConfig setSelectorFontSize(int letterSize, int letterMaxSize, int letterIndicatorSize) {
            letterSelector.letterSize = dimenSpSize(letterSize);
            letterSelector.letterMaxSize = dimenSpSize(letterMaxSize);
            letterSelector.letterIndicatorSize = dimenSpSize(letterIndicatorSize);
            letterSelector.txtPaint.setTextSize(letterSelector.letterSize);
            letterSelector.selectedLetterPaint.setTextSize(letterSelector.letterSize);
            letterSelector.txtMaxPaint.setTextSize(letterSelector.letterMaxSize);
            letterSelector.indicatorLetterPaint.setTextSize(letterSelector.letterIndicatorSize);
            letterSelector.updateFontHeight();
            return this;
        }

        /**
         * 触摸指示器颜色
         *
         * @param indicatorColor 指示器颜色
         */
        public LetterSelectorConfig setSelectorIndicatorColor(int indicatorColor) {
            letterSelector.indicatorColor = indicatorColor;
            letterSelector.indicatorPaint.setColor(letterSelector.indicatorColor);
            return this;
        }

        /**
         * 触摸指示器大小
         *
         * @param indicatorSize   指示器大小
         * @param indicatorRadius 指示器圆角半径
         */
        public LetterSelectorConfig setSelectorIndicatorSize(int indicatorSize, int indicatorRadius) {
            letterSelector.letterIndicatorRadius = dimenSize(indicatorRadius);
            return this;
        }

        /**
         * A null bitmap switches the bubble back to the circle drawn with letterIndicatorRadius.
         */
        public LetterSelectorConfig setSelectorLetterIndicatorBitmap(Bitmap bitmap, int letterIndicatorBitmapWidth, int letterIndicatorBitmapHeight) {
            letterSelector.letterIndicatorBitmap = bitmap;
            letterSelector.letterIndicatorBitmapWidth = dimenSize(letterIndicatorBitmapWidth);
            letterSelector.letterIndicatorBitmapEnable = letterSelector.letterIndicatorBitmap != null;
            return this;
        }

        /**
         * 字母指示器最小显示时间
         *
         * @param durationTime 显示时间
         */
        public LetterSelectorConfig setSelectorLetterIndicatorMinDurationTime(long durationTime) {
            letterSelector.letterIndicatorMinDurationTime = durationTime;
            return this;
        }

        /**
         * 字母指示器距离滑动条的距离
         *
         * @param indicatorStart 距离
         */
        public LetterSelectorConfig setSelectorLetterIndicatorStart(int indicatorStart) {
            letterSelector.letterIndicatorStart = dimenSize(indicatorStart);
            return this;
        }

        /**
         * @param letters 字母列表
         */
        @Deprecated
        public LetterSelectorConfig setSelectorLetters(String[] letters) {
            return setSelectorLettersAll(letters);
        }

        /**
         * @param letters 字母列表,该方法不会进行首字母排序
         */
        public LetterSelectorConfig setSelectorLettersAll(String[] letters) {
            // Arrays.asList keeps the caller's array as its backing store. The strip shows the
            // letters in the given order, and since every entry is in mLetters, every block is
            // enabled; nothing is remeasured here.
            letterSelector.mLetters = Arrays.asList(letters);
            letterSelector.mAllLetters.clear();
            letterSelector.mAllLetters.addAll(letterSelector.mLetters);
            return this;
        }

        /**
         * @param letters 字母列表
         */
        @Deprecated
        public LetterSelectorConfig setSelectorLettersSort(String[] letters) {
            return setSelectorLettersAll(letters);
        }

        /**
         * 该方法内部不区分start和end
         */
        public LetterSelectorConfig setSelectorPadding(int paddingTop, int paddingBottom, int paddingEnd) {
            letterSelector.mSelectorPaddingTop = dimenSize(paddingTop);
            letterSelector.mSelectorPaddingBottom = dimenSize(paddingBottom);
            letterSelector.mSelectorPaddingStart = dimenSize(paddingEnd);
            return this;
        }

        /**
         * 设置选中字母表和指示器字母
         *
         * @param selectedLetter 字母表中选中样式的字母
         */
        public LetterSelectorConfig setSelectorSelectedLetter(String selectedLetter) {
            letterSelector.setSelectedLetter(selectedLetter);
            return this;
        }

        /**
         * 字母和指示器背景中的字母颜色
         *
         * @param selectedLetterColor 被选中字母的颜色
         */
        public LetterSelectorConfig setSelectorSelectedLetterColor(int selectedLetterColor) {
            letterSelector.selectedLetterColor = selectedLetterColor;
            letterSelector.selectedLetterPaint.setColor(letterSelector.selectedLetterColor);
            return this;
        }

        /**
         * The list is stored, not copied; its entries are drawn in the selected style from the
         * next draw.
         */
        public LetterSelectorConfig setSelectorSelectedLetters(ArrayList<String> selectedLetters) {
            letterSelector.selectedLetters = selectedLetters;
            letterSelector.invalidate();
            return this;
        }

        /**
         * @param topAndBottomClickableEnable true 表示字母表可接收触摸事件，默认为true
         *                                    false 表示字母表不响应按下事件
         */
        public LetterSelectorConfig setSelectorTopAndBottomClickableEnable(boolean topAndBottomClickableEnable) {
            letterSelector.topAndBottomClickableEnable = topAndBottomClickableEnable;
            return this;
        }

        /**
         * @param letterTouchAbleWidth {@link #dimenDP} 为true时单位为dp，否则为px
         */
        public LetterSelectorConfig setTouchFrameStart(int letterTouchAbleWidth) {
            letterSelector.letterTouchAbleWidth = dimenSize(letterTouchAbleWidth);
            return this;
        }

        /**
         * 指示条的颜色
         *
         * @param color 指示器颜色
         * @param alpha 透明度，未使用
         */
        public LetterSelectorConfig setTouchIndicator(int color, int alpha) {
            letterSelector.indicatorPaint.setColor(color);
            return this;
        }

        public LetterSelectorConfig setTouchSlotEnable(boolean touchSlotEnable) {
            letterSelector.touchSlotEnable = touchSlotEnable;
            return this;
        }

        /**
         * Takes effect at the next measure; when on, top padding is ignored and one slot is
         * reserved above and one below the column.
         */
        public LetterSelectorConfig setVerticalCentre(boolean verticalCentre) {
            letterSelector.mIsVerticalCentre = verticalCentre;
            return this;
        }

        /**
         * 是否显示字母表
         */
        public LetterSelectorConfig showSelector(boolean showSelector) {
            letterSelector.showSelector(showSelector);
            return this;
        }

        /**
         * Takes effect at the next measure; in centred mode that measure overwrites it unless
         * mExcludePaddingBottomCenter is set.
         */
        public LetterSelectorConfig updateSelectorBottomPadding(int paddingBottom) {
            letterSelector.mSelectorPaddingBottom = dimenSize(paddingBottom);
            return this;
        }

        public LetterSelectorConfig updateSelectorTopPadding(int paddingTop) {
            letterSelector.mSelectorPaddingTop = dimenSize(paddingTop);
            return this;
        }

        /**
         * enabledDrawLetters is polled on every draw and touch; onTouchLetter receives the block's
         * index in the display order.
         */
        public interface LetterSelectorListener {

            boolean enabledDrawLetters();

            /**
             * 点击字母的回调
             *
             * @param letter     被点击的字母
             * @param action     1:down  2:up  3:move
             * @param itemEnable 字母是否有效
             */
            void onTouchLetter(String letter, int index, int action, boolean itemEnable);
        }
    }
}
