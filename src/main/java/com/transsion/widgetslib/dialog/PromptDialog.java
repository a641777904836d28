/*
 * Shows a themed prompt dialog whose title, message, buttons, custom view and list are all handled
 * by a PromptController tied to the dialog's own window. Builder writes settings into a
 * PromptParams. In create() it applies them to that controller, copies the cancel flags and
 * listeners onto the dialog, and sets the window background through Utils. The controller builds
 * its views only in onCreate, which Dialog runs on the first show(), so every setting applied
 * before then is present when the content is installed. An optional CallBack hears about show,
 * hide and configuration changes, and Builder2 presets the cancel behaviour by dialog type.
 */
package com.transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

public class PromptDialog extends Dialog {
    /**
     * Field initializers run after Dialog's constructor returns, so getContext() and getWindow()
     * already carry the resolved theme when the controller is created; the one controller lives as
     * long as the dialog.
     */
    private PromptController mController = new PromptController(getContext(), this, getWindow());

    /**
     * Null means nobody is notified; every use below checks for null first.
     */
    private CallBack mOnPromptDialogStatusChangedCallback;

    /**
     * Declared package-private, so only classes in this package can name the type that
     * setOnPromptDialogStatusChangedListener accepts.
     */
    interface CallBack {
        void onHide();

        void onShow();

        void onConfigurationChanged(Configuration newConfig);
    }

    public PromptDialog(Context context) {
        this(context, 0);
    }

    public PromptDialog(Context context, int theme) {
        // The theme is resolved before it reaches Dialog, so passing 0 gives the dialog
        // R.style.OS_Dialog_Alert_Base.
        super(context, resolveDialogTheme(context, theme));
    }

