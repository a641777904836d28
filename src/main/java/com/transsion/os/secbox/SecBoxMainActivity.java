/*
 * Shows a vertical list of functions that SecBoxPresenter supplies, and opens each function's
 * target activity for a result, writing the returned size back into that row. initViews copies the
 * presenter's functions into functionList, which the FunctionAdapter shares, then asks the
 * presenter to update sizes; onFunctionsUpdated redraws the whole list afterwards. Clicking a row
 * stores its position so onActivityResult knows which item to change. The back button goes back,
 * and the settings button is wired but hidden.
 */
package com.transsion.os.secbox;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.briralix.os.seclock.base.BaseMVPActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.FunctionItem;
import unnamed.R;
import unnamed.SecBoxView;
import unnamed.SecBoxManager;
import unnamed.SecBoxPresenter;

public class SecBoxMainActivity extends BaseMVPActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SecBoxView {

    private FunctionAdapter adapter;
    private List<FunctionItem> functionList = new ArrayList<>();
    /**
     * Stays -1 until a row is clicked; onActivityResult indexes functionList with it, so a result
     * is only handled correctly after an onItemClick.
     */
    private int selectedPosition = -1;

    @Override
    public BasePresenter newPresenter() {
        return createPresenter();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_secbox_main);
        TextView tvTitle = findViewById(R.id.action_title);
        View backView = findViewById(R.id.action_back);
        ImageView settingsView = findViewById(R.id.action_ok);
        settingsView.setImageResource(R.drawable.ic_main_settings);
        settingsView.setBackgroundResource(R.drawable.main_ripple);
        // The settings button is hidden, though its click listener is still set below.
        settingsView.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.securitybox_name);
        backView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        // functionList is filled before the adapter is built because the adapter is handed this
        // same list instance; presenter is cast because newPresenter returns a SecBoxPresenter.
        functionList.addAll(((SecBoxPresenter) presenter).getFunctions());
        RecyclerView rvFunction = findViewById(R.id.list_function);
        adapter = new FunctionAdapter(functionList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFunction.setLayoutManager(manager);
        rvFunction.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        ((SecBoxPresenter) presenter).updateSizes(functionList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one onItemClick uses; result code 1 with a non-null Intent
        // carries the new count in param_size, which defaults to 0 when the extra is absent.
        if (1 == requestCode) {
            if (1 == resultCode && data != null) {
                int size = data.getIntExtra("param_size", 0);
                // Example: after row 2 is clicked, selectedPosition is 2, so only item 2 gets the
                // new size and only that row is rebound.
                FunctionItem item = functionList.get(selectedPosition);
                item.setSize(size);
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    protected SecBoxPresenter createPresenter() {
        return new SecBoxPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FunctionItem item = functionList.get(position);
        // Each item names the activity class to open and passes its current size under param_size,
        // the same key that onActivityResult reads back.
        Intent intent = new Intent(this, item.getTargetClass());
        intent.putExtra("param_size",item.getSize());
        startActivityForResult(intent, 1);
        // The result arrives in a later callback, so the position is already stored by the time
        // onActivityResult reads it.
        selectedPosition = position;
    }

    @Override
    public void onFunctionsUpdated() {
        // Rebinds every row, since the presenter may have changed the size of any item in the
        // shared list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id; any other view is ignored.
        if (R.id.action_back == v.getId()) {
            goBack();
            return;
        }
        if (R.id.action_ok == v.getId()) {
            openSettings();
            return;
        }
    }

    private void goBack() {
        onBackPressed();
    }

    private void openSettings() {
        SecBoxManager.getInstance().startSettings(this);
    }

}
