/*
 * Hosts the feedback form. It sets the toolbar title and back action, styles the status bar, and
 * places a FeedbackFragment in lay_content on first creation. Activity results and permission
 * results are passed on to every attached fragment. This way the form receives the image pick and
 * the storage grant even when the request was started through the activity.
 */
package com.transsion.filemanagerx.feedback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.transsion.filemanagerx.R;

import unnamed.EventReporter;
import unnamed.StatusBarColor;

public class FeedbackActivity extends FragmentActivity implements FeedbackFragment.OnFragmentInteractionListener {

    /**
     * The light status bar flag is a newer-API constant inlined at compile time, which this lint
     * suppression covers.
     */
    @SuppressLint("InlinedApi")

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a back event before closing the screen.
                EventReporter.report("screen_clean_anim", "action_back");
                finish();
            }
        });

        TextView title = ((TextView) findViewById(R.id.tv_title));
        title.setText(R.string.title_feedback);

        // The light status bar flag draws dark status icons over the background colour applied
        // next. Layout stable keeps the content insets fixed.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        StatusBarColor.apply(this, R.color.background_color);


        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace() runs only on first creation, so a restored fragment in lay_content is
            // kept on recreation.
            fragmentTransaction.replace(R.id.lay_content, FeedbackFragment.newInstance());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result; the fragment filters by request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded the same way, so the fragment's grant callback can open
        // the picker.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
