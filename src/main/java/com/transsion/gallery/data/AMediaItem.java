/*
 * Carries one media file's id, MIME type, path, rotation, size, dimensions and sort time, and can
 * be sent across processes as a Parcelable. The Parcel constructor and writeToParcel read and
 * write the eight fields in one fixed order, and CREATOR rebuilds instances from that stream.
 * Setters return the object, so fields can be set in a chain.
 */
package com.transsion.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AMediaItem implements Parcelable {
    /**
     * Used by the platform and by the album Binder stub to rebuild an item from a Parcel
     * positioned at its first field.
     */
    public static final Creator<AMediaItem> CREATOR = new Creator<AMediaItem>() {
        @Override
        public AMediaItem createFromParcel(Parcel in) {
            return new AMediaItem(in);
        }

        @Override
        public AMediaItem[] newArray(int size) {
            return new AMediaItem[size];
        }
    };

    private int id;
    private String mimeType;
    private String filePath;
    private int rotation;
    private long fileSize;
    private int width;
    private int height;
    private long sortTime;

    /**
     * Numeric fields start at zero and strings at null until the setters run.
     */
    public AMediaItem() {

    }

    /**
     * The reads must match the order in writeToParcel exactly: swapping two reads of the same type
     * silently mixes values, and a type mismatch shifts every later field.
     */
    protected AMediaItem(Parcel in) {
        id = in.readInt();
        mimeType = in.readString();
        filePath = in.readString();
        rotation = in.readInt();
        fileSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
        sortTime = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getRotation() {
        return rotation;
    }

    public long getSortTime() {
        return sortTime;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public AMediaItem setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AMediaItem setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public AMediaItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public AMediaItem setId(int id) {
        this.id = id;
        return this;
    }

    public AMediaItem setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public AMediaItem setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public AMediaItem setSortTime(long sortTime) {
        this.sortTime = sortTime;
        return this;
    }

    public AMediaItem setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Strings may be null; writeString stores null and readString returns it.
        dest.writeString(mimeType);
        dest.writeString(filePath);
        dest.writeInt(rotation);
        dest.writeLong(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(sortTime);
    }
}
