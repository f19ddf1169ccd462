/*
 * Stand-in for the Facebook SDK's app events: logs the app's activation and deactivation instead
 * of sending them.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
    }

    public static void deactivateApp(Application application) {
        Log.i("AppEventsLogger", "deactivateApp " + application.getPackageName());
    }
}
