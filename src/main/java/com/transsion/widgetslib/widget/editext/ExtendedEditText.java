/*
 * Keeps its own list of every TextWatcher added, alongside the one TextView holds, so
 * clearTextChangedListeners can detach them all without the caller keeping references. Adds and
 * removes update both lists together.
 */
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that keeps track of its text watchers, so they can all be removed at once with
 * {@link #clearTextChangedListeners()}.
 */
public class ExtendedEditText extends AppCompatEditText {
    private List<TextWatcher> mListeners;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // the super constructor may add watchers before the field initialisers have run
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            // Removes only the first match, mirroring a single removal from the view when the same
            // watcher was added twice.
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * Removes every text watcher added through {@link #addTextChangedListener(TextWatcher)}.
     */
    public void clearTextChangedListeners() {
        if (mListeners == null) {
            return;
        }
        // Calls the superclass directly, because the overridden remove would change mListeners
        // while it is being iterated and throw ConcurrentModificationException.
        for (TextWatcher watcher : mListeners) {
            super.removeTextChangedListener(watcher);
        }
        // The list is emptied only after every watcher has been detached from the view.
        mListeners.clear();
    }
}
