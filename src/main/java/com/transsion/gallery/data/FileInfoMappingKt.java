/*
 * Converts a FileInfoModel into an AMediaItem and scales the modification time to a 13-digit value
 * for sortTime.
 */
package com.transsion.gallery.data;

import com.android.datastore.model.FileInfoModel;

import kotlin.text.StringsKt;

public final class FileInfoMappingKt {
    /**
     * Right-pads the decimal digits with zeros up to 13 characters, so 1234567890 becomes
     * 1234567890000. Longer values pass unchanged, and a minus sign counts as one of the
     * characters.
     */
    private static final Long padTimestamp(long timestamp) {
        StringBuilder tempStringBuilder = new StringBuilder();
        StringsKt.clear(tempStringBuilder).append(String.valueOf(timestamp));
        // 补齐13位
        int diff = 13 - tempStringBuilder.length();
        for (int i = 0; i < diff; i++) {
            tempStringBuilder.append("0");
        }
        String padded = tempStringBuilder.toString();
        return StringsKt.toLongOrNull(StringsKt.trim(padded).toString());
    }

    public static final AMediaItem toAMediaItem(FileInfoModel fileInfoModel) {
        AMediaItem ret = new AMediaItem();
        // The id is narrowed to int. Rotation is not set here and stays 0.
        ret.setId((int) fileInfoModel.getId());
        ret.setMimeType(fileInfoModel.getMimeType());
        ret.setFilePath(fileInfoModel.getPath());
        ret.setFileSize(fileInfoModel.getSize());
        ret.setWidth(fileInfoModel.getWidth());
        ret.setHeight(fileInfoModel.getHeight());
        Long sorTime = padTimestamp(fileInfoModel.getDateModified());
        // Falls back to 0 when the padded text does not parse.
        ret.setSortTime(sorTime != null ? sorTime.longValue() : 0L);
        return ret;
    }
}
