/*
 * Wires a SearchBar widget to callbacks supplied by the search fragment and decides when the bar
 * starts searching. configure builds a SearchBarListeners holder through a builder function. The
 * text, back-click and IME handlers that bind installs read that holder each time an event fires,
 * so the two calls can come in either order, and events that arrive before configure are dropped.
 * bind also sets the hint and the IME action. It then either posts startSearch to the bar's
 * message queue or, when observeFollow is set, waits for a window focus event from SharedFlowBus
 * before starting it.
 */
package app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.log.SharedFlowBus;
import app.log.WindowFocusBean;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.widget.SearchBar;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class SearchBarBinder {
    private final SearchFileFragment fragment;
    /**
     * Null until configure runs; each handler checks it and does nothing while it is null.
     */
    private SearchBarListeners listeners;
    private final SearchBar searchBar;

    /**
     * Holds three optional callbacks; any that stays unset remains null, and the binder ignores
     * its event.
     */
    public final class SearchBarListeners {
        private Function1<? super Editable, Unit> textChangedAction;
        private Function0<Unit> backClickAction;
        private Function2<? super TextView, ? super EditText, Unit> editorAction;

        public SearchBarListeners() {
        }

        public final void setTextChangedAction(Function1<? super Editable, Unit> action) {
            Intrinsics.checkNotNullParameter(action, "action");
            this.textChangedAction = action;
        }

        public final Function1<Editable, Unit> getTextChangedAction() {
            return (Function1<Editable, Unit>) this.textChangedAction;
        }

        public final void setBackClickAction(Function0<Unit> action) {
            Intrinsics.checkNotNullParameter(action, "action");
            this.backClickAction = action;
        }

        public final Function0<Unit> getBackClickAction() {
            return this.backClickAction;
        }

        public final void setEditorAction(Function2<? super TextView, ? super EditText, Unit> action) {
            Intrinsics.checkNotNullParameter(action, "action");
            this.editorAction = action;
        }

        public final Function2<TextView, EditText, Unit> getEditorAction() {
            return (Function2<TextView, EditText, Unit>) this.editorAction;
        }
    }

    /**
     * Runs the back-click callback if one is configured; the clicked view is not used.
     */
    private static final void onBackClick(SearchBarBinder binder, View view) {
        Function0<Unit> backClickAction;
        Intrinsics.checkNotNullParameter(binder, "this$0");
        SearchBarListeners it = binder.listeners;
        if (it != null && (backClickAction = it.getBackClickAction()) != null) {
            backClickAction.invoke();
        }
    }

    /**
     * Returns false for any action other than search, so the text view falls back to its default
     * handling. For search it returns true, which consumes the action even when no editor callback
     * is configured. The callback gets both the view that fired and the bar's own EditText.
     */
    private static final boolean handleEditorAction(SearchBarBinder binder, SearchBar bar, TextView textView, int actionId, KeyEvent event) {
        Function2<TextView, EditText, Unit> editorAction;
        Intrinsics.checkNotNullParameter(binder, "this$0");
        Intrinsics.checkNotNullParameter(bar, "$this_apply");
        // 3 is the IME search action
        if (actionId != 3) {
            return false;
        }
        SearchBarListeners it = binder.listeners;
        if (it != null && (editorAction = it.getEditorAction()) != null) {
            Intrinsics.checkNotNullExpressionValue(textView, "textView");
            EditText editText = bar.getEditText();
            Intrinsics.checkNotNullExpressionValue(editText, "editText");
            editorAction.invoke(textView, editText);
        }
        return true;
    }

    private static final void startSearch(SearchBar bar) {
        Intrinsics.checkNotNullParameter(bar, "$this_apply");
        bar.startSearch();
    }

    /**
     * Handles focus events once: it ignores events that report no focus, and also focused ones
     * while the fragment's view model is in edit mode, so the observer stays attached until a
     * focus arrives outside edit mode. Then it starts the search and removes every observer the
     * fragment holds on this LiveData, so later focus events have no effect.
     */
    private static final void onWindowFocus(SearchBarBinder binder, SearchBar bar, LiveData focusData, WindowFocusBean windowFocusBean) {
        Intrinsics.checkNotNullParameter(binder, "this$0");
        Intrinsics.checkNotNullParameter(bar, "$this_apply");
        Intrinsics.checkNotNullParameter(focusData, "$this_apply$1");
        if (windowFocusBean.isFocus()) {
            if (binder.fragment.getViewModel().isEditMode()) {
                return;
            }
            bar.startSearch();
            focusData.removeObservers(binder.fragment);
        }
    }

    public SearchBarBinder(SearchBar searchBar, SearchFileFragment fragment) {
        Intrinsics.checkNotNullParameter(searchBar, "searchBar");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.searchBar = searchBar;
        this.fragment = fragment;
    }

    /**
     * The two flags pick how the search starts. Both false posts startSearch, so it runs after the
     * messages already queued. observeFollow true leaves it to the focus observer.
     * showSearchKeyboard true with observeFollow false starts nothing here.
     */
    public final void bind(final boolean showSearchKeyboard, final boolean observeFollow) {
        final SearchBar bar = this.searchBar;
        bar.setHint(R.string.search_hint);
        bar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Function1<Editable, Unit> textChangedAction;
                // Reads listeners at the moment of each edit, so a later configure call takes
                // effect without rebinding.
                SearchBarListeners it = SearchBarBinder.this.listeners;
                if (it != null && (textChangedAction = it.getTextChangedAction()) != null) {
                    textChangedAction.invoke(s);
                }
            }
        });
        bar.setBackClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchBarBinder.onBackClick(SearchBarBinder.this, view);
            }
        });
        // 3 is the IME search action
        bar.getEditText().setImeOptions(3);
        // The bar is captured so the handler can pass the callback the bar's EditText along with
        // the view that fired.
        bar.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                return SearchBarBinder.handleEditorAction(SearchBarBinder.this, bar, textView, actionId, event);
            }
        });
        if (!showSearchKeyboard && !observeFollow) {
            bar.post(new Runnable() {
                @Override
                public final void run() {
                    SearchBarBinder.startSearch(bar);
                }
            });
        }
        if (observeFollow) {
            final LiveData focusData = SharedFlowBus.INSTANCE.observeSticky(WindowFocusBean.class);
            // Using the fragment as lifecycle owner ties delivery to the fragment's lifecycle;
            // onWindowFocus detaches the observer through removeObservers once the search has
            // started.
            focusData.observe(this.fragment, new Observer() {
                @Override
                public final void onChanged(Object t) {
                    SearchBarBinder.onWindowFocus(SearchBarBinder.this, bar, focusData, (WindowFocusBean) t);
                }
            });
        }
    }

    /**
     * Builds a fresh holder, lets the builder fill it, and only then publishes it, so handlers
     * never see a half-filled holder. A second call replaces all three callbacks and clears any
     * that the new builder leaves unset.
     */
    public final void configure(Function1<? super SearchBarListeners, Unit> listenerBuilder) {
        Intrinsics.checkNotNullParameter(listenerBuilder, "listenerBuilder");
        SearchBarListeners searchBarListeners = new SearchBarListeners();
        listenerBuilder.invoke(searchBarListeners);
        this.listeners = searchBarListeners;
    }
}
