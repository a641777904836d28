/*
 * Searches files by the typed text and shows the matches in a list, with long-press selection
 * feeding a bottom action bar. Each text change is debounced: a message with what = 1 is posted to
 * a WeakHandler 300 ms later. The handler calls performSearch, which skips a query equal to
 * lastQuery, cancels any running file operation for this page and asks the presenter to search.
 * Results return through onSearchResult, which fills the adapter and the result-count header.
 * Selection mode is entered on long-press and left by back, refresh or paste events, with the bar
 * sliding in and out.
 */
package com.transsion.filemanagerx.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.base.BasePermissionActivity;
import com.transsion.filemanagerx.pastepage.PasteActivity;
import com.transsion.filemanagerx.utils.CustomLinearLayoutManager;
import com.transsion.filemanagerx.widget.BottomActionBarView;
import com.transsion.filemanagerx.widget.TitleBarView;
import com.transsion.widgetslib.widget.FootOperationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtil;
import unnamed.EventBus;
import unnamed.EventTracker;
import unnamed.FileOperationInfo;
import unnamed.FileOperationManager;
import unnamed.KeyboardUtil;
import unnamed.ReportParams;
import unnamed.ReportUtil;
import unnamed.RecyclerUtil;
import unnamed.SearchEventBinder;
import unnamed.SearchHistory;
import unnamed.SearchItem;
import unnamed.SearchPresenter;
import unnamed.SearchView;
import unnamed.StatsReporter;
import unnamed.TitleFormatter;

