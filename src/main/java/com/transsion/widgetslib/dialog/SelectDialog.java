/*
 * Builds a selectable-list prompt dialog on top of a PromptDialog.Builder, with chainable setters
 * that forward to the builder and return this. setSelectItems inflates a ListView backed by a
 * SelectDialogAdapter, and setPositiveButton records the button label and wires a listener that
 * receives the adapter's per-row checked list. create or show builds the dialog into mDialog,
 * which the row-click and on-show handlers read later. Builder setters, including setSelectItems,
 * take effect only if called before create or show.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.adapter.SelectDialogAdapter;
import com.transsion.widgetslib.entity.SelectDialogEntity;

import java.util.List;

public class SelectDialog {
    /**
     * Assigned only by create; the row-click and on-show handlers dereference it, so they rely on
     * the dialog having been created first.
     */
    private PromptDialog mDialog;
    private PromptDialog.Builder mBuilder;
    private SelectDialogAdapter mAdapter;
    /**
     * Base label for the positive button; with counting on, the count is appended, so "OK" with 2
     * rows checked reads "OK(2)".
     */
    private CharSequence mBtnPositiveText;
    private Context mContext;

    /**
     * Enables the "(n)" count suffix on the positive button.
     */
    private boolean mIsCount = false;
    /**
     * Also handed to the adapter as its isChecked flag; combined with counting, it makes the
     * initial label show the total item count.
     */
    private boolean mIsAll = false;

    public SelectDialog(Context context) {
        mContext = context;
        mBuilder = new PromptDialog.Builder(context);
    }

    /**
     * Inflates with a null parent and replaces any earlier adapter, so only the most recent item
     * list is reported.
     */
    private View setListView(List<SelectDialogEntity> list, boolean isChecked) {
        View root = LayoutInflater.from(mContext)
                .inflate(R.layout.os_select_dialog_layout, null);
        ListView listView = (ListView) root.findViewById(R.id.select_dialog_list);
        mAdapter = new SelectDialogAdapter(mContext, list, isChecked);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Updates the adapter's state for the clicked row before the count is read, so the
                // label reflects this click.
                mAdapter.setCheckedItem(position);
                Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Relabels only when counting is on and the positive button is visible.
                if (mIsCount && button.getVisibility() == View.VISIBLE) {
                    int count = mAdapter.getCheckCount();
                    button.setText(String.valueOf(mBtnPositiveText) + "(" + count + ")");
                }
            }
        });
        return root;
    }

    private void setPositiveButton(final OnSelectButtonListener listener) {
        mBuilder.setPositiveButton(mBtnPositiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    // The adapter's list is read at click time, so the listener sees the selection
                    // as it stands when the button is pressed.
                    listener.onClick(mAdapter.getCheckedList());
                }
            }
        });
    }

    public PromptDialog create(boolean isSystemAlert) {
        // Each call builds a new dialog from the builder and overwrites mDialog.
        mDialog = mBuilder.create();
        if (isSystemAlert) {
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        if (mIsCount && mIsAll) {
            // The label is set on show, once the dialog's positive button can be fetched; with 5
            // items it reads, for example, "OK(5)".
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setText(String.valueOf(mBtnPositiveText) + "(" + mAdapter.getCount() + ")");
                }
            });
        }
        return mDialog;
    }

    public SelectDialog setCancelable(boolean cancel) {
        mBuilder.setCancelable(cancel);
        return this;
    }

    public SelectDialog setCanceledOnTouchOutside(boolean cancel) {
        mBuilder.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SelectDialog setMessage(int msgId) {
        mBuilder.setMessage(msgId);
        return this;
    }

    public SelectDialog setMessage(CharSequence msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public SelectDialog setNegativeButton(int textId,
                                          DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public SelectDialog setNegativeButton(CharSequence text,
                                          DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public SelectDialog setPositiveButton(int textId, OnSelectButtonListener listener) {
        // Resolves the resource text now so later count labels can be built from it.
        mBtnPositiveText = mContext.getText(textId);
        setPositiveButton(listener);
        return this;
    }

    public SelectDialog setPositiveButton(CharSequence text, OnSelectButtonListener listener) {
        mBtnPositiveText = text;
        setPositiveButton(listener);
        return this;
    }

    public SelectDialog setSelectItems(List<SelectDialogEntity> list, boolean isAll, boolean isCount) {
        mIsCount = isCount;
        mIsAll = isAll;
        // The list view goes to the builder, so this must run before create or show to appear.
        mBuilder.setView(setListView(list, isAll));
        return this;
    }

    public SelectDialog setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        return this;
    }

    public SelectDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    public PromptDialog show() {
        return show(false);
    }

    public PromptDialog show(boolean isSystemAlert) {
        // Every show builds a fresh dialog rather than reusing an earlier one.
        create(isSystemAlert);
        mDialog.show();
        return mDialog;
    }

    public interface OnSelectButtonListener {
        void onClick(List<Boolean> checkedList);
    }
}
