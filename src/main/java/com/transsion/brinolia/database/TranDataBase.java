/*
 * Opens a Room database whose file sits by default in a hidden .trashBin_File directory under the
 * external storage root, and exposes its TrashDao. The static companion holds the factory path:
 * getDatabase$default may clear the path, getDatabase locks on the companion and calls
 * buildDatabase, and buildDatabase fills in the default file for a null path and attaches a query
 * logger.
 */
package com.transsion.brinolia.database;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.trash.TrashDao;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

public abstract class TranDataBase extends RoomDatabase {
    public abstract TrashDao getFileInfoDao();

    /**
     * Resolved once at class load; for example, a storage root of /storage/emulated/0 gives
     * /storage/emulated/0/.trashBin_File.
     */
    private static final String trashBinPath = new File(Environment.getExternalStorageDirectory(), ".trashBin_File").getPath();

    public static final String getTrashBinPath() {
       return trashBinPath;
    }
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private final TranDataBase buildDatabase(Context context, String path) {
            if (path == null) {
                path = getTrashBinDir() + File.separator + "tran_bin_db";
            }
            // Queries may run on the main thread, and each built database gets its own single
            // background thread that logs every statement with its bound arguments.
            return Room.databaseBuilder(context, TranDataBase.class, path).setQueryCallback((sqlQuery, bindArgs) -> {
                logQuery(sqlQuery, bindArgs);
            }, Executors.newSingleThreadExecutor()).allowMainThreadQueries().build();
        }

        // Logs every SQL statement the database runs
        private static final void logQuery(String sqlQuery, List bindArgs) {
        Log.d("FileManager", "SQL Query: " + sqlQuery + " SQL Args: " + bindArgs);
    }

        /**
         * Bit 2 of mask marks path as omitted, so the database falls back to the default location.
         */
        public static TranDataBase getDatabase$default(Companion companion, Context context, String path, int mask, Object marker) {
            // Worked case: a mask of 2 or 3 passes null, so buildDatabase uses the default file,
            // while a mask of 0 or 1 keeps the caller's path.
            if ((mask & 2) != 0) {
                path = null;
            }
            return companion.getDatabase(context, path);
        }

        public final String getTrashBinDir() {
            return TranDataBase.getTrashBinPath();
        }

        
        /**
         * Each call builds a new database instance; the lock only serialises the building, and the
         * call goes through the static companion rather than this.
         */
        public final TranDataBase getDatabase(Context context, String path) {
            synchronized (this) {
                return companion.buildDatabase(context, path);
            }
        }
    }
}
