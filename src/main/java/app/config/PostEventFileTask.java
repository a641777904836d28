/*
 * Uploads one event file: reads its whole text, counts lines, posts the bytes through
 * EventUploader and deletes the file only when the post returns code 0. Tasks compare equal by
 * file and are keyed by app id plus path.
 */
package app.config;

import android.text.TextUtils;

import java.io.File;
import java.util.Objects;

import settings.UploadConfig;

public class PostEventFileTask extends UploadTask {
    private long appId;
    private File file;
    private UploadConfig config;

    public PostEventFileTask(long appId, File file, UploadConfig config) {
        this.appId = appId;
        this.file = file;
        this.config = config;
    }

    @Override
    public Object call() {
        String eventStr = null;
        int lines = 0;
        File file = this.file;
        // Only existing regular files whose name contains "upload" are read; anything else skips
        // the upload.
        if (file != null && file.exists() && this.file.isFile() && this.file.getName().contains("upload")) {
            eventStr = file.exists() ? new TextFileReader(file.getPath()).readText() : "";
            // split drops trailing empty strings, so "a\nb\n" counts as 2 lines.
            lines = eventStr.split("\n").length;
        }

        if (!TextUtils.isEmpty(eventStr) && lines > 0) {
            Result<?> ret = EventUploader.requestByPost(appId, eventStr.getBytes(), lines, config);
            if (ret.code != 0) {
                Logger.instance.error("PostEventFileTask requestByPost error");
            } else {
                boolean deleted = false;
                if (file != null) {
                    // Deletion happens only after a successful post, so a failed post leaves the
                    // file in place.
                    deleted = EventUploader.deleteFile(file);
                    Logger.instance.info(appId + " PostEventFileTask lines:" + lines + ", deleteFile:" + deleted);
                }
            }

        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof PostEventFileTask) {
            // A task with a null file never equals another task.
            if (file != null) {
                return file.equals(((PostEventFileTask) o).file);
            }
        }

        return false;
    }

    @Override
    public String taskKey() {
        // Throws NullPointerException when the file is null.
        return appId + "-" + Objects.requireNonNull(file).getPath();
    }
}
