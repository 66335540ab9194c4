/*
 * Stand-in for the TalkingData analytics SDK, which is not in this repository: it only logs the
 * activity that each lifecycle report names.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getName());
    }
}
