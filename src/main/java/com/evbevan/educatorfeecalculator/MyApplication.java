/*
 * Sets up Parse through ParseHelper when the process starts, before any activity is created.
 */
package com.evbevan.educatorfeecalculator;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ParseHelper.initParse(this);
    }
}
