/*
 * Title bar with a back button and a search button, inflated from a layout and given its title
 * from the first attribute of its styleable. The back button calls the host activity's
 * onBackPressed, and the search button starts FileManagerSearchActivity for a result. The Context
 * must be a BaseActivity, or the constructor throws ClassCastException.
 */
package com.transsion.filemanagerx.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.filemanagerx.FileManagerSearchActivity;
import com.transsion.filemanagerx.base.BaseActivity;

import unnamed.ClickListener;
import unnamed.R;

public class TitleBarView extends ConstraintLayout {
    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //获取声明的控件中的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        //读取标题属性
        String showText = typedArray.getString(0);

        // Attaching to this view makes the returned view this bar itself, so the lookups below
        // search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);

        TextView showTitle = view.findViewById(R.id.tv_title_content);
        ImageView ivSearch = view.findViewById(R.id.iv_top_search);
        // Without a title attribute, the text set in the layout stays.
        if (!TextUtils.isEmpty(showText)) {
            showTitle.setText(showText);
        }
        ImageView ivBack = view.findViewById(R.id.iv_title_back);
        // Cast once and declared final so both anonymous listeners can capture it.
        final BaseActivity activity = (BaseActivity) context;
        ivBack.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                activity.onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // 122 is the request code that the activity's onActivityResult receives back.
                activity.startActivityForResult(new Intent(activity, FileManagerSearchActivity.class), 122);
            }
        });
    }
}
