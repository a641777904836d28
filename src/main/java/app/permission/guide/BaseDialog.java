/*
 * Runs a dialog with a message plus a negative and a positive button, whose views are found by id
 * lazily on first use. Builder-style setters fill in texts and store one listener per button, each
 * returning this so calls chain. initView blocks cancelling and sends both buttons' clicks to
 * onClick, which calls the matching stored listener and then dismisses while autoDismiss is true.
 */
package app.permission.guide;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;
import app.res.DialogViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 带消息和确定、取消两个按钮的对话框
 */

public abstract class BaseDialog extends BaseDialogFragment implements View.OnClickListener, DialogBuilder {
    /**
     * Each Lazy calls findViewById once, on its first getValue, and returns that same view on
     * later reads.
     */
    private final Lazy mBtnNegative;
    private final Lazy mBtnPositive;
    private final Lazy mLlButtons;
    private final Lazy mTvMessage;
    private final Lazy mTvTitle;
    /**
     * Set true in the constructor; when true, onClick dismisses after a button's listener runs,
     * and when false the dialog stays open.
     */
    private boolean autoDismiss;
    /**
     * Null until the matching set...Button call; onClick skips a null listener but still
     * dismisses.
     */
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public BaseDialog() {
        int messageId = DialogViewIds.tv_message;
        this.mTvMessage = LazyKt.lazy(() -> (TextView) findViewById(messageId));
        int titleId = DialogViewIds.tv_title;
        this.mTvTitle = LazyKt.lazy(() -> (TextView) findViewById(titleId));
        int negativeId = DialogViewIds.btn_negative;
        this.mBtnNegative = LazyKt.lazy(() -> (Button) findViewById(negativeId));
        int buttonsId = DialogViewIds.ll_buttons;
        this.mLlButtons = LazyKt.lazy(() -> (LinearLayout) findViewById(buttonsId));
        int positiveId = DialogViewIds.btn_positive;
        this.mBtnPositive = LazyKt.lazy(() -> (Button) findViewById(positiveId));
        this.autoDismiss = true;
    }

    /**
     * Fails with a null-check exception if the lazy lookup found no view with that id; the other
     * view getters behave the same way.
     */
    private final Button getBtnNegative() {
        Object value = this.mBtnNegative.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mBtnNegative>(...)");
        return (Button) value;
    }

    public final Button getBtnPositive() {
        Object value = this.mBtnPositive.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mBtnPositive>(...)");
        return (Button) value;
    }

    private final TextView getTvMessage() {
        Object value = this.mTvMessage.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mTvMessage>(...)");
        return (TextView) value;
    }

    @Override
    public boolean isTouchOutsideEnabled() {
        return false;
    }

    @Override
    public boolean isFocusEnabled() {
        return false;
    }

    /**
     * Cancelling by back and by an outside touch are both off, so the buttons are the only close
     * path here; this dialog handles both buttons' clicks.
     */
    @Override // BaseDialogFragment
    public void initView() {
        setDialogCancelable(false);
        setDialogCanceledOnTouchOutside(false);
        getBtnNegative().setOnClickListener(this);
        getBtnPositive().setOnClickListener(this);
    }

    /**
     * Matches the view id against each button; any other id returns early without dismissing.
     * Listeners receive the button view, not v.
     */
    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        int id = v.getId();
        if (id == getBtnNegative().getId()) {
            View.OnClickListener onClickListener = this.negativeListener;
            if (onClickListener != null) {
                onClickListener.onClick(getBtnNegative());
            }
            if (!this.autoDismiss) {
                return;
            }
        } else if (id != getBtnPositive().getId()) {
            return;
        } else {
            View.OnClickListener onClickListener2 = this.positiveListener;
            if (onClickListener2 != null) {
                onClickListener2.onClick(getBtnPositive());
            }
            if (!this.autoDismiss) {
                return;
            }
        }
        dismissDialog();
    }

    /**
     * 0 is View.VISIBLE, so the message shows even if the layout hid it; resId is a string
     * resource.
     */
    public DialogBuilder setMessage(int resId) {
        getTvMessage().setVisibility(0);
        getTvMessage().setText(resId);
        return this;
    }

    /**
     * The listener must be non-null and replaces any earlier one; setPositiveButton follows the
     * same rule.
     */
    public DialogBuilder setNegativeButton(int resId, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        getBtnNegative().setText(resId);
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(int resId, View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        getBtnPositive().setText(resId);
        this.positiveListener = listener;
        return this;
    }

}
