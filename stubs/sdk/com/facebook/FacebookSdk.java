/*
 * Stand-in for the Facebook SDK (an ad and sign-in service that cannot be had here): only notes
 * that it was started.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
