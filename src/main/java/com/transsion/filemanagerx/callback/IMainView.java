/*
 * Adds NFC Beam URI supply, MainViewContract, and methods to show a category item and refresh, to
 * the combined click listener.
 */
package com.transsion.filemanagerx.callback;

import android.nfc.NfcAdapter;

import unnamed.CategoryItem;
import unnamed.MainViewContract;

public interface IMainView extends NfcAdapter.CreateBeamUrisCallback, ClickListener, MainViewContract {
    void showCategoryItem(CategoryItem item, int position);
    void refreshView();
}
