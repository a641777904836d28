/*
 * Builds and shows Material Snackbars inside a CoordinatorLayout that the constructor inflates and
 * appends to a container in an Activity. Each show call makes a new Snackbar on that coordinator,
 * restyles its text, action and background, shows it, and only then attaches the action. The
 * newest Snackbar and its layout are kept in fields that the private helpers read, so those
 * helpers work only after a show call has set them. The action listener field is shared by every
 * Snackbar made here and is read at click time.
 */
package com.transsion.widgetslib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.transsion.widgetslib.R;

public class SnackBarHelper {

    private CoordinatorLayout mCoordinatorLayout;

    private Snackbar mSnackBar;

    private Context mContext;

    private Snackbar.SnackbarLayout mSnackBarLayout;

    private ActionOnClickListener mOnClickListener;

    /**
     * The context must be an Activity or the cast throws, and id must name a ViewGroup in its
     * current content; otherwise findViewById gives null and addView fails. Each new helper
     * appends one more inflated coordinator to that container.
     */
    public SnackBarHelper(Context context, int id) {
        mContext = context;
        Activity activity = (Activity) context;
        // 获取传进来的布局，一般为根布局
        ViewGroup viewGroup = activity.findViewById(id);
        // 填充布局
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.os_snackbar_layout, null);
        // 注意返回 CoordinatorLayout
        mCoordinatorLayout = layout.findViewById(R.id.snackbar_coordinator);
        // 添加进根布局
        viewGroup.addView(layout);
    }

    public interface ActionOnClickListener {
        void onClick();
    }

    /**
     * Needs mSnackBarLayout from a show call; the inflated view goes in at index 0, before the
     * Snackbar's existing children, centred vertically.
     */
    private void customSnackBarView(int customLayout) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // mSnackBarLayout为SnackBar的父布局，我们在这里添加自定义布局进去
        @SuppressLint("InflateParams") View view = inflater.inflate(customLayout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 设置位置相对于父布局 居中
        lp.gravity = Gravity.CENTER_VERTICAL;
        mSnackBarLayout.addView(view, 0, lp);
    }

    /**
     * Both Material ids must resolve inside messageView, or setTextColor throws.
     */
    private void setSnackBarColor(int messageColor, View messageView, int actionColor) {
        // 设置message颜色
        TextView message = messageView.findViewById(R.id.snackbar_text);
        message.setTextColor(messageColor);
        // 设置action颜色
        TextView action = messageView.findViewById(R.id.snackbar_action);
        action.setTextColor(actionColor);
    }

    /**
     * Null or empty text leaves the Snackbar without an action. The click reads mOnClickListener
     * when it fires, so a listener set after showing still runs, and a null one makes the click do
     * nothing here.
     */
    private void setUnDo(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mSnackBar.setAction(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
            }
        });
    }

    public void setActionOnClickListener(ActionOnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Colors are applied only when both messageColor and actionColor are nonzero, so passing 0 for
     * either keeps both defaults; customLayout 0 means no custom view. The action is attached
     * after show(), on the Snackbar already displayed.
     */
    public Snackbar showCustomSnackbar(String message, String action, int messageColor, int actionColor, int customLayout, int duration) {
        // 获取到snackbar
        mSnackBar = Snackbar.make(mCoordinatorLayout, message, duration);
        // 获取snackbar的view
        mSnackBarLayout = (Snackbar.SnackbarLayout) mSnackBar.getView();
        TextView snackActionView = mSnackBarLayout.findViewById(R.id.snackbar_action);
        // 设置action 背景
        snackActionView.setBackgroundResource(R.drawable.os_btn_bg_no_stroke_dark);
        snackActionView.setAllCaps(true);
        // 设置颜色
        if (messageColor != 0 && actionColor != 0) {
            // 自定义
            setSnackBarColor(messageColor, mSnackBarLayout, actionColor);
        }
        // 是否需要自定义View
        if (customLayout != 0) {
            customSnackBarView(customLayout);
        }
        // 更换背景
        mSnackBarLayout.setBackgroundResource(R.drawable.os_snackbar_background);
        // 最后显示SnackBar
        mSnackBar.show();
        // 需要显示
        if (action != null) {
            setUnDo(action);
        }
        return mSnackBar;
    }

    public Snackbar showSnackBar(String message, int duration) {
        // Passes no action and actionColor 0, so only the theme-colour branch runs for the unused
        // action view.
        return showSnackBar(message, null, 0, duration);
    }

    public Snackbar showSnackBar(String message, String action, int actionColor, int duration) {
        // 获取到snackbar
        mSnackBar = Snackbar.make(mCoordinatorLayout, message, duration);
        // 获取snackbar的view
        mSnackBarLayout = (Snackbar.SnackbarLayout) mSnackBar.getView();
        TextView snackActionView = mSnackBarLayout.findViewById(R.id.snackbar_action);
        TextView snackTextView = mSnackBarLayout.findViewById(R.id.snackbar_text);
        // 设置action 背景
        snackActionView.setBackgroundResource(R.drawable.os_btn_bg_no_stroke_dark);
        snackActionView.setAllCaps(true);
        // 设置所需大小
        snackActionView.setTextSize(14f);
        snackTextView.setLineSpacing(0.0f, 1.3f);
        // 设置textColor
        snackTextView.setTextColor(mContext.getResources().getColor(R.color.os_snackbar_text_color));
        // A colour of 0 counts as not given, so transparent black cannot be chosen here.
        if (actionColor != 0) {
            snackActionView.setTextColor(actionColor);
        } else {
            //hios主题色，则获取个主题色
            int[] attrs = {R.attr.os_platform_basic_color};
            // Reads os_platform_basic_color from the context theme; if the theme lacks it,
            // getColor falls back to the hios resource colour. The TypedArray is recycled only
            // after the colour has been read.
            TypedArray ta = mContext.obtainStyledAttributes(attrs);
            int primaryColor = ta.getColor(0, mContext.getResources().getColor(R.color.os_platform_basic_color_hios));
            snackActionView.setTextColor(primaryColor);
            ta.recycle();
        }
        // 更换背景
        mSnackBarLayout.setBackgroundResource(R.drawable.os_snackbar_background);
        // 最后显示SnackBar
        mSnackBar.show();
        // 需要显示
        if (action != null) {
            setUnDo(action);
        }
        return mSnackBar;
    }

}
