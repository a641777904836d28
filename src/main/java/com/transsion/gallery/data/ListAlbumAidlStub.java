/*
 * Serves a fixed list of AMediaItem objects through the album Binder stub; only the count and item
 * lookups do anything.
 */
package com.transsion.gallery.data;

import java.util.List;

public final class ListAlbumAidlStub extends IPCAlbumAidlInterface.AlbumAidlStub {
    private final List<AMediaItem> items;

    public ListAlbumAidlStub(List<? extends AMediaItem> list) {
        // Keeps the caller's list, not a copy, so later changes to it show up in getCount and
        // getItem.
        this.items = (List<AMediaItem>) list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AMediaItem getItem(int index) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException.
        return items.get(index);
    }

    /**
     * Callback registration and the edit operations are accepted and ignored.
     */
    @Override
    public void registerCallback(int requestId, IPCConnectCallback callback) {

    }

    @Override
    public void unregisterCallback(int requestId, IPCConnectCallback callback) {

    }

    @Override
    public void setItem(int index, AMediaItem item) {

    }

    @Override
    public void clear() {

    }
}