    protected PromptDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        this(context, 0);
        setCancelable(cancelable);
        // When the controller reports dialog-fragment mode, the cancel listener is not installed
        // here, but the cancelable flag above is still applied.
        if (!mController.getIsAppDialogFragment()) {
            setOnCancelListener(cancelListener);
        }
    }

    // Values below 0x1000000 are not resource ids, so fall back to the default dialog style.
    private static int resolveDialogTheme(Context context, int resId) {
        // For example, the value 0 passed by the shorter constructors and builders falls below the
        // threshold and becomes R.style.OS_Dialog_Alert_Base.
        if (resId >= 0x1000000) {
            return resId;
        } else {
            return R.style.OS_Dialog_Alert_Base;
        }
    }

    /**
     * PromptParams.apply registers buttons under DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE
     * and BUTTON_NEUTRAL, so those are the keys that match buttons set through the Builder.
     */
    public Button getButton(int whichButton) {
        return mController.getButton(whichButton);
    }

    public View getListView() {
        return mController.getListView();
    }

    @Override
    public void hide() {
        // The callback runs before super.hide(), so it observes the window while it is still
        // visible.
        if (mOnPromptDialogStatusChangedCallback != null) {
            mOnPromptDialogStatusChangedCallback.onHide();
        }
        super.hide();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the background from the controller's current cancel flags and input ability,
        // then resets the width, and only afterwards tells the callback, so the callback sees the
        // updated window.
        Utils.setDialogWindowBackGround(getContext(), this, mController.isCancelable(), mController.isCanceledOnTouchOutside(), mController.haveInputAbility());
        Utils.setDialogWidth(this);
        if(mOnPromptDialogStatusChangedCallback != null){
            mOnPromptDialogStatusChangedCallback.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate. The controller state filled in by Builder.create() is turned
        // into views here, and the width is set afterwards so that it applies to the installed
        // content.
        mController.installContent();
        Utils.setDialogWidth(this);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // The listener and the Message are alternatives: each overload passes null for the other
        // one.
        mController.setButton(whichButton, text, listener, null);
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
        mController.setButton(whichButton, text, null, msg);
    }

    public void setMessage(CharSequence message) {
        mController.setMessage(message);
    }

    public void setOnPromptDialogStatusChangedListener(CallBack callBack){
        // Passing null stops further notifications; only one callback is held at a time.
        this.mOnPromptDialogStatusChangedCallback = callBack;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle, so the text goes to the controller's title view instead of
        // the window title.
        mController.setTitle(title);
    }

    public void setTitleSingleLine() {
        mController.setTitleSingleLine();
    }

    public void setTitleTextAlignment(int textAlignment) {
        if (mController != null) {
            // Does nothing when the controller has no title view.
            TextView titleTextView = mController.getTitleView();
            if (titleTextView != null) {
                titleTextView.setTextAlignment(textAlignment);
            }
        }
    }

    public void setTitleTextDirection(int textDirection) {
        if (mController != null) {
            // Does nothing when the controller has no title view.
            TextView titleTextView = mController.getTitleView();
            if (titleTextView != null) {
                titleTextView.setTextDirection(textDirection);
            }
        }
    }

    public void setTitleViewBg(int color) {
        mController.setTitleViewBg(color);
    }

    public void setTopTitle(int resId) {
        // The string is looked up through the dialog's themed context before it is handed to the
        // controller.
        mController.setTopTitle(getContext().getResources().getString(resId));
    }

    public void setTopTitle(CharSequence topTitle) {
        mController.setTopTitle(topTitle);
    }

    public void setView(View view) {
        // Passes layout id 0 with an explicit view, the same pair that Builder.setView(View)
        // stores.
        mController.setView(0, view);
    }

    @Override
    public void show() {
        // On the first show the callback fires before onCreate, so the controller's content is not
        // yet installed when onShow runs.
        if (mOnPromptDialogStatusChangedCallback != null) {
            mOnPromptDialogStatusChangedCallback.onShow();
        }
        super.show();
    }

    /**
     * Integer type codes taken by Builder2. In the code shown, only NORMAL_LIST changes behaviour:
     * it is the one type that keeps the cancel defaults.
     */
    public static final class PromptDialogType {
        /**
         * 警告对话框
         */
        public static final int WARNING = 0;
        /**
         * 确认对话框
         */
        public static final int CONFIRM = 1;
        /**
         * 通知对话框
         */
        public static final int NOTIFY = 2;
        /**
         * 内容为列表的对话框
         */
        public static final int NORMAL_LIST = 3;
        /**
         * 单选列表对话框
         */
        public static final int SINGLE_CHOICE = 4;
        /**
         * 多选列表对话框
         */
        public static final int MULTI_CHOICE = 5;
    }

    public static class Builder {
        /**
         * Public, so callers may also change parameter fields directly before create(); create()
         * reads them only at that moment.
         */
        public final PromptParams P;
        /**
         * The dialog is created eagerly in the constructor, so create() and show() always return
         * this same instance, and calling create() again reapplies P to the same controller.
         */
        public PromptDialog dialog;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            // Both the params context and the dialog use the same resolved theme. Because
            // P.mContext is the themed wrapper, the resource-id setters below resolve text and
            // arrays against that theme.
            P = new PromptParams(new ContextThemeWrapper(context, resolveDialogTheme(context, themeResId)));
            dialog = new PromptDialog(P.mContext, resolveDialogTheme(context, themeResId));
        }

        public PromptDialog create() {
            // apply() runs first, so the controller holds every parameter before
            // haveInputAbility() is queried for the background.
            P.apply(dialog.mController);
            dialog.setCancelable(P.mCancelable);
            dialog.setCanceledOnTouchOutside(P.mCancelOutSide);

            // In dialog-fragment mode the cancel and dismiss listeners are not installed on the
            // dialog, while the key listener below is still set.
            if (!P.mIsAppDialogFragment) {
                dialog.setOnCancelListener(P.mOnCancelListener);
                dialog.setOnDismissListener(P.mOnDismissListener);
            }
            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener);
            }

            // Runs after apply() and the cancel setters, so the background reflects the final
            // cancelable, touch-outside and input state.
            Utils.setDialogWindowBackGround(P.mContext, dialog, P.mCancelable, P.mCancelOutSide, dialog.mController.haveInputAbility());
            return dialog;
        }

        public Context getContext() {
            return P.mContext;
        }

        /**
         * Every list setter writes the shared mOnClickListener, so the last call wins. When
         * several list sources are set, apply() picks items first, then the RecyclerView adapter,
         * then the ListAdapter, then the cursor.
         */
        public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * When both adapter kinds are set, apply() uses this RecyclerView adapter and ignores the
         * ListAdapter.
         */
        public Builder setAdapter(final RecyclerView.Adapter<?> adapter, final OnClickListener listener) {
            P.mRecyclerAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * 控制dialog 按钮 对于点击后是否dismiss
         *
         * @param dismiss true 后 消失 false 不消失
         */
        public Builder setAutoDismiss(boolean dismiss) {
            // Defaults to true in PromptParams.
            P.mAutoDismiss = dismiss;
            return this;
        }

        /**
         * 设置按钮是否垂直排版
         *
         * @param vertical 是否垂直
         */
        public Builder setButtonVertical(boolean vertical) {
            P.mIsButtonVertical = vertical;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        /**
         * 设置点击dialog 外部是否可以关闭dialog,
         *
         * @param canceledOutside true 是 false 否
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOutside) {
            P.mCancelOutSide = canceledOutside;
            return this;
        }

        public Builder setCursor(final Cursor cursor, final OnClickListener listener, String labelColumn) {
            // apply() uses the cursor only when no item array and neither adapter has been set.
            P.mCursor = cursor;
            P.mLabelColumn = labelColumn;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * 设置是否是优雅排版
         *
         * @param elegantFontHeight 是否优雅排版 true
         */
        public Builder setElegantTextHeight(boolean elegantFontHeight) {
            P.mElegant = elegantFontHeight;
            return this;
        }

        public Builder setIcon(int iconId) {
            P.mIcon = ContextCompat.getDrawable(P.mContext, iconId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            P.mIcon = icon;
            return this;
        }

        /**
         * 设置 PositiveButton 初始是否可用
         *
         * @param enabled true 是 false 否
         */
        public Builder setInitPositiveButtonEnable(boolean enabled) {
            P.mPositiveButtonEnable = enabled;
            return this;
        }

        /**
         * 设置是否为输入对话框
         *
         * @param isInputDialog
         */
        public void setInputDialog(boolean isInputDialog) {
            // Returns void, unlike the other setters, so it cannot be chained.
            P.mIsInputDialog = isInputDialog;
        }

        /**
         * 设置 Dialog 是否是嵌入Dialog Fragment use
         *
         * @param value
         */
        public Builder setIsAppDialogFragment(final boolean value) {
            P.mIsAppDialogFragment = value;
            return this;
        }

        public Builder setItems(int id,
                                final OnClickListener listener) {
            // The array is resolved immediately through the themed context, not when the dialog is
            // created.
            P.mItems = P.mContext.getResources().getTextArray(id);
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items,
                                final OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                           final OnMultiChoiceClickListener listener) {
            // The multi-choice flag takes precedence over single choice in apply(), and these
            // lists report taps through mOnCheckboxClickListener, not mOnClickListener.
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
                                           String labelColumn, final OnMultiChoiceClickListener listener) {
            // Used only if mItems is null when apply() runs; multi-choice mode ignores both
            // adapters.
            P.mCursor = cursor;
            P.mOnCheckboxClickListener = listener;
            P.mIsCheckedColumn = isCheckedColumn;
            P.mLabelColumn = labelColumn;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                           final OnMultiChoiceClickListener listener) {
            P.mItems = items;
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setNegativeButton(int textId,
                                         final OnClickListener listener) {
            P.mNegativeButtonText = P.mContext.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                                         final OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId,
                                        final OnClickListener listener) {
            P.mNeutralButtonText = P.mContext.getText(textId);
            P.mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text,
                                        final OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * 设置按钮底部的 insets，默认 0
         *
         * @param insets
         */
        public Builder setNoBtnBottomInsets(int insets) {
            P.mNoBtnInsets = insets;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            P.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            P.mOnItemSelectedListener = listener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setPositiveButton(int textId,
                                         final OnClickListener listener) {
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId,
                                         final boolean mIsAlert,
                                         final OnClickListener listener) {
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            // Only the overloads that take mIsAlert change that flag; the others leave the
            // previous value in place.
            P.mIsAlert = mIsAlert;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         final OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         final boolean mIsAlert,
                                         final OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            P.mIsAlert = mIsAlert;
            return this;
        }

        public Builder setSingleChecked(CharSequence text, boolean isChecked, final OnClickListener onClickListener) {
            // Shares mOnClickListener with the list setters, so apply() hands the same listener to
            // the list and to this checked row.
            P.mSingleCheckedText = text;
            P.mOnClickListener = onClickListener;
            P.mIsSingleChecked = isChecked;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                                            final OnClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            // Pushed to the controller only in single-choice mode; the default -1 leaves nothing
            // preselected.
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                            final OnClickListener listener) {
            P.mCursor = cursor;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mLabelColumn = labelColumn;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(final RecyclerView.Adapter<?> adapter, int checkedItem,
                                     final OnClickListener listener) {
            P.mRecyclerAdapter = adapter;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            final OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setTitle(int titleId) {
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setTopTitle(int topTitleId) {
            P.mTopTitle = P.mContext.getText(topTitleId);
            return this;
        }

        public Builder setTopTitle(CharSequence topTitle) {
            P.mTopTitle = topTitle;
            return this;
        }

        public Builder setView(int layoutResId) {
            // The two setView overloads clear each other's field, so only the latest choice,
            // layout id or view, is left set.
            P.mView = null;
            P.mViewLayoutResId = layoutResId;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            P.mViewLayoutResId = 0;
            return this;
        }

        public PromptDialog show() {
            PromptDialog dialog = create();
            // Returns the same instance held in the dialog field.
            dialog.show();
            return dialog;
        }
    }

    /**
     * A Builder whose type argument chooses the starting cancel behaviour.
     */
    public static class Builder2 extends Builder {
        public Builder2(Context context, int type) {
            this(context, 0, type);
        }

        public Builder2(Context context, int themeResId, int type) {
            super(context, themeResId);
            // For example, WARNING (0) makes the dialog non-cancelable and not closable by an
            // outside touch, while NORMAL_LIST keeps the PromptParams defaults of true. Setter
            // calls made later can still override either flag.
            if (type!=PromptDialogType.NORMAL_LIST){
                setCancelable(false);
                setCanceledOnTouchOutside(false);
            }
        }
    }
}
