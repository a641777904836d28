/*
 * Holds every Builder setting as public fields and pushes them into a PromptController in apply().
 * Defaults: cancelable, cancel on outside touch, auto-dismiss, elegant text height and an enabled
 * positive button all start true, and the checked item starts at -1. apply() runs in a fixed
 * order: titles, icon, message and custom view; then the three buttons and their layout; then at
 * most one list chosen from the flags and sources; then the single-checked row and the checked
 * item; and finally the behaviour and cancel flags.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

public final class PromptParams {
    public final Context mContext;
    public boolean mCancelOutSide;
    public boolean mCancelable;
    public ListAdapter mAdapter;
    public boolean mAutoDismiss = true;
    public boolean[] mCheckedItems;
    public int mCheckedItem = -1;
    public Cursor mCursor;
    public Drawable mIcon;
    public boolean mIsAlert,mIsButtonVertical, mIsInputDialog;
    public boolean mElegant = true;
    public CharSequence[] mItems;
    public String mIsCheckedColumn;
    public boolean mIsAppDialogFragment, mIsMultiChoice, mPositiveButtonEnable = true, mIsSingleChoice, mIsSingleChecked;
    public String mLabelColumn;
    public CharSequence mMessage;
    public DialogInterface.OnClickListener mNegativeButtonListener;
    public DialogInterface.OnClickListener mOnClickListener;
    public CharSequence mNegativeButtonText;
    public DialogInterface.OnClickListener mNeutralButtonListener;
    public CharSequence mNeutralButtonText;
    public int mNoBtnInsets;
    public DialogInterface.OnCancelListener mOnCancelListener;
    public DialogInterface.OnDismissListener mOnDismissListener;
    public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    public DialogInterface.OnKeyListener mOnKeyListener;
    public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
    /**
     * Builder has no setter for this field; since Builder.P is public, it can be assigned there
     * directly.
     */
    public OnPrepareListViewListener mOnPrepareListViewListener;
    public DialogInterface.OnClickListener mPositiveButtonListener;
    public CharSequence mPositiveButtonText;
    public RecyclerView.Adapter<?> mRecyclerAdapter;
    public CharSequence mSingleCheckedText;
    public CharSequence mTitle;
    public CharSequence mTopTitle;
    public View mView;
    public int mViewLayoutResId;

    public interface OnPrepareListViewListener {
        void onPrepareListView(ListView listView);
    }

    public PromptParams(Context context) {
        mContext = context;
        mCancelable = true;
        mCancelOutSide = true;
    }

    public void apply(PromptController dialog) {
        // initial top title and title at first.
        dialog.setTopTitle(mTopTitle);
        dialog.setTitleView(mTitle);
        dialog.setIcon(mIcon);
        dialog.setMessageView(mMessage);
        dialog.setView(mViewLayoutResId, mView);
        dialog.setIsAlert(mIsAlert);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                mPositiveButtonListener, null);
        // Follows setButton so the enabled state is applied after the positive button has been
        // set.
        dialog.setPositiveButtonEnable(mPositiveButtonEnable);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                mNegativeButtonListener, null);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                mNeutralButtonListener, null);
        dialog.setButtonVertical(mIsButtonVertical);
        dialog.setNoBtnBottomInsets(mNoBtnInsets);
        // For a list, the client can either supply an array of items or an
        // adapter or a cursor
        if (mIsMultiChoice) {
            if (mItems != null) {
                dialog.setMultiChoiceList(mItems, mCheckedItems, mOnCheckboxClickListener);
            } else if (mCursor != null) {
                dialog.setMultiChoiceList(mCursor, mLabelColumn, mIsCheckedColumn, mOnCheckboxClickListener);
            }
        } else if (mIsSingleChoice) {
            if (mItems != null) {
                // The checked position is not passed here; it is applied separately through
                // setCheckedItem below.
                dialog.setSingleChoiceList(mItems, mOnClickListener);
            } else {
                if (mRecyclerAdapter != null || mAdapter != null) {
                    if (mRecyclerAdapter != null) {
                        dialog.setSingleChoiceList(mRecyclerAdapter, mOnClickListener);
                    } else {
                        dialog.setSingleChoiceList(mAdapter, mOnClickListener);
                    }
                } else if (mCursor != null) {
                    dialog.setSingleChoiceList(mCursor, mLabelColumn, mOnClickListener);
                }
            }
        } else if (mItems != null) {
            dialog.setList(mItems, mOnClickListener);
        } else {
            if (mRecyclerAdapter != null || mAdapter != null) {
                if (mRecyclerAdapter != null) {
                    dialog.setList(mRecyclerAdapter, mOnClickListener);
                } else {
                    dialog.setList(mAdapter, mOnClickListener);
                }
            } else if (mCursor != null) {
                dialog.setList(mCursor, mLabelColumn, mOnClickListener);
            }
        }
        // Independent of the list branch above, so a checked row can sit alongside any list or
        // none.
        if(mSingleCheckedText != null){
            dialog.setSingleChecked(mSingleCheckedText, mIsSingleChecked, mOnClickListener);
        }

        if (mOnPrepareListViewListener != null) {
            dialog.onPrepareListView(mOnPrepareListViewListener);
        }
        if(mIsSingleChoice){
            // Runs after the list has been set, and only for single choice; multi-choice state
            // travels in mCheckedItems instead.
            dialog.setCheckedItem(mCheckedItem);
        }
        dialog.setAutoDismiss(mAutoDismiss);
        dialog.setIsInputDialog(mIsInputDialog);
        dialog.setIsAppDialogFragment(mIsAppDialogFragment);
        // The controller keeps its own copy of these flags, which
        // PromptDialog.onConfigurationChanged later reads back through isCancelable and
        // isCanceledOnTouchOutside.
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCancelOutSide);
    }
}
