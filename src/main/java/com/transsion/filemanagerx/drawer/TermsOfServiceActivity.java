/*
 * Shows the terms page in a WebView built with the application context and added to the content
 * layout at run time. Page progress drives a progress bar that hides at 100. Links open inside the
 * same WebView, and downloads are passed to a browser through a view intent. Back first walks the
 * WebView history before closing, and onDestroy hides, empties and destroys the WebView.
 */
package com.transsion.filemanagerx.drawer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.filemanagerx.BaseActivity;
import com.transsion.filemanagerx.R;

import unnamed.Logger;
import unnamed.ProcessUtil;
import unnamed.ToastHelper;

public class TermsOfServiceActivity extends BaseActivity {

    private WebView webView;
    private LinearLayout contentLayout;
    private TextView mTxtTitle;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        mTxtTitle = (TextView) findViewById(R.id.tv_title);
        mTxtTitle.setText(getResources().getString(R.string.terms));
        contentLayout = (LinearLayout) findViewById(R.id.ll_web_content);
        if (webView == null) {
            webView = new WebView(getApplicationContext());
        }
        // On Android 9 and later, WebView data directories cannot be shared between processes. A
        // process whose name differs from the literal therefore gets a suffix named after it. Any
        // exception thrown here is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtil.getProcessName(this);
            if (!"com.transsion.filemanagerx".equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    Logger.logError("TermsOfServiceActivity", e.getMessage());
                }
            }
        }
        contentLayout.addView(webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.loadUrl("https://cdn.vendor.example/docs/en1/policy");
        applyImmersiveStyle();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Exactly 100 hides the bar, and any lower value, such as 40, shows it again.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener((String url, String userAgent, String contentDisposition, String mimeType, long contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength));
    }

    /**
     * Passes the download URL to any app that can browse it; if none is installed, a toast is
     * shown and nothing else happens.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        //browser to download
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(R.string.no_browser_found);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page while the WebView has history, and only then closes
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and stripped of its child views before being destroyed.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    class PolicyWebViewClient extends WebViewClient {
        private PolicyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this WebView; returning true tells WebView the host has handled
            // the URL.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
