/*
 * Gives lazy, once-only access to the Room database that AppDatabase_Impl implements.
 */
package com.transsion.filemanagerx.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.search2.SearchHistoryDao;

/**
 * The app's own Room database, "file_manager.db", holding the search history (table
 * search_history). One instance per process.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract SearchHistoryDao searchHistoryDao();

    public static AppDatabase getInstance(Context context) {
        // Double-checked locking on a volatile field builds the database only once, even when
        // threads race.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps no activity alive. On a version change with no
                    // migration, Room drops and recreates the tables, so the search history is
                    // lost.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "file_manager.db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
