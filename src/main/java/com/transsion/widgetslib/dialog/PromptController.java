/*
 * Builds and runs a prompt dialog window anchored to the bottom of the screen. Setters called
 * before installContent record the parts: a title row, a message, a list, a custom area and up to
 * three buttons. installContent then attaches the root view, and setupView places those parts in a
 * RelativeLayout before adding the button row. Button clicks become Messages handled by the inner
 * ButtonHandler, which runs the stored DialogInterface.OnClickListener and, when auto-dismiss is
 * on, a queued dismiss. List rows come from a ListView or a RecyclerView. The inner ContentAdapter
 * keeps no selection of its own; it reads and writes mCheckedItem and mCheckedItems on this
 * controller through a weak reference.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.adapter.RecyclerAdapter;
import com.transsion.widgetslib.drawable.OSCheckedDrawable;
import com.transsion.widgetslib.drawable.OSRadioDrawable;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.damping.DampingLayout;
import com.transsion.widgetslib.view.damping.OSScrollbarLayout;
import com.transsion.widgetslib.widget.timepicker.OSDateTimePicker;

import overscroll.OverScrollHelper;
import overscroll.OnOverScrollUpdateListener;
import overscroll.OverScrollHelperFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PromptController {
    private final Context mContext;
    /**
     * Passed to every listener callback, and carried as the obj of each dismiss message.
     */
    private final DialogInterface mDialogInterface;
    private final Window mWindow;
    private final LayoutInflater mInflater;
    /**
     * A ButtonHandler created with Handler's no-argument constructor, so it uses the creating
     * thread's Looper. Button callbacks and dismiss requests are queued on it in click order.
     */
    private final Handler mHandler;

    /**
     * Root view set as the window content. mContainer holds the title, message, list and custom
     * area, and mBtnLayout holds the divider and the button row.
     */
    private final FrameLayout mView;
    private final RelativeLayout mContainer;
    private LinearLayout mTitleView;
    private DampingLayout mScrollMessageView;
    /**
     * 列表视图，可能是RecyclerView或ListView
     */
    private View mListView;
    /**
     * Set only when a RecyclerView list is built with a ContentAdapter.
     * setListPositiveButtonStatus and the multi-choice click path read the selection through it,
     * and it stays null for ListView lists.
     */
    private ContentAdapter mContentAdapter;

    /**
     * Index of the single-choice selection, with -1 meaning none. It is public so ContentAdapter
     * can read and write it through its weak reference, and onBindViewHolder checks each row
     * against it.
     */
    public int mCheckedItem = -1;
    /**
     * Per-row checked flags for multi-choice lists, shared with ContentAdapter. When
     * dealCheckItems keeps the caller's array, each toggle writes straight into that same array.
     */
    public boolean[] mCheckedItems;

    private boolean mIsAlert;
    /**
     * When true, setupButtons inflates the vertical button layout and counts one button height per
     * shown button. A text input in the custom area forces it back to false.
     */
    private boolean mIsButtonVertical = false;
    /**
     * When false, list clicks drive the positive button's enabled state through
     * setListPositiveButtonStatus. When true, the button starts enabled and list clicks leave it
     * alone.
     */
    private boolean mPositiveButtonEnable = true;

    private FrameLayout mFrameContainer;

    /**
     * mFrameContainer 测量得到的高度
     */
    private int mFrameContainerTrueHeight;

    private final LinearLayout mBtnLayout;

    /**
     * Check box created by setSingleChecked. While it exists, the positive button's enabled state
     * follows its checked state instead of mPositiveButtonEnable.
     */
    private CheckedTextView mCheckedView;

    /**
     * When true, each button click also queues a dismiss message after the button's own message.
     */
    private boolean mAutoDismiss = true;
    /**
     * 是否为输入类对话框
     */
    private boolean mIsInputDialog = false;
    /**
     * Both this and mCancelable must be true before a touch outside the window dismisses the
     * dialog in the root view's touch listener.
     */
    private boolean mCancelOutSide;
    private boolean mCancelable;
    private boolean mIsAppDialogFragment = false;
    /**
     * Last icon passed to setIcon; it is compared with the next one so that two null icons in a
     * row change nothing.
     */
    private Drawable mIcon;
    /**
     * Bottom margin in px given to mContainer when no button is set. It stays 0 unless
     * setNoBtnBottomInsets is called.
     */
    private int mNoBtnBottomInsets;

    /**
     * setButton records the text, the prepared Message and the has-button flag for each button.
     * setupButtons reads them to fill and show the matching Button, and the click listener copies
     * the Message on every click.
     */
    private CharSequence mButtonPositiveText;
    private Message mButtonPositiveMessage;
    private boolean mHasPositiveButton;
    private Button mButtonPositive;

    private boolean mHasNegativeButton;
    private Button mButtonNegative;
    private CharSequence mButtonNegativeText;
    private Message mButtonNegativeMessage;

    private boolean mHasNeutralButton;
    private Button mButtonNeutral;
    private CharSequence mButtonNeutralText;
    private Message mButtonNeutralMessage;

    /**
     * Window features must be requested before setContentView, so requestFeature runs here and
     * setContentView waits for installContent.
     */
    public PromptController(Context context, DialogInterface dialogInterface, Window window) {
        mContext = context;
        mDialogInterface = dialogInterface;
        mWindow = window;
        mHandler = new ButtonHandler(dialogInterface);
        mInflater = LayoutInflater.from(context);

        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setGravity(Gravity.BOTTOM);
        mView = (FrameLayout) mInflater.inflate(R.layout.os_prompt_dialog_container, null);
        // The listener returns true for every event, so the root view consumes all touches that
        // reach it. It posts a dismiss only when both cancel flags allow it and shouldCloseOnTouch
        // judges the event to be outside.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCancelable && mCancelOutSide && shouldCloseOnTouch(context, event)) {
                    // The dismiss goes through mHandler, so it runs on a later turn of the looper
                    // rather than inside touch dispatch.
                    mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
                }
                return true;
            }
        });
        // These two are looked up once. setupView clears and refills both on every install.
        mContainer = mView.findViewById(R.id.mContainer);
        mBtnLayout = mView.findViewById(R.id.btnLayout);
    }

    /**
     *  判断某个View是否是输入框或者包含输入框
     * @param view 需要判断的View
     * @return true: 表示是输入框
     */
    static boolean canTextInput(View view) {
        // The root view is tested even if hidden. Children are walked from the last index down,
        // and any child that is not VISIBLE is skipped, so an edit box inside a GONE or INVISIBLE
        // child does not count.
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) view;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            View child = vg.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (canTextInput(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes mCheckedItems exactly items.length long. A null array gives all false, an array of
     * matching length is kept as is, and any other length is copied index by index. For 4 items
     * and {true, false} the result is {true, false, false, false}; for 2 items and {true, true,
     * false} it is {true, true}.
     */
    private void dealCheckItems(CharSequence[] items, boolean[] checkedItems) {
        if (checkedItems == null) {
            mCheckedItems = new boolean[items.length];
        } else if (items.length == checkedItems.length) {
            mCheckedItems = checkedItems;
        } else {
            // 长度不一致时按列表长度重建，并复制已有的选中状态
            mCheckedItems = new boolean[items.length];
            for (int i = 0; i < items.length; i++) {
                mCheckedItems[i] = i < checkedItems.length && checkedItems[i];
            }
        }
    }

    /**
     * Inflates the compat list layout against mContainer without attaching it and returns the
     * inner ListView with dividers removed. setupView later adds that view's parent, so the
     * ListView has to stay inside its inflated wrapper.
     */
    private View generateListView(ListAdapter adapter,
                                  OnItemClickListener itemClickListener) {
        View resultView = mInflater.inflate(R.layout.os_prompt_dialog_list_compat, mContainer, false);
        ListView listView = resultView.findViewById(R.id.os_damp_list_view_compat);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDivider(null);
        return listView;
    }

    /**
     * Builds a vertical RecyclerView list. For a ContentAdapter, the controller links itself to
     * the adapter, so selection state lives in mCheckedItem and mCheckedItems. Other
     * RecyclerAdapter types only get the item listener, and any other adapter gets neither.
     */
    private RecyclerView generateListView(RecyclerView.Adapter<?> adapter,
                                          OnItemClickListener itemClickListener) {
        View resultView = mInflater.inflate(R.layout.os_prompt_dialog_list, mContainer, false);
        RecyclerView recyclerView = resultView.findViewById(R.id.os_damp_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (adapter instanceof RecyclerAdapter) {
            ((RecyclerAdapter<?, ?>) adapter).setOnItemClickListener(itemClickListener);
            if (adapter instanceof ContentAdapter) {
                mContentAdapter = (ContentAdapter) adapter;
                mContentAdapter.setWeakReference(this);
            }
        }
        recyclerView.setAdapter(adapter);
        // While Utils.VERSION_T_GO is false, an over-scroll helper is attached. If the list's
        // parent is an OSScrollbarLayout, each over-scroll offset is forwarded to it so its
        // scrollbar follows the stretched list.
        if (!Utils.VERSION_T_GO) {
            OverScrollHelper dkHelper = OverScrollHelperFactory.setUpOverScroll(recyclerView, 0, false);
            View scrollbarLayout = resultView.findViewById(R.id.os_damp_list_view_parent);
            if (scrollbarLayout instanceof OSScrollbarLayout && dkHelper != null) {
                OSScrollbarLayout scrollBarLayout = (OSScrollbarLayout) scrollbarLayout;
                scrollBarLayout.setOverScrollView(recyclerView);
                dkHelper.setOverScrollUpdateListener(new OnOverScrollUpdateListener() {
                    @Override
                    public void onOverScrollUpdated(float v) {
                        scrollBarLayout.onOverScrollUpdated(v);
                    }
                });
            }
        }
        return recyclerView;
    }

    /**
     * Each of these three helpers returns fresh params that fill the width and wrap the height.
     * Content goes below the title id, the custom area below the content id, and the title at the
     * top of the parent. RelativeLayout resolves these rules by view id, which is why setupView
     * gives the title its id before placing content below it.
     */
    private RelativeLayout.LayoutParams getLayoutParamsContentLayout() {
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_damping_layout_title);
        return contentLp;
    }

    private RelativeLayout.LayoutParams getLayoutParamsCustomLayout() {
        RelativeLayout.LayoutParams customViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customViewLp.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_damping_layout_content);
        return customViewLp;
    }

    private RelativeLayout.LayoutParams getLayoutParamsTitleLayout() {
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return titleLp;
    }

    /**
     * A view counts as a picker only when it is a VISIBLE OSDateTimePicker. A hidden root group is
     * still searched through its visible children, from the last index down.
     */
    private boolean hasPickView(View view) {
        if (view.getVisibility() == View.VISIBLE && view instanceof OSDateTimePicker) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup vg = (ViewGroup) view;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            View child = vg.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (hasPickView(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the event as outside when either coordinate lies beyond the view's bounds padded by
     * the window touch slop on every side. With a slop of 8 px and a width of 1080, x = 1088 is
     * inside and x = 1089 is outside, and x = -9 is outside as well.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event, View view) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        return x < -slop || y < -slop
                || x > (view.getWidth() + slop)
                || y > (view.getHeight() + slop);
    }

    /**
     * Used when no button is set: the container's bottom margin becomes mNoBtnBottomInsets in
     * place of the button-height margin setupButtons would otherwise give.
     */
    private void noButtonInsets() {
        FrameLayout.LayoutParams rlLp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        rlLp.setMargins(0, 0, 0, mNoBtnBottomInsets);
    }

    /**
     * Shows the title row's icon view with the drawable. Nothing happens if the title layout has
     * no view with that id.
     */
    private void setIconContent(Drawable icon) {
        ImageView iconView = mTitleView.findViewById(R.id.iconImg);
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * 设置列表在单选或多选情况下的确定按钮可用状态
     */
    private void setListPositiveButtonStatus() {
        // Runs only when the caller disabled the positive button. The button then follows whether
        // any item is checked. Adapter-backed lists count mCheckedItems, or read mCheckedItem in
        // single mode. Plain ListViews use their
        // own checked count. Any other view type leaves the button as it is.
        if (mPositiveButtonEnable || mButtonPositive == null || mListView == null) return;

        boolean bEnable;
        if (mContentAdapter != null) {
            // Single-choice adapters keep their selection in mCheckedItem, not mCheckedItems.
            bEnable = mContentAdapter.mChoiceMode == ListView.CHOICE_MODE_SINGLE
                    ? mCheckedItem >= 0 : mContentAdapter.getCheckedItemCount() > 0;
        } else {
            if (!(mListView instanceof ListView)) return;
            bEnable = ((ListView) mListView).getCheckedItemCount() > 0;
        }
        mButtonPositive.setEnabled(bEnable);
    }

    /**
     * Builds the RecyclerView list for multi-choice use. Each click toggles the row through the
     * adapter, then refreshes the positive button, then reports the new checked state, so the
     * listener sees the state after the toggle.
     */
    private void setMultiChoiceList(RecyclerView.Adapter<?> adapter,
                                    final DialogInterface.OnMultiChoiceClickListener listener) {
        mListView = generateListView(adapter, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && mListView != null && mContentAdapter != null) {
                    // Items cannot be toggled here while mCheckedItems is null.
                    if (mCheckedItems != null) {
                        mContentAdapter.setSelectedPst(position);
                    }
                    setListPositiveButtonStatus();
                    listener.onClick(mDialogInterface, position,
                            mContentAdapter.isItemChecked(position));
                }
            }
        });
    }

    /**
     * Fills mBtnLayout with the button row and sets mContainer's bottom margin so the content ends
     * above the buttons. With no button at all, it applies the no-button inset and returns before
     * any Button field is assigned, so getButton keeps returning what it did before.
     */
    private void setupButtons(boolean hasFrame) {
        if (!mHasPositiveButton && !mHasNegativeButton && !mHasNeutralButton) {
            noButtonInsets();
            return;
        }
        if (hasFrame && canTextInput(mFrameContainer)) {
            // 有输入框时按钮横向排列
            mIsButtonVertical = false;
        } else {
            // Outside the text-input case, a divider row goes above the buttons. setFlags gets the
            // same value as both flag and mask, so only the bit named inline changes on the
            // window.
            View buttonSep = mInflater.inflate(R.layout.os_dialog_horizontal_divider, mBtnLayout, false);
            mBtnLayout.addView(buttonSep);
            mWindow.setFlags(/*FLAG_ALT_FOCUSABLE_IM*/ 0x00020000, /*FLAG_ALT_FOCUSABLE_IM*/ 0x00020000);
        }
        // One inflated layout holds all three buttons, and each absent one is hidden with GONE.
        // Each lookup result is used without a null check, so both the vertical and horizontal
        // layouts must contain all three ids.
        View buttonSep = mInflater.inflate(mIsButtonVertical ? R.layout.os_prompt_dialog_buttons_vertical : R.layout.os_prompt_dialog_buttons_horizontal, mBtnLayout, false);
        mButtonPositive = buttonSep.findViewById(R.id.btn_positive);
        if (mHasPositiveButton) {
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setOnClickListener(mButtonListener);
            // With a single check box, the positive button starts enabled only if the box is
            // checked. Otherwise it takes mPositiveButtonEnable.
            if (mCheckedView != null) {
                mButtonPositive.setEnabled(mCheckedView.isChecked());
            } else {
                mButtonPositive.setEnabled(mPositiveButtonEnable);
            }
            if (mIsAlert) {
                mButtonPositive.setTextColor(ContextCompat.getColor(mContext, R.color.os_dialog_positive_btn_alert_color));
            }
        } else {
            mButtonPositive.setVisibility(View.GONE);
        }
        mButtonNegative = buttonSep.findViewById(R.id.btn_negative);
        if (mHasNegativeButton) {
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setOnClickListener(mButtonListener);
        } else {
            mButtonNegative.setVisibility(View.GONE);
        }
        mButtonNeutral = buttonSep.findViewById(R.id.btn_neutral);
        if (mHasNeutralButton) {
            mButtonNeutral.setText(mButtonNeutralText);
            mButtonNeutral.setOnClickListener(mButtonListener);
        } else {
            mButtonNeutral.setVisibility(View.GONE);
        }
        // A visible date-time picker in the custom area switches all three buttons to the nrsp
        // text size, given in px.
        if (mFrameContainer != null && hasPickView(mFrameContainer)) {
            mButtonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.os_dialog_button_text_size_nrsp));
            mButtonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.os_dialog_button_text_size_nrsp));
            mButtonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.os_dialog_button_text_size_nrsp));
        }

        mBtnLayout.addView(buttonSep);
        // The container's bottom margin equals the button row height plus a gap. A horizontal row
        // counts one button height; a vertical row counts one height per shown button, so with
        // height H and positive plus negative set the margin is 2H plus the gap. Input dialogs and
        // list dialogs use the margin_10 gap, and other dialogs use the plain divider margin.
        if (mContainer != null) {
            int btnLayoutH = (int) mContext.getResources().getDimension(R.dimen.os_dialog_button_height);
            if (mIsButtonVertical) {
                btnLayoutH = btnLayoutH * (mHasPositiveButton ? 1 : 0) + btnLayoutH * (mHasNegativeButton ? 1 : 0) + btnLayoutH * (mHasNeutralButton ? 1 : 0);
            }
            FrameLayout.LayoutParams rlLp = null;
            if (mIsInputDialog) {
                rlLp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
                btnLayoutH += (int) mContext.getResources().getDimension(R.dimen.os_dialog_divider_margin_10);
                rlLp.setMargins(0, 0, 0, btnLayoutH);
            } else {
                rlLp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();

                if (mListView != null) {
                    btnLayoutH += (int) mContext.getResources().getDimension(R.dimen.os_dialog_divider_margin_10);
                } else {
                    btnLayoutH += (int) mContext.getResources().getDimension(R.dimen.os_dialog_divider_margin);
                }
                rlLp.setMargins(0, 0, 0, btnLayoutH);
            }
        }
    }

    /**
     * Rebuilds mContainer and mBtnLayout from the stored parts, clearing both first so a second
     * call does not duplicate children. The title gets its id before anything else, so later BELOW
     * rules can anchor on it.
     */
    private void setupView() {
        mContainer.removeAllViews();
        mBtnLayout.removeAllViews();

        // These presence flags are read once, so every layout choice below reflects the state set
        // before installContent.
        final boolean hasTitle = mTitleView != null;
        final boolean hasScrollMessage = mScrollMessageView != null;
        final boolean hasFrame = mFrameContainer != null;
        final boolean hasList = mListView != null;

        if (hasTitle) {
            mTitleView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.os_altitude_secondary_color));
            mTitleView.setId(R.id.os_module_dialog_damping_layout_title);
        }
        // Top padding separates the message from a title. With no title but a custom area, the
        // padding moves to the bottom, above that area.
        if (hasScrollMessage) {
            if (hasTitle) {
                mScrollMessageView.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.os_dialog_message_padding_top), 0, 0);
            } else if (hasFrame) {
                mScrollMessageView.setPadding(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.os_dialog_message_padding_top));
            } else {
                mScrollMessageView.setPadding(0, 0, 0, 0);
            }
            if (hasTitle) {
                mContainer.addView(mScrollMessageView, getLayoutParamsContentLayout());
            } else {
                mContainer.addView(mScrollMessageView);
            }
        }
        // A list is shown only when there is no message. The container receives the list's parent,
        // the wrapper inflated in generateListView, not the list itself.
        if (hasList && !hasScrollMessage) {
            ViewGroup scrollLayout = (ViewGroup) mListView.getParent();
            if (hasTitle) {
                mContainer.addView(scrollLayout, getLayoutParamsContentLayout());
            } else {
                mContainer.addView(scrollLayout);
            }
        }
        // With both a list and a title, the title text gets start, end and bottom padding and no
        // top padding.
        if (hasList && hasTitle) {
            final TextView textVew = getTitleView();
            if (textVew != null) {
                int startEndPadding = (int) mContext.getResources().getDimension(R.dimen.os_dialog_padding_left_right);
                int paddingEnd = (int) mContext.getResources().getDimension(R.dimen.os_dialog_title_padding_end);
                int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.os_dialog_title_padding_bottom);
                textVew.setPaddingRelative(startEndPadding, 0, paddingEnd, paddingBottom);
            }
        }
        // A list without a title drops the container's own padding.
        if (hasList && !hasTitle) {
            mContainer.setPadding(0, 0, 0, 0);
        }
        // The custom area goes below the message when there is one, after the list when there is a
        // list, and below the title otherwise.
        if (hasFrame) {
            RelativeLayout.LayoutParams rlLp;
            if (hasScrollMessage) {
                // 消息区域高度为自适应
                rlLp = (RelativeLayout.LayoutParams) mScrollMessageView.getLayoutParams();
                rlLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mScrollMessageView.setLayoutParams(rlLp);
            } else if (!hasList) {
                if (hasPickView(mFrameContainer)) {
                    if (mTitleView != null) {
                        final TextView titleView = mTitleView.findViewById(R.id.text_title);
                        if (titleView != null) {
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.os_body_font_nrsp));
                            final int sidePadding = mContext.getResources().getDimensionPixelSize(R.dimen.os_dialog_padding_left_right);
                            int startPadding = (int) (sidePadding / 1.5F);
                            titleView.setPaddingRelative(sidePadding, 0, startPadding, 0);
                        }
                    }
                }
            } else if (mContainer.indexOfChild((ViewGroup) mListView.getParent()) != -1) {
                rlLp = (RelativeLayout.LayoutParams) mFrameContainer.getLayoutParams();
                rlLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                rlLp.addRule(RelativeLayout.BELOW, R.id.os_damp_list_view_parent);
                mFrameContainer.setLayoutParams(rlLp);
            }
            if (hasScrollMessage) {
                mFrameContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.os_altitude_secondary_color));
                // 自定义区域位于内容之下
                mContainer.addView(mFrameContainer, getLayoutParamsCustomLayout());
            } else if (hasList) {
                ViewGroup scrollVg = (ViewGroup) mListView.getParent();
                // The check is posted to the wrapper's queue, so the heights are read later rather
                // than now, before the views are laid out.
                scrollVg.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the wrapper is shorter than the list, or the custom area got less
                        // than its recorded natural height, the custom area is pinned to the
                        // bottom. The wrapper is then fitted between the title and the custom
                        // view's id. A recorded height of 0 skips the second test.
                        if (scrollVg.getHeight() < mListView.getHeight()
                                || (mFrameContainerTrueHeight > 0 && mFrameContainer.getHeight() < mFrameContainerTrueHeight)
                        ) {
                            // 列表或自定义区域未能完整显示时，自定义区域固定在底部
                            RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) mFrameContainer.getLayoutParams();
                            rlLp.removeRule(RelativeLayout.BELOW);
                            rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            mFrameContainer.setLayoutParams(rlLp);
                            rlLp = (RelativeLayout.LayoutParams) scrollVg.getLayoutParams();
                            rlLp.removeRule(RelativeLayout.BELOW);
                            rlLp.addRule(RelativeLayout.BELOW, R.id.os_module_dialog_damping_layout_title);
                            rlLp.addRule(RelativeLayout.ABOVE, R.id.os_module_dialog_custom_view);
                            scrollVg.setLayoutParams(rlLp);
                        }
                    }
                });
                mFrameContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.os_altitude_secondary_color));
                // Added without new params, so the container keeps the BELOW rule already set on
                // the custom area's own params.
                mContainer.addView(mFrameContainer);
            } else {
                // 自定义区域位于标题之下
                mContainer.addView(mFrameContainer, getLayoutParamsContentLayout());
            }
        }
        // 标题栏如果没有添加则默认添加到container最上方
        if (hasTitle) {
            if (mContainer.indexOfChild(mTitleView) == -1) {
                mContainer.addView(mTitleView, getLayoutParamsTitleLayout());
            }
        }
        // hasFrame is passed so setupButtons checks for a text input only when a custom area
        // exists.
        setupButtons(hasFrame);
    }

    /**
     * Returns the Button assigned by setupButtons, which only installContent reaches, so every
     * result is null before that. A which value other than the three button constants also gives
     * null.
     */
    public Button getButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;

            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;

            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;

            default:
                return null;
        }
    }

    public CheckedTextView getCheckedView() {
        return mCheckedView;
    }

    /**
     * 判断是不是某个AppDialogFragment的子类
     *
     * @return true 表示是
     */
    public boolean getIsAppDialogFragment() {
        return mIsAppDialogFragment;
    }

    public View getListView() {
        return mListView;
    }

    public int getNoBtnBottomInsets() {
        return mNoBtnBottomInsets;
    }

    /**
     * Null until one of the title setters or setIcon has inflated the title row.
     */
    public TextView getTitleView() {
        return mTitleView != null ? mTitleView.findViewById(R.id.text_title) : null;
    }

    /**
     * 对话框是否有输入能力。
     *
     * @return true 有输入能力
     */
    public boolean haveInputAbility() {
        // True for a dialog marked as an input dialog, or when a visible edit box is found in the
        // container or the custom area. The container check sees the custom area only after
        // setupView has added it.
        if (mIsInputDialog) {
            return true;
        }
        if (mContainer != null && canTextInput(mContainer)) {
            return true;
        }
        return mFrameContainer != null && canTextInput(mFrameContainer);
    }

    /**
     * Call this after all setters that record the title, message, list, custom view and buttons.
     * setupView builds the layout from those fields, and setters that only store a field show
     * nothing until it runs.
     */
    public void installContent() {
        mWindow.setContentView(mView);
        mWindow.setWindowAnimations(R.style.OsInputDialogAnimStyle);
        setupView();
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return mCancelOutSide;
    }

    /**
     * 外部定制ListView的时候，需要使用这个
     *
     * @param listener 被定制监听
     */
    public void onPrepareListView(PromptParams.OnPrepareListViewListener listener) {
        // Only ListView lists reach the listener; with a RecyclerView list it is never called.
        if (mListView instanceof ListView) {
            listener.onPrepareListView((ListView) mListView);
        }
    }

    /**
     * 设置dialog是否在点击按钮之后，自动消失
     *
     * @param autoDismiss true 表示在点击按钮后，自动消失，默认为true
     */
    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    /**
     * Empty or null text means no button, and the call is ignored. Without a caller Message, a
     * listener is wrapped in one aimed at mHandler, with the button constant as what and the
     * listener as obj; ButtonHandler casts obj back. With neither a Message nor a listener, the
     * button still shows and a click only dismisses when auto-dismiss is on.
     */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(which, listener);
        }

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                mHasPositiveButton = true;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                mHasNegativeButton = true;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                mHasNeutralButton = true;
                break;

            // Any which other than the three button constants throws IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * 设置是否竖排显示按钮,默认是横向显示
     */
    public void setButtonVertical(boolean buttonVertical) {
        mIsButtonVertical = buttonVertical;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        mCancelOutSide = cancelable;
    }

    /**
     * For a ListView, the row is checked and scrolled into view. For a RecyclerView only the field
     * changes, and the rows show it the next time ContentAdapter binds them.
     */
    public void setCheckedItem(int checkedItem) {
        mCheckedItem = checkedItem;
        if (mListView instanceof ListView) {
            ((ListView) mListView).setItemChecked(checkedItem, true);
            ((ListView) mListView).setSelection(checkedItem);
        }
    }

    /**
     * 设置Message是否开启ElegantTextHeight。
     *
     * @param elegantTextHeight {@link android.graphics.Paint#isElegantTextHeight()}
     */
    public void setElegantTextHeight(boolean elegantTextHeight) {
        // Touches the message view only when the requested value differs from the one its paint
        // already has. Without a message view it does nothing.
        if (mScrollMessageView != null) {
            TextView messageView = mScrollMessageView.findViewById(R.id.text_message);
            if (messageView != null && elegantTextHeight != messageView.getPaint().isElegantTextHeight()) {
                messageView.setElegantTextHeight(elegantTextHeight);
            }
        }
    }

    /**
     * Creates the title row if needed, so an icon alone gives the dialog a title area. The call is
     * skipped only when the new icon is null and no icon is stored.
     */
    public void setIcon(Drawable icon) {
        if (mIcon != icon || icon != null) {
            if (mTitleView == null) {
                mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            }
            setIconContent(icon);
            mIcon = icon;
        }
    }

    public void setIsAlert(boolean isAlert) {
        mIsAlert = isAlert;
    }

    /**
     * 标记这个对话框是否属于AppDialogFragment
     */
    public void setIsAppDialogFragment(boolean fragment) {
        mIsAppDialogFragment = fragment;

    }

    public void setIsInputDialog(boolean inputDialog) {
        mIsInputDialog = inputDialog;
    }

    /**
     * Reads the label column from the cursor's current position to its end into a ContentAdapter
     * with no choice mode. Any exception is printed and swallowed, leaving the list unset, and the
     * cursor is not closed here.
     */
    public void setList(Cursor cursor, String label, DialogInterface.OnClickListener listener) {
        try {
            List<CharSequence> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(label)));
            }
            setList(new ContentAdapter(list), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row click reports the position and then dismisses the dialog. With a null listener, clicks
     * do nothing, not even dismiss.
     */
    public void setList(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mListView = generateListView(adapter, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                    mDialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * Follows the same click rules as the ListView version. A ContentAdapter from the array or
     * cursor overloads has choice mode NONE, so its rows get no check drawable.
     */
    public void setList(RecyclerView.Adapter<?> adapter,
                        final DialogInterface.OnClickListener listener) {
        mListView = generateListView(adapter, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                    mDialogInterface.dismiss();
                }
            }
        });
    }

    /**
     * Wraps items in a ContentAdapter with no choice mode, so rows show text only, and a click
     * reports the index into items.
     */
    public void setList(CharSequence[] items, DialogInterface.OnClickListener listener) {
        List<CharSequence> list = Arrays.asList(items);
        setList(new ContentAdapter(list), listener);
    }

    /**
     * Replaces the text of an existing message view in place. Without one, it calls
     * setMessageView, which skips empty text, so an empty first message adds no message area.
     */
    public void setMessage(CharSequence text) {
        if (mScrollMessageView != null) {
            TextView messageView = mScrollMessageView.findViewById(R.id.text_message);
            messageView.setText(text);
        } else {
            setMessageView(text);
        }
    }

    /**
     * Each non-empty call inflates a fresh message view and replaces the stored one. Empty text
     * keeps whatever view is already stored.
     */
    public void setMessageView(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mScrollMessageView = (DampingLayout) mInflater.inflate(R.layout.os_prompt_dialog_message, mContainer, false);
            TextView messageView = mScrollMessageView.findViewById(R.id.text_message);
            messageView.setText(text);
        }
    }

    /**
     * Builds mCheckedItems from the selectedKey column, where only the integer 1 counts as
     * checked, so 0, 2 or -1 all start unchecked. The array is sized from the rows read, so it
     * matches the adapter's item count. Exceptions are printed and swallowed.
     */
    public void setMultiChoiceList(Cursor cursor, String valueKey, String selectedKey,
                                   DialogInterface.OnMultiChoiceClickListener listener) {
        try {
            List<CharSequence> list = new ArrayList<>();
            List<Boolean> selected = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(valueKey)));
                selected.add(cursor.getInt(cursor.getColumnIndex(selectedKey)) == 1);
            }
            mCheckedItems = new boolean[selected.size()];
            for (int i = 0; i < mCheckedItems.length; i++) {
                mCheckedItems[i] = selected.get(i);
            }
            setMultiChoiceList(new ContentAdapter(list, ListView.CHOICE_MODE_MULTIPLE), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dealCheckItems runs first, so mCheckedItems has one entry per item before the adapter reads
     * it.
     */
    public void setMultiChoiceList(CharSequence[] items, boolean[] checkedItems,
                                   DialogInterface.OnMultiChoiceClickListener listener) {
        dealCheckItems(items, checkedItems);
        List<CharSequence> list = Arrays.asList(items);
        setMultiChoiceList(new ContentAdapter(list, ListView.CHOICE_MODE_MULTIPLE), listener);
    }

    /**
     * 设置没有按钮时的底部间距。
     *
     * @param insetsBottom 底部间距,单位是px。
     */
    public void setNoBtnBottomInsets(int insetsBottom) {
        mNoBtnBottomInsets = insetsBottom;
    }

    /**
     * 强制设置正向按钮是否可用，如果设置为false，将表示如果是单选，复选，可以通过回调的方式决定按钮的enable状态
     *
     * @param positiveButtonEnable true 表示可用，false表示都不可用；默认为true
     */
    public void setPositiveButtonEnable(boolean positiveButtonEnable) {
        this.mPositiveButtonEnable = positiveButtonEnable;
    }

    /**
     * Replaces any custom view with a single check box row. A click flips the box, sets the
     * positive button's enabled state to match, and reports which 0 to the listener. Empty content
     * skips everything.
     */
    public void setSingleChecked(CharSequence content, boolean checked, DialogInterface.OnClickListener listener) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        setView(R.layout.os_prompt_dialog_singlechecked, null);
        if (mFrameContainer != null) {
            mCheckedView = mFrameContainer.findViewById(R.id.text_choice);
            mCheckedView.setCompoundDrawablesRelativeWithIntrinsicBounds(OSCheckedDrawable.getInstance(mContext), null, null, null);

            if (mCheckedView != null) {
                mCheckedView.setText(content);
                mCheckedView.setChecked(checked);
                mCheckedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCheckedView.setChecked(!mCheckedView.isChecked());
                        if (mButtonPositive != null) {
                            mButtonPositive.setEnabled(mCheckedView.isChecked());
                        }
                        if (listener != null) {
                            listener.onClick(mDialogInterface, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the cursor the same way as the cursor setList, but the adapter is in single-choice
     * mode, so rows show a radio drawable and a click moves the selection.
     */
    public void setSingleChoiceList(Cursor cursor, String label, DialogInterface.OnClickListener listener) {
        try {
            List<CharSequence> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(label)));
            }
            setSingleChoiceList(new ContentAdapter(list, ListView.CHOICE_MODE_SINGLE), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A click reports the position without dismissing and then refreshes the positive button. In
     * single-choice mode the ListView tracks its own checked row, and setListPositiveButtonStatus
     * reads that through getCheckedItemCount.
     */
    public void setSingleChoiceList(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        mListView = generateListView(adapter, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                }
                setListPositiveButtonStatus();
            }
        });
        if (mListView instanceof ListView) {
            ((ListView) mListView).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    /**
     * The order per click is: the listener hears the position, the adapter moves the selection in
     * mCheckedItem, then the positive button is refreshed. The listener therefore runs before
     * mCheckedItem changes.
     */
    public void setSingleChoiceList(RecyclerView.Adapter<?> adapter,
                                    final DialogInterface.OnClickListener listener) {
        mListView = generateListView(adapter, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    listener.onClick(mDialogInterface, position);
                }
                if (mContentAdapter != null) {
                    mContentAdapter.setSelectedPst(position);
                }
                setListPositiveButtonStatus();
            }
        });
    }

    /**
     * A click on row i reports i and selects it. mCheckedItem starts at -1, so no row starts
     * selected unless setCheckedItem is called.
     */
    public void setSingleChoiceList(CharSequence[] items, DialogInterface.OnClickListener listener) {
        List<CharSequence> list = Arrays.asList(items);
        setSingleChoiceList(new ContentAdapter(list, ListView.CHOICE_MODE_SINGLE), listener);
    }

    /**
     * With a title row already present, the text is replaced even when empty. Otherwise
     * setTitleView creates the row only for non-empty text.
     */
    public void setTitle(CharSequence text) {
        if (mTitleView != null) {
            TextView textView = mTitleView.findViewById(R.id.text_title);
            textView.setText(text);
        } else {
            setTitleView(text);
        }
    }

    /**
     * 设置标题文字单行显示以及文字末尾省略号
     */
    public void setTitleSingleLine() {
        // Creates the title row if needed, so the single-line setting sticks even when called
        // before setTitle.
        if (mTitleView == null) {
            mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
        }
        final TextView textView = mTitleView.findViewById(R.id.text_title);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTitleView(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            if (mTitleView == null) {
                mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            }
            TextView textView = mTitleView.findViewById(R.id.text_title);
            textView.setText(title);
        }
    }

    /**
     * Has no lasting effect before installContent, because setupView sets the title background
     * again.
     */
    public void setTitleViewBg(int color) {
        if (mTitleView != null) {
            mTitleView.setBackgroundColor(color);
        }
    }

    /**
     * Makes the top-title text visible in the tertiary text color. Empty text changes nothing.
     */
    public void setTopTitle(CharSequence topTitle) {
        if (!TextUtils.isEmpty(topTitle)) {
            if (mTitleView == null) {
                mTitleView = (LinearLayout) mInflater.inflate(R.layout.os_prompt_dialog_title, mContainer, false);
            }
            TextView textTopTitle = mTitleView.findViewById(R.id.text_top_title);
            textTopTitle.setTextColor(ContextCompat.getColor(mContext, R.color.os_text_tertiary_color));
            textTopTitle.setVisibility(View.VISIBLE);
            textTopTitle.setText(topTitle);
        }
    }

    /**
     * With both arguments given, layoutResID wins and view is ignored; with 0 and null nothing
     * changes. Each call replaces the whole custom area. The natural height is recorded for
     * setupView's posted check, and if no measured height exists yet, measure(0, 0) asks for its
     * size with UNSPECIFIED width and height.
     */
    public void setView(int layoutResID, View view) {
        if (layoutResID != 0 || view != null) {
            mFrameContainer = (FrameLayout) mInflater.inflate(R.layout.os_prompt_dialog_view, mContainer, false);
            if (layoutResID != 0) {
                mFrameContainer.addView(mInflater.inflate(layoutResID, mFrameContainer, false));
            } else {
                mFrameContainer.addView(view);
            }
            mFrameContainerTrueHeight = mFrameContainer.getMeasuredHeight();
            if (mFrameContainerTrueHeight == 0) {
                mFrameContainer.measure(0, 0);
                mFrameContainerTrueHeight = mFrameContainer.getMeasuredHeight();
            }
        }
    }

    /**
     * An UP event outside the decor view's bounds plus slop counts, and so does ACTION_OUTSIDE.
     * DOWN and MOVE outside do not, so a gesture that ends inside does not close the dialog.
     */
    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        boolean isUp = event.getAction() == MotionEvent.ACTION_UP;
        boolean isOutside = isOutOfBounds(context, event, mWindow.getDecorView()) && isUp;
        boolean isOutsideAction = event.getAction() == MotionEvent.ACTION_OUTSIDE;
        return isOutside || isOutsideAction;
    }

    /**
     * Each click copies the stored Message with Message.obtain, because a Message can be sent only
     * once and the stored one must stay for later clicks. When both messages target mHandler, the
     * copy is queued before the dismiss, so the button callback runs first.
     */
    private final View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if ((v == mButtonPositive) && mButtonPositiveMessage != null) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if ((v == mButtonNegative) && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if ((v == mButtonNeutral) && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            if (mAutoDismiss) {
                mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
            }
        }
    };

    /**
     * 处理按钮点击回调与关闭对话框的消息
     */
    private static final class ButtonHandler extends Handler {
        /**
         * 关闭对话框
         */
        private static final int MSG_DISMISS_DIALOG = 1;


        /**
         * Held weakly, so queued messages do not keep the dialog reachable. If it has been
         * collected, the listener receives null as its dialog.
         */
        private final WeakReference<DialogInterface> mDialog;

        ButtonHandler(DialogInterface dialogInterface) {
            mDialog = new WeakReference<>(dialogInterface);
        }

        /**
         * Button messages carry the listener in obj and the button constant in what. Those
         * constants are -1, -2 and -3, so they never equal MSG_DISMISS_DIALOG's 1. The dismiss
         * message carries the dialog in obj instead. Any exception from a callback is caught and
         * printed rather than thrown to the looper.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DialogInterface.BUTTON_POSITIVE:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_NEUTRAL:
                        final DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) msg.obj;
                        listener.onClick(mDialog.get(), msg.what);
                        break;

                    case MSG_DISMISS_DIALOG:
                        ((DialogInterface) msg.obj).dismiss();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only the row texts and the choice mode; all selection state lives on the controller
     * and is reached through mWeakReference, which generateListView sets. Until it is set, rows
     * bind text only and every selection query answers false or 0.
     */
    private static final class ContentAdapter extends RecyclerAdapter<CharSequence, ContentHolder> {
        private final int mChoiceMode;
        private WeakReference<PromptController> mWeakReference;

        protected ContentAdapter(List<CharSequence> dataList) {
            this(dataList, ListView.CHOICE_MODE_NONE);
        }

        protected ContentAdapter(List<CharSequence> dataList, int choiceMode) {
            super(dataList);
            this.mChoiceMode = choiceMode;
        }

        /**
         * Counts the true entries in the controller's mCheckedItems, so {true, false, true} gives
         * 2. Single-choice selection is not counted here, which is why setListPositiveButtonStatus
         * reads mCheckedItem for that mode.
         */
        public int getCheckedItemCount() {
            if (mWeakReference == null || mWeakReference.get() == null) return 0;
            if (mWeakReference.get().mCheckedItems != null) {
                boolean[] items = mWeakReference.get().mCheckedItems;
                int count = 0;
                for (boolean item : items) {
                    if (item) count++;
                }
                return count;
            }
            return 0;
        }

        /**
         * Bounds-checked: a position outside mCheckedItems answers false instead of throwing.
         */
        public boolean isItemChecked(int position) {
            if (mWeakReference == null || mWeakReference.get() == null) return false;
            if (mWeakReference.get().mCheckedItems != null) {
                final boolean[] items = mWeakReference.get().mCheckedItems;
                return (position >= 0 && position < items.length) && items[position];
            }
            return false;
        }

        @Override
        public void onBindViewHolder(ContentHolder holder, int position, CharSequence payload) {
            holder.mCheckedTextView.setText(mDataList.get(position));
            if (mWeakReference == null || mWeakReference.get() == null) return;
            // Single-choice rows compare their position with mCheckedItem. Multi-choice rows index
            // mCheckedItems directly, so that array needs an entry for every bound position. Mode
            // NONE leaves the check state as it is.
            if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                holder.mCheckedTextView.setChecked(mWeakReference.get().mCheckedItem == position);
            } else if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                final boolean[] items = mWeakReference.get().mCheckedItems;
                holder.mCheckedTextView.setChecked(items != null && items[position]);
            }
        }

        @Override
        public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ContentHolder contentHolder = new ContentHolder(parent);
            contentHolder.setSetOnClickListener(mOnItemClickListener != null);
            contentHolder.setChoiceMode(mChoiceMode);
            return contentHolder;
        }

        /**
         * In single mode it refreshes the old row, then stores and refreshes the new one, passing
         * the new row's text as the change payload. A position at or beyond getItemCount is not
         * stored, but the old row is still refreshed. With 3 items, 0 selected and a click on 2,
         * row 0 is notified, mCheckedItem becomes 2 and row 2 is notified.
         */
        public void setSelectedPst(int position) {
            if (mWeakReference == null || mWeakReference.get() == null || position < 0) {
                return;
            }
            final int itemCount = getItemCount();
            if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                int preSelectedPst = mWeakReference.get().mCheckedItem;
                // 刷新原来选中的项
                if (preSelectedPst >= 0 && preSelectedPst < itemCount) {
                    notifyItemChanged(preSelectedPst, position < mDataList.size() ? mDataList.get(position) : null);
                }
                // 设置新的选择
                if (position < itemCount) {
                    mWeakReference.get().mCheckedItem = position;
                    notifyItemChanged(mWeakReference.get().mCheckedItem, position < mDataList.size() ? mDataList.get(position) : null);
                }
            } else if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                boolean[] checkedItems = mWeakReference.get().mCheckedItems;
                // Returns without toggling when the array is longer than the adapter's item count,
                // or when it is null. A shorter array is not
                // caught here, so the caller must keep indexes within mCheckedItems.
                if (checkedItems == null || checkedItems.length > itemCount) {
                    return;
                }
                // Flips the flag and rebinds only that row, so a click on row 1 of {false, false}
                // gives {false, true}.
                boolean value = checkedItems[position];
                checkedItems[position] = !value;
                notifyItemChanged(position, position < mDataList.size() ? mDataList.get(position) : null);
            }
        }

        public void setWeakReference(PromptController controller) {
            mWeakReference = new WeakReference<>(controller);
        }
    }

    /**
     * Row holder built from the compat list item layout. Its CheckedTextView shows both the row
     * text and the check drawable.
     */
    private static final class ContentHolder extends RecyclerAdapter.Holder {

        private final Context mContext;
        private final CheckedTextView mCheckedTextView;

        ContentHolder(ViewGroup parent) {
            super(parent, R.layout.os_prompt_dialog_list_item_compat);
            this.mContext = parent.getContext();
            mCheckedTextView = itemView.findViewById(R.id.text_list_item_compat);
        }

        /**
         * Single mode uses the radio drawable and multiple mode the check drawable, both on the
         * end side. Mode NONE leaves the text view's drawables as inflated.
         */
        public void setChoiceMode(int choiceMode) {
            Drawable drawable = null;
            if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                drawable = OSRadioDrawable.getInstance(mContext);
            } else if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                drawable = OSCheckedDrawable.getInstance(mContext);
            }
            if (drawable != null) {
                // 设置右侧或者结束端。
                mCheckedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }
        }
    }
}
