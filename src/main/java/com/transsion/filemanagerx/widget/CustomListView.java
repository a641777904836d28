/*
 * Elastic list that tells one optional listener when the framework has handled an adapter data
 * change.
 */
package com.transsion.filemanagerx.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomListView extends ElasticityListView {
    private DataChangedListener listener;

    public interface DataChangedListener {
        void onDataChanged();
    }

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener runs after super, so the list has already synced to the new data.
     */
    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        if (this.listener != null) {
            this.listener.onDataChanged();
        }
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null turns notifications off.
     */
    public void setDataChangedListener(DataChangedListener listener) {
        this.listener = listener;
    }
}
