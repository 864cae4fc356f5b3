package com.zalnoro;

import android.app.Application;

/**
 * The application object; it keeps itself reachable for helpers that have no Context of their own.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
