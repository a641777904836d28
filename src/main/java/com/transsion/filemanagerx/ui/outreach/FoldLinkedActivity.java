/*
 * Adds nothing to LinkedActivity except its own page name, so foldable launches arrive in a
 * separate class.
 */
package com.transsion.filemanagerx.ui.outreach;

/**
 * LinkedActivity for foldable devices: SplashActivity sends the WhatsApp and document-root intents
 * here when DeviceHelper reports a foldable screen; the intent routing is LinkedActivity's.
 */
public class FoldLinkedActivity extends LinkedActivity {
    @Override
    public String getPageName() {
        return "FoldLinkedActivity";
    }
}
