/*
 * Contract for drawables that can start with another ReversibleDrawable, stop, and report whether
 * they are running, plus shared XML attribute constants.
 */
package com.transsion.widgetslib.drawable;

public interface ReversibleDrawable {

    String NAMESPACE = "http://schemas.android.com/apk/res/android";
    String BUTTON_ATTR = "button";
    int ANIM_DURATION = 500;
    int BUTTON_DEF_VALUE = -1;

    boolean isRunning();

    void start(ReversibleDrawable reversibleDrawable);

    void stop();
}
