/*
 * Reuses FoldMainActivity unchanged except for its page name, so the second class reports itself
 * under its own name.
 */
package com.transsion.filemanagerx.ui.main;

/**
 * The second main screen on foldables. MediaObserverFragment opens it beside FoldMainActivity (and
 * FoldMainActivity beside it) when it starts split screen, so the two halves are distinct activity
 * classes, each with its own task and window state.
 */
public class FoldAliasMainActivity extends FoldMainActivity {
    @Override
    public String getPageName() {
        return "FoldAliasMainActivity";
    }
}
