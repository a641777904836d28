/*
 * Shows the about screen: a title, the app version name from VersionInfo, and a terms link that
 * opens TermsOfServiceActivity. Any exception thrown while starting that screen is caught and its
 * message logged, not rethrown. onClick closes the screen for the back icon and ignores every
 * other view.
 */
package com.transsion.filemanagerx.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.transsion.filemanagerx.BaseActivity;
import com.transsion.filemanagerx.R;

import java.util.Objects;

import unnamed.VersionInfo;

public class AboutAcitivity extends BaseActivity {
    private TextView mTxtVersion;
    private TextView mTxtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mTxtVersion = (TextView) findViewById(R.id.txt_version);
        mTxtTitle = (TextView) findViewById(R.id.tv_title);
        mTxtTitle.setText(getResources().getString(R.string.about));

        String versionName = VersionInfo.getVersionName(this);
        mTxtVersion.setText(versionName);
        applyImmersiveStyle();
        findViewById(R.id.txt_term).setOnClickListener((View v) -> openTerms(v));
    }

    private void openTerms(View v) {
        try {
            Intent intent = new Intent(AboutAcitivity.this, TermsOfServiceActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            Log.i("AboutAcitivity",Objects.requireNonNull(e.getMessage()));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }
    }
}
