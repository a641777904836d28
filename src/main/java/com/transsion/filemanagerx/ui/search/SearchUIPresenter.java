/*
 * Connects the search screen's views to its behaviour: initView sets the hint and registers a text
 * watcher, back handling, focus handling and a scroll listener on the bound search bar and result
 * list. Each edit in the search field sends the whole current text to the fragment's
 * SearchFileViewModel, so the query is held there rather than here. When the field gains focus the
 * soft keyboard is shown, and when it loses focus the keyboard is hidden; dragging the result list
 * hides it as well. The watcher is built in the constructor, so it exists before initView attaches
 * it.
 */
package com.transsion.filemanagerx.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.selroza.b_2;
import com.transsion.core.base.BaseLifecyclePresenter;
import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.widget.SearchBar;

import base.ViewModelFragment;

import databinding.FragmentSearchBinding;

import log.Logger;

public class SearchUIPresenter extends BaseLifecyclePresenter<FragmentSearchBinding> {
    private final ViewModelFragment fragment;
    /**
     * Kept as a field so that initView registers the same watcher instance the constructor built.
     */
    private TextWatcher searchTextWatcher;

    public SearchUIPresenter(ViewModelFragment fragment, FragmentSearchBinding binding) {
        super(fragment, binding);
        this.fragment = fragment;
        // Only afterTextChanged acts. It passes the full text rather than the changed range, and
        // its cast throws ClassCastException unless the fragment's view model is a
        // SearchFileViewModel.
        this.searchTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ((SearchFileViewModel) SearchUIPresenter.this.getFragment().getViewModel()).getSearchText().l(String.valueOf(editable));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
    }

    private static final void onBackClicked(SearchUIPresenter this$0, View view) {
        // Leave the screen ourselves when the navigation controller has nothing to go back to
        if (!androidx.navigation.fragment.a_2.a(this$0.fragment).t()) {
            b_2.h(this$0.fragment);
        }
    }

    private static final void onSearchFocusChanged(SearchUIPresenter this$0, View view, boolean hasFocus) {
        // Called from the field's focus listener, so tapping into the field raises the keyboard
        // and losing focus, including through the clearFocus call in hideKeyboard, dismisses it.
        if (hasFocus) {
            this$0.showKeyboard(view);
        } else {
            this$0.hideKeyboard(view);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        Logger.log("SearchUIPresenter", "initView");
        SearchBar searchBar = ((FragmentSearchBinding) this.mViewBinding).searchBar;
        if (searchBar != null) {
            EditText editText = searchBar.getEditText();
            if (editText != null) {
                editText.setHint(R.string.search_hint);
            }
        }
        SearchBar searchBar2 = ((FragmentSearchBinding) this.mViewBinding).searchBar;
        if (searchBar2 != null) {
            EditText editText2 = searchBar2.getEditText();
            if (editText2 != null) {
                editText2.addTextChangedListener(this.searchTextWatcher);
            }
        }
        ((FragmentSearchBinding) this.mViewBinding).searchBar.setBackClickListener(view -> onBackClicked(this, view));
        SearchBar searchBar3 = ((FragmentSearchBinding) this.mViewBinding).searchBar;
        if (searchBar3 != null) {
            EditText editText3 = searchBar3.getEditText();
            if (editText3 != null) {
                // Focus handling is wired after the watcher, so focus changes do not depend on
                // text events.
                editText3.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(this, view, hasFocus));
            }
        }
        RecyclerView recyclerView = ((FragmentSearchBinding) this.mViewBinding).recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView2, int newState) {
                    // Only the dragging state hides the keyboard; the idle and settling states,
                    // such as a fling slowing to a stop, leave it as it is.
                    super.onScrollStateChanged(recyclerView2, newState);
                    // Hide the keyboard once the user starts dragging the result list
                    if (newState == 1) {
                        SearchUIPresenter searchUIPresenter = SearchUIPresenter.this;
                        EditText editText4 = ((FragmentSearchBinding) searchUIPresenter.mViewBinding).searchBar.getEditText();
                        searchUIPresenter.hideKeyboard(editText4);
                    }
                }
            });
        }
    }

    public final ViewModelFragment getFragment() {
        return this.fragment;
    }

    /**
     * Clears focus first so the field stops taking input, then asks the input method manager to
     * hide the keyboard for this view's window; flag 0 requests no special hide behaviour. If the
     * service is not an InputMethodManager, only the focus change happens.
     */
    public final void hideKeyboard(View view) {
        view.clearFocus();
        Object systemService = view.getContext().getSystemService("input_method");
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested before showSoftInput because the input method serves only the focused
     * view; if the manager is unavailable, the view is left focused without a keyboard.
     */
    public final void showKeyboard(View view) {
        view.requestFocus();
        Object systemService = view.getContext().getSystemService("input_method");
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }
}
