/*
 * Combines the page-change, click, item-click, long-click, popup-menu, mount and choice-dialog
 * item callbacks into one interface, so a single object can listen for all of them.
 */
package com.transsion.filemanagerx.callback;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.transsion.filemanagerx.MountReceiver;

import unnamed.ChoiceDialog;

public interface ClickListener extends ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PopupMenu.OnMenuItemClickListener, MountReceiver.MountListener, ChoiceDialog.ItemEventListener {
}
