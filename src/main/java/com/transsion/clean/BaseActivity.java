/*
 * Base activity that styles the window and sets a title supplied by the subclass. onCreate applies
 * the immersive style before the framework's creation step, then stores the application context,
 * keeps the result of AppStoreNavigator.isAvailable in tintStatusBar, and applies getPageTitle()
 * unless a subclass turns titles off.
 */
package com.transsion.clean;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.MenuItem;


public abstract class BaseActivity extends FragmentActivity {


    public Context appContext;

    protected boolean tintStatusBar = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the styling is in place before the framework creates the
        // activity and before any subclass sets its content view.
        if (shouldApplyImmersive()) {
            ActivityStyler.applyImmersive(this);
        }
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        tintStatusBar = AppStoreNavigator.isAvailable(this);
        if (shouldShowTitle()) {
            applyTitle();
        }
    }


    private void applyTitle() {
        ActivityStyler.setTitle(this, getPageTitle());
    }


    /**
     * Subclasses return the page title applied in onCreate.
     */
    protected abstract String getPageTitle();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) button closes the screen; the item is still passed to super and its result
        // returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean shouldApplyImmersive() {
        return true;
    }


    protected boolean shouldShowTitle() {
        return true;
    }

}
