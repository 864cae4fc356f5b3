package com.zalnoro;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * The application object; it keeps itself reachable for helpers that have no Context of their own.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK starts; getInstance returns null until this line has run.
        instance = this;
        // the SDK's own init provider does this on a device; hosts that start no providers need it here
        FacebookSdk.sdkInitialize(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