public class SearchActivity extends BasePermissionActivity
        implements View.OnClickListener, SearchView {
    public EditText searchInput;
    public ImageView clearButton;
    public TextView resultCountView;
    public View resultLine;
    public RecyclerView resultList;
    public FileOperationManager fileOperationManager;
    public FileOperationInfo operationInfo;
    public SearchPresenter presenter;
    public SearchAdapter searchAdapter;
    public BottomActionBarView bottomBar;
    /**
     * Mirrors the adapter's all-selected callback so the title bar's select-all button knows
     * whether to select or clear everything.
     */
    public boolean allSelected;
    public TitleBarView titleBar;
    public TranslateAnimation showAnimation;
    public TranslateAnimation hideAnimation;
    public LinearLayout emptyView;
    public View headerView;
    /**
     * Holds the activity only through a WeakReference, so queued search messages do not keep it
     * strongly reachable; onDestroy also drops them.
     */
    public final WeakHandler handler = new WeakHandler(this);

    /**
     * The text of the last search sent to the presenter. performSearch uses it to skip repeats,
     * and an immediate result resets it to "".
     */
    public String lastQuery = "";
    /**
     * One list reused for every result set and handed to the adapter.
     */
    public List<SearchItem> results = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    //if return true means intercept
    public boolean exitSelectionMode() {
        if (searchAdapter.isEditMode()) {
            titleBar.setSelectMode(false);
            searchAdapter.setEditMode(false);
            // The bar is not hidden here; the hide animation's end listener sets it to GONE.
            bottomBar.startAnimation(hideAnimation);
            return true;
        }
        return false;
    }

    public void initAnimations() {
        // Slides the bar up from one of its own heights below into place over 300 ms; the hide
        // animation below does the reverse.
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After sliding out, the bar is removed from layout and the navigation bar returns
                // to the primary background colour set when selection began.
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.os_bg_primary_color));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    public void showSelectionTitle() {
        titleBar.setSearchImg(R.drawable.ic_rlk_action_check_default);
        titleBar.setEdit(true);
        // Starts at 1 selected because a long-press selects exactly the pressed item when
        // selection begins.
        titleBar.setTitle(
                TitleFormatter.formatSelectedOfTotal(1, searchAdapter.getData().size()));
    }

    @Override
    public void initView(View view) {

        new SearchEventBinder(this, className);
        searchInput = view.findViewById(R.id.searchView1);
        clearButton = view.findViewById(R.id.rlk_clean_text);
        resultLine = view.findViewById(R.id.search_result_line);
        resultList = view.findViewById(R.id.result_rv);
        bottomBar = view.findViewById(R.id.search_actionbar);
        titleBar = view.findViewById(R.id.search_title_bar);
        emptyView = view.findViewById(R.id.empty_view);
        // Inflated without a parent; onSearchResult attaches it as the adapter header once results
        // arrive.
        headerView = LayoutInflater.from(this).inflate(R.layout.search_tv_layout, null);
        resultCountView = headerView.findViewById(R.id.search_result);
        titleBar.initSearchMode();
        searchAdapter = new SearchAdapter(className, true);
        resultList.setLayoutManager(new CustomLinearLayoutManager(this));
        RecyclerUtil.configure(resultList, 0);
        resultList.setAdapter(searchAdapter);
        resultList.setHasFixedSize(true);
        // 1005 is the page id the ActionBarPaste handler checks.
        bottomBar.bindPage(1005, className);
        searchInput.setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("os_v", CommonUtil.getOsVersion());
        EventTracker eventTracker = new EventTracker("search_cl", 105360000067L);
        eventTracker.setParams(bundle, null);
        eventTracker.send();
        clearButton.setOnClickListener(this);
        findViewById(R.id.search_back).setOnClickListener(view1 -> finish());
        resultList.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        super.onScrollStateChanged(view, newState);
                        // State 1 is RecyclerView's dragging state, so the keyboard is hidden as
                        // soon as the user starts dragging the list.
                        if (newState == 1) {
                            KeyboardUtil.hideKeyboard(SearchActivity.this);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        super.onScrolled(view, dx, dy);
                    }
                });

        searchInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every edit queues a debounced search and, as a user action, hides the
                        // old results until new ones arrive.
                        queueSearch(true);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 0) {
                            clearButton.setVisibility(View.GONE);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

        searchInput.setOnEditorActionListener(
                (textView, i, keyEvent) -> {
                    // The keyboard's search action searches at once without the 300 ms delay. If
                    // the queued message later fires with the same text, performSearch skips it
                    // because lastQuery already matches. Returning false leaves the default editor
                    // handling in place.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                        }
                        performSearch(searchInput.getText().toString());
                        SearchHistory.getInstance().setKeyword(searchInput.getText().toString());
                    }
                    return false;
                });
        fileOperationManager = FileOperationManager.getInstance();
        fileOperationManager.register(className);
        operationInfo = fileOperationManager.getInfo(className);
        searchAdapter.setOnFileClickListener(

                filePath -> {
                    Intent intent = new Intent(SearchActivity.this, PasteActivity.class);
                    // A tapped file opens the paste screen with the file's path under "PastePath".
                    intent.putExtra("PastePath", filePath);
                    startActivity(intent);
                });
        searchAdapter.setOnItemLongClickListener(
                (adapter, view2, position) -> {
                    // A long-press while already selecting does nothing.
                    if (searchAdapter.isEditMode()) {
                        return false;
                    }
                    // Entering selection hides the keyboard and drops focus so onResume will not
                    // reopen it. It switches the title to select mode, shows and slides in the
                    // bar, selects the pressed item and updates which menu entries are enabled.
                    toggleKeyboard(false);
                    searchInput.clearFocus(); //clearKeypad
                    titleBar.setSelectMode(true);
                    searchAdapter.setEditMode(true);
                    showSelectionTitle();
                    bottomBar.setVisibility(View.VISIBLE);
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.os_altitude_primary_color));
                    bottomBar.startAnimation(showAnimation);
                    searchAdapter.selectItem((SearchItem) searchAdapter.getData().get(position));
                    bottomBar.setMenuEnable(searchAdapter.getSelectedItems());
                    return false;
                });
        searchAdapter.setOnSelectAllListener(
                new SearchAdapter.OnSelectAllListener() {
                    @Override
                    public void onSelectCountChanged(int sum) {
                        bottomBar.setSelectCount(sum);
                        // The "n of total" title is only written when there is data.
                        if (searchAdapter.getData().size() != 0)
                            titleBar.setTitle(TitleFormatter.formatSelectedOfTotal(sum, searchAdapter.getData().size()));
                    }

                    @Override
                    public void onAllSelectedChanged(boolean isAllSelected) {
                        allSelected = isAllSelected;
                        if (searchAdapter.isEditMode()) {
                            if (allSelected) {
                                titleBar.setSearchImg(R.drawable.ic_rlk_action_checked);
                            } else {
                                titleBar.setSearchImg(R.drawable.ic_rlk_action_check_default);
                            }
                        }
                    }

                    @Override
                    public void onShareStateChanged(boolean enable) {
                        // The bar's share button is enabled when the adapter reports false and
                        // disabled when it reports true.
                        bottomBar.setShareEnable(!enable);
                    }
                });
        titleBar.setOnSelectAllListener(
                () -> {
                    if (searchAdapter.isEditMode()) {
                        // Flips the whole selection: all items are selected when not all were,
                        // otherwise all are cleared.
                        searchAdapter.selectAll(!allSelected);
                    }
                });

        bottomBar.footBar.setOnFootOptBarClickListener(
                new FootOperationBar.i() {
                    @Override
                    public void a(int index) {
                        if (CommonUtil.isFastClick(500))
                            return;
                        bottomBar.setData(searchAdapter.getSelectedItems());
                        bottomBar.setFootClick(index);
                    }
                });
        bottomBar.addViewOnClickListener(
                view2 -> {
                    if (CommonUtil.isFastClick(500))
                        return;
                    bottomBar.handleClick(view2, searchAdapter.getSelectedItems());
                });

        // A refresh reruns the current text without hiding the visible results (fromUser is false)
        // and leaves selection mode.
        EventBus.getDefault().subscribe(className, "ActionBarRefresh", event -> {
                    queueSearch(false);
                    exitSelectionMode();
                });

        EventBus.getDefault()
                .subscribe(
                        className, "ActionBarPaste",
                        (Integer integer) -> {
                            // Only paste requests tagged with this page's id 1005 open the paste
                            // screen, after which selection mode is left.
                            if (integer == 1005) {
                                Intent intent = new Intent(SearchActivity.this, PasteActivity.class);
                                intent.putExtra("FromClassName", className);
                                intent.putExtra("isShowPaste", true);
                                startActivity(intent);
                                exitSelectionMode();
                            }
                        });

        initAnimations();

        ReportUtil.log(null, "search_action");
        ReportParams params = new ReportParams();
        Bundle b2 = new Bundle();
        b2.putString("tm", System.currentTimeMillis() + "");
        params.setTitle("title");
        params.setCategory("ca");
        StatsReporter.report(StatsReporter.Event.SEARCH_VIEW, params, b2);
    }

    @Override
    public void onFilesChanged() {}

    @Override
    public void onRefreshRequested() {}

    @Override
    public void onEmptyClick() {}

    @Override
    public void onMediaUpdated() {}

    @Override
    public void onBackPressed() {
        if (exitSelectionMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlk_clean_text:
                // Emptying the text fires the text watcher, whose queueSearch call clears the
                // results and shows the empty view.
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
                break;
            case R.id.searchView1:
                searchInput.setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        if (searchAdapter != null)
            searchAdapter.release();
        // Drops any pending debounced search so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (!isFinishing())
            finish();
        if (bottomBar != null) {
            bottomBar.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        searchInput.clearFocus();
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested only when the field lacks it and no selection is active, so returning
        // during selection keeps the keyboard away.
        if (!searchInput.hasFocus() && !searchAdapter.isEditMode()) {
            searchInput.requestFocus(); // bring out soft keypad
        }
    }

    public final void performSearch(String text) {
        // Repeats are ignored. For example, "ab" searched by the delayed message and again by the
        // keyboard's search action runs only once.
        if (!lastQuery.equals(text)) {
            // A file operation still running for this page is cancelled, and the page's operation
            // info is reset before the new query starts.
            if (fileOperationManager != null && fileOperationManager.isRunning(className)) {
                fileOperationManager.cancel(className);
            }
            operationInfo.reset();
            lastQuery = text;
            presenter.search(lastQuery);
        }
    }

    public static class WeakHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public WeakHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referenced activity is cast to SearchActivity, so this handler only works for
            // that activity; a collected reference makes the message a no-op.
            SearchActivity activity = (SearchActivity) activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Message 1 carries the text to search under the "search_result" key, as built
                    // in queueSearch.
                    case 1:
                        Bundle bundle = msg.getData();
                        String text = bundle.getString("search_result");
                        activity.performSearch(text);
                        break;
                }
            }
        }
    }

    public final void queueSearch(boolean fromUser) {
        if (fromUser) {
            // A user edit hides the count, divider and list until results for the new text arrive.
            resultCountView.setVisibility(View.GONE);
            resultLine.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        }
        // message 1 runs the delayed search for the current text
        if (handler.hasMessages(1)) {
            // Removing the pending message makes only the last edit within a 300 ms window search.
            // Typing "a", "ab" and "abc" quickly sends just "abc".
            handler.removeMessages(1);
        }
        SearchHistory.getInstance().setKeyword(searchInput.getText().toString());
        // Empty text is not searched: the list is emptied and the empty view shown immediately.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            results.clear();
            searchAdapter.setNewData(results);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        Message message = handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("search_result", searchInput.getText().toString());
        message.setData(bundle);
        // The 300 ms delay is the debounce window that the removal above relies on.
        handler.sendMessageDelayed(message, 300);
    }

    public final void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (show) {
                imm.showSoftInputFromInputMethod(searchInput.getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onSearchResult(List<SearchItem> items, boolean immediate) {
        // An immediate result clears lastQuery so the same text can be searched again.
        if (immediate) {
            lastQuery = "";
        }
        // Results are ignored entirely if the field has been emptied by the time they arrive.
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            if (items != null && items.size() > 0) {
                resultList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The list content is swapped when the list is idle or not computing a layout.
                // Otherwise these items are not copied in, though the visibility changes above
                // still apply.
                if (resultList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        || !resultList.isComputingLayout()) {
                    results.clear();
                    results.addAll(items);
                    searchAdapter.setNewData(results);
                }
            } else {
                resultList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                searchAdapter.setNewData(null);
            }
            // The count and divider are only shown here for a non-empty result; for an empty one
            // they keep whatever state queueSearch left.
            if (items != null && items.size() > 0) {
                resultCountView.setVisibility(View.VISIBLE);
                resultLine.setVisibility(View.VISIBLE);
            }
            searchAdapter.setHeaderView(headerView);
            // A null result list is reported as a count of 0.
            resultCountView.setText(getResources().getString(R.string.search_result_new,
                    items == null ? 0 : items.size()));
        }
    }

    @Override
    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }
}
