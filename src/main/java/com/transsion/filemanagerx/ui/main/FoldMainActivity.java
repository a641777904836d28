package com.transsion.filemanagerx.ui.main;

import app.filelist.BaseFoldActivity;

/**
 * The main screen on foldable devices (SplashActivity starts it when DeviceHelper reports a
 * foldable screen): BaseFoldActivity's sliding-panel layout, which opens FoldBrowserFragment beside
 * the page and keeps the window state per task.
 */
public class FoldMainActivity extends BaseFoldActivity {
}
