/*
 * Supplies the layout for one page of the main tab pager and builds no views of its own beyond
 * that layout.
 */
package com.transsion.filemanagerx.main;

import android.view.View;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.base.BaseFragment;

public class AllFileFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_all_file;
    }

    @Override
    public void initViews(View rootView) {
    }
}
