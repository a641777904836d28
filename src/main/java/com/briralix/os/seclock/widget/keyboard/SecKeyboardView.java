/*
 * A numeric keypad view: it inflates a keypad layout into itself, wires each of its eleven keys to
 * one shared click handler, and turns each click into a call on one registered listener. Digit
 * keys pass their digit as a one-character string, the delete key calls a separate method, and
 * clicks are dropped while no listener is set.
 */
package com.briralix.os.seclock.widget.keyboard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.transsion.filemanagerx.R;

public class SecKeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Single receiver of key events; it is null until set, and onClick returns early while it
     * stays null.
     */
    private KeyClickListener keyListener;

    public SecKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the keys become children of this view and the findViewById
        // calls in bindKeyListeners can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_keyboard, this, true);
        setOrientation(VERTICAL);
        // Must run after the inflate call, because the key views do not exist before it.
        bindKeyListeners();
    }


    /**
     * Replaces any earlier listener; passing null makes every later click a no-op.
     */
    public void setOnkeyClickListener(KeyClickListener listener) {
        this.keyListener = listener;
    }


    private void bindKeyListeners() {
        findViewById(R.id.key_0).setOnClickListener(this);
        findViewById(R.id.key_1).setOnClickListener(this);
        findViewById(R.id.key_2).setOnClickListener(this);
        findViewById(R.id.key_3).setOnClickListener(this);
        findViewById(R.id.key_4).setOnClickListener(this);
        findViewById(R.id.key_5).setOnClickListener(this);
        findViewById(R.id.key_6).setOnClickListener(this);
        findViewById(R.id.key_7).setOnClickListener(this);
        findViewById(R.id.key_8).setOnClickListener(this);
        findViewById(R.id.key_9).setOnClickListener(this);
        findViewById(R.id.key_del).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (keyListener == null) {
            return;
        }
        // Ids are compared one by one, e.g. a click on key_7 yields onDigitPressed("7"); a view
        // whose id matches none of the eleven keys falls through every branch and does nothing.
        int id = v.getId();
        if (R.id.key_0 == id) {
            keyListener.onDigitPressed("0");
        } else if (R.id.key_1 == id) {
            keyListener.onDigitPressed("1");
        } else if (R.id.key_2 == id) {
            keyListener.onDigitPressed("2");
        } else if (R.id.key_3 == id) {
            keyListener.onDigitPressed("3");
        } else if (R.id.key_4 == id) {
            keyListener.onDigitPressed("4");
        } else if (R.id.key_5 == id) {
            keyListener.onDigitPressed("5");
        } else if (R.id.key_6 == id) {
            keyListener.onDigitPressed("6");
        } else if (R.id.key_7 == id) {
            keyListener.onDigitPressed("7");
        } else if (R.id.key_8 == id) {
            keyListener.onDigitPressed("8");
        } else if (R.id.key_9 == id) {
            keyListener.onDigitPressed("9");
        } else if (R.id.key_del == id) {
            keyListener.onDeletePressed();
        }
    }

    /**
     * Digits arrive as the strings "0" to "9"; a delete carries no value.
     */
    public interface KeyClickListener {
        void onDigitPressed(String digit);

        void onDeletePressed();
    }
}
