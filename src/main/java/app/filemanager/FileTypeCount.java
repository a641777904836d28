/*
 * Tallies files into seven int counters: photo, document, audio, video, zip, apk and other.
 * countFile maps a file's MIME type through FileCategories.getCategory to a category label and
 * bumps the matching counter on the object passed in. equals, hashCode and toString cover all
 * seven counters, so two tallies with equal counts compare equal. The nine-argument constructor
 * fills in zero for each counter whose bit is set in its mask.
 */
package app.filemanager;

import com.android.datastore.model.FileInfoModel;

import app.category.FileCategories;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileTypeCount {
    private int photoCount;
    private int docCount;
    private int audioCount;
    private int videoCount;
    private int zipCount;
    private int apkCount;
    private int otherCount;

    public FileTypeCount() {
        // Every counter starts at zero.
        this(0,0,0,0,0,0,0);
    }
    public FileTypeCount(int photoCount, int docCount, int audCount, int vidCount, int zipCount, int apkCount, int otherCount) {
        this.photoCount = photoCount;
        this.docCount = docCount;
        this.audioCount = audCount;
        this.videoCount = vidCount;
        this.zipCount = zipCount;
        this.apkCount = apkCount;
        this.otherCount = otherCount;
    }

    /**
     * Increments the counters of fileTypeCount, not of this instance; passing the receiver itself
     * counts into it.
     */
    public final void countFile(FileInfoModel fileInfo, FileTypeCount fileTypeCount) {
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        Intrinsics.checkNotNullParameter(fileTypeCount, "fileTypeCount");
        // Labels are matched exactly, so a label not listed here, including a different case such
        // as "image", falls to otherCount; a null label would make the string switch throw
        // NullPointerException.
        switch (FileCategories.getCategory(fileInfo.getMimeType())) {
            case "Apk":
                ++fileTypeCount.apkCount;
                return;
            case "Zip":
                ++fileTypeCount.zipCount;
                return;
            case "Audio":
                ++fileTypeCount.audioCount;
                return;
            case "Image":
                ++fileTypeCount.photoCount;
                return;
            case "Video":
                ++fileTypeCount.videoCount;
                return;
            case "Document":
                ++fileTypeCount.docCount;
                return;
            // Every category without its own counter, such as an unknown MIME type, is counted
            // here.
            default:
                ++fileTypeCount.otherCount;
        }
    }

    public final int getPhotoCount() {
        return this.photoCount;
    }

    public final int getDocCount() {
        return this.docCount;
    }

    public final int getAudioCount() {
        return this.audioCount;
    }

    public final int getVideoCount() {
        return this.videoCount;
    }


    public final int getZipCount() {
        return this.zipCount;
    }

    public final int getApkCount() {
        return this.apkCount;
    }

    public final int getOtherCount() {
        return this.otherCount;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FileTypeCount)) {
            return false;
        } else {
            // Counters are compared in declaration order, stopping at the first mismatch.
            FileTypeCount other = (FileTypeCount)o;
            if (this.photoCount != other.photoCount) {
                return false;
            } else if (this.docCount != other.docCount) {
                return false;
            } else if (this.audioCount != other.audioCount) {
                return false;
            } else if (this.videoCount != other.videoCount) {
                return false;
            } else if (this.zipCount != other.zipCount) {
                return false;
            } else if (this.apkCount != other.apkCount) {
                return false;
            } else {
                return this.otherCount == other.otherCount;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the counters in declaration order with multiplier 31, wrapping on int overflow.
        // Example: photoCount 1 and all others 0 gives 31^6 = 887503681, while all zeros gives 0.
        return (((((Integer.hashCode(this.photoCount) * 31 + Integer.hashCode(this.docCount)) * 31 + Integer.hashCode(this.audioCount)) * 31 + Integer.hashCode(this.videoCount)) * 31 + Integer.hashCode(this.zipCount)) * 31 + Integer.hashCode(this.apkCount)) * 31 + Integer.hashCode(this.otherCount);
    }

    @Override
    public String toString() {
        // The text uses the label FileTypeCountRecord and the keys audCount and vidCount, so
        // anything parsing this string must expect those names rather than the class and field
        // names.
        return "FileTypeCountRecord(photoCount=" + this.photoCount + ", docCount=" + this.docCount + ", audCount=" + this.audioCount + ", vidCount=" + this.videoCount + ", zipCount=" + this.zipCount + ", apkCount=" + this.apkCount + ", otherCount=" + this.otherCount + ")";
    }

    // Default-arguments constructor: each set bit in mask makes the matching count fall back to 0.
    public FileTypeCount(int photoCount, int docCount, int audCount, int vidCount, int zipCount, int apkCount, int otherCount, int mask, DefaultConstructorMarker marker) {
        // The marker argument only sets this signature apart and is not read. Example: a mask of 5
        // sets bits 1 and 4, so photoCount and audCount become 0 and the other five arguments are
        // kept.
        this((mask & 1) != 0 ? 0 : photoCount,
                (mask & 2) != 0 ? 0 : docCount,
                (mask & 4) != 0 ? 0 : audCount,
                (mask & 8) != 0 ? 0 : vidCount,
                (mask & 16) != 0 ? 0 : zipCount,
                (mask & 32) != 0 ? 0 : apkCount,
                (mask & 64) != 0 ? 0 : otherCount);
    }
}
