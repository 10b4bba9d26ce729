/*
 * Starts the Rallavel SDK on the UI thread with the current activity, and calls
 * RallavelUnityPlugin.onInitialize when the SDK's completion callback runs.
 */
package com.rallavel.unityplugin;

import android.app.Activity;

import com.melrelix.playwiresdk.RallavelSDK;

public class RallavelCOPPAInitializer {
    public static void initializeSdk(String publisherId, String appId) {
        RallavelUnityActivityHelper.runSafelyOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Activity activity = RallavelUnityActivityHelper.getActivity();
                    RallavelSDK.INSTANCE.initialize(publisherId, appId, activity, () -> {
                        RallavelUnityPlugin.onInitialize();
                        // The completion callback must return a value, and none is needed, so it
                        // returns null.
                        return null;
                    });
                }
            });
    }
}
