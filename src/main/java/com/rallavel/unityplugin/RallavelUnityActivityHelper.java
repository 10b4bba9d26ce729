package com.rallavel.unityplugin;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Gives the plugin the activity Unity runs in and runs plugin work on its UI thread.
 */
/* package */
class RallavelUnityActivityHelper {
    private static final String LOG_TAG = "PW_UnityPlugin";

    /**
     * Static helpers only; never instantiated.
     */
    private RallavelUnityActivityHelper() {
    }

    static Activity getActivity() {
        // Null until Unity has set its activity, so callers must check the result.
        return UnityPlayer.currentActivity;
    }

    /**
     * Runs the work on the activity's UI thread; an exception it throws is logged rather than
     * brought down on the game. Without an activity the work is dropped with a log line.
     */
    static void runSafelyOnUiThread(final Runnable runnable) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.e(LOG_TAG, "runSafelyOnUiThread: no Unity activity, call dropped.");
            return;
        }

        // runOnUiThread runs the work at once when already on the UI thread, otherwise posts it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Catches Exception only; an Error still propagates to the UI thread.
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "runSafelyOnUiThread: " + e, e);
                }
            }
        });
    }
}
