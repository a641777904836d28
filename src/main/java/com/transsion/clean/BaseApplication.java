/*
 * Application class that keeps a static reference to itself and runs AppInitializer with the
 * application context when the process starts.
 */
package com.transsion.clean;

import android.app.Application;

import unnamed.AppInitializer;

public class BaseApplication extends Application {

    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.init(getApplicationContext());
    }


    public static BaseApplication getInstance() {
        return instance;
    }
}
