/*
 * Declares two ways to get a DeleteResult for a context: from a DeleteRequest or from a single
 * File.
 */
package app.loader;

import android.content.Context;

import java.io.File;

import app.files.DeleteRequest;
import app.files.DeleteResult;

public interface LoaderFactory {
    DeleteResult createForSource(Context context, DeleteRequest deleteRequest);

    DeleteResult createForFile(Context context, File file);
}
