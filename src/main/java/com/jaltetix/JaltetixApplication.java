/*
 * Builds the app-wide singletons when the process starts. onCreate stores the instance for static
 * context access, wraps a JAppSettings in an AppComponent, then initializes the content loader.
 * Both static getters return null until onCreate has run.
 */
package com.jaltetix;

import android.app.Application;
import android.content.Context;

import com.jaltetix.contentLoader.ContentLoader;
import com.jaltetix.manager.JAppSettings;

/**
 * The application: holds the application context and the app-wide settings, and starts the
 * content loader.
 */
public class JaltetixApplication extends Application {

    private static JaltetixApplication sInstance;
    private static AppComponent sAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sAppComponent = new AppComponent(new JAppSettings(this));
        // Called last, once the instance and the settings are in place.
        ContentLoader.initialize(this);
    }

    public static Context getContext() {
        return sInstance;
    }

    public static AppComponent getAppComponent() {
        return sAppComponent;
    }

    public static class AppComponent {
        private final JAppSettings mJAppSettings;

        AppComponent(JAppSettings jAppSettings) {
            mJAppSettings = jAppSettings;
        }

        public JAppSettings getJAppSettings() {
            return mJAppSettings;
        }
    }
}
