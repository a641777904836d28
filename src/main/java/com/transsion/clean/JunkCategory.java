/*
 * Keeps a category's items in a list that every method guards with the object's lock, so adds,
 * removes and size sums from different threads don't interleave. add and remove are
 * package-private. Outside code gets copies from getItems and changes selection through
 * setSelected.
 */
package com.transsion.clean;

import java.util.ArrayList;
import java.util.List;

/** One group of the junk list: its type, title, the items found and which of them are selected. */
public class JunkCategory {
    private final int type;
    private final int titleRes;
    private final List<JunkItem> items = new ArrayList<>();

    public JunkCategory(int type, int titleRes) {
        this.type = type;
        this.titleRes = titleRes;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public synchronized List<JunkItem> getItems() {
        // Returns a copy, so callers can iterate it while items are added or removed.
        return new ArrayList<>(items);
    }

    synchronized void add(JunkItem item) {
        items.add(item);
    }

    synchronized void remove(JunkItem item) {
        items.remove(item);
    }

    public synchronized long getSize() {
        long size = 0;
        for (JunkItem item : items) {
            size += item.getSize();
        }
        return size;
    }

    public synchronized long getSelectedSize() {
        long size = 0;
        for (JunkItem item : items) {
            // For example, with items of 10 and 20 bytes where only the first is selected, getSize
            // gives 30 and getSelectedSize gives 10.
            if (item.isSelected()) {
                size += item.getSize();
            }
        }
        return size;
    }

    /** Selected when it has items and all of them are selected. */
    public synchronized boolean isSelected() {
        for (JunkItem item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        // With no items the loop never returns false, so this check keeps an empty category
        // unselected.
        return !items.isEmpty();
    }

    public synchronized void setSelected(boolean selected) {
        for (JunkItem item : items) {
            // With no items this does nothing, and isSelected stays false even after
            // setSelected(true).
            item.setSelected(selected);
        }
    }
}
