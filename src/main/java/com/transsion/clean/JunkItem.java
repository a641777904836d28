/*
 * Holds one scan find: its junk kind, its file, the byte count fixed when it was found, and a
 * selection flag that the list's check box flips.
 */
package com.transsion.clean;

import java.io.File;

/** A file or folder the scan found; cleaning deletes it (a cache folder keeps itself, its contents go). */
public class JunkItem implements JunkEntry {
    private final int type;
    private final File file;
    private final long size;
    /**
     * Starts true, so a clean right after a scan takes every find unless the user unchecks it.
     */
    private boolean selected = true;

    public JunkItem(int type, File file, long size) {
        this.type = type;
        this.file = file;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
