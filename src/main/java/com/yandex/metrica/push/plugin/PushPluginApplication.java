/*
 * Runs the plugin's Initializer each time the Application is created, after the framework's own
 * setup in super.onCreate.
 */
package com.yandex.metrica.push.plugin;

import android.app.Application;

public class PushPluginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new Initializer(this).init();
    }
}
