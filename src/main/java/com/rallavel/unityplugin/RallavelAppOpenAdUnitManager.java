/*
 * Wraps one app-open ad unit for Unity. Each load call builds a fresh ad on the UI thread, applies
 * the stored targeting and the reload flag, then starts loading. The listener turns load, show,
 * dismiss and impression callbacks into Unity messages tagged with the ad unit id. The isUsed flag
 * is cleared on load and set when the ad shows, fails to show or is dismissed, so isAppOpenAdReady
 * turns false after one show attempt. setTargeting must come before loadAppOpenAd to affect the
 * next ad, while the reload flag is also pushed to an ad that already exists.
 */
package com.rallavel.unityplugin;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrelix.playwiresdk.ads.PWLoadParams;
import com.melrelix.playwiresdk.ads.PWTargeting;
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd;
import com.melrelix.playwiresdk.ads.fullscreen.appopen.PWAppOpenAd;

import java.util.Map;

public class RallavelAppOpenAdUnitManager {
    private final String adUnitId;
    private PWAppOpenAd appOpenAd;

    private PWTargeting targeting;

    /**
     * Set by the shown, failed-to-show and dismissed callbacks and cleared by each load, so a
     * displayed ad is not reported ready again.
     */
    private boolean isUsed;
    /**
     * Kept here so that a value set before any ad exists is applied when loadAppOpenAd creates the
     * next one.
     */
    private boolean autoReloadOnExpiration;

    RallavelAppOpenAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
        this.isUsed = false;
        this.autoReloadOnExpiration = false;
    }

    public void setTargeting(Map<String, String> pTargeting) {
        // Replaces any earlier targeting; only the next loadAppOpenAd copies it into a new ad.
        this.targeting = new PWTargeting().add(pTargeting);
    }

    public void loadAppOpenAd(final Map<String, String> customTargets) {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the used flag before the new ad is built, so the new ad can be reported
                // ready once the SDK marks it loaded.
                isUsed = false;
                appOpenAd = null;

                Application application = RallavelUnityActivityHelper.getActivity().getApplication();
                appOpenAd = new PWAppOpenAd(application, adUnitId, appOpenAdListener);

                // Copies the stored key-value targeting into the new ad; without any, the ad's
                // targeting is cleared.
                if (null != targeting) {
                    appOpenAd.getTargeting().add(targeting);
                } else {
                    appOpenAd.getTargeting().clear();
                }

                appOpenAd.setAutoReloadOnExpiration(autoReloadOnExpiration);
                // A null map loads with the ad's targeting alone; otherwise the custom targets are
                // sent only with this request through PWLoadParams.
                if (customTargets == null) {
                    appOpenAd.load();
                } else {
                    PWLoadParams loadParams = (new PWLoadParams()).withTargeting(customTargets);
                    appOpenAd.load(loadParams);
                }
            }
        });
    }

    /**
     * Answers synchronously: true only when an ad exists, the SDK reports it loaded, and no show
     * attempt has been reported for it.
     */
    boolean isAppOpenAdReady() {
        return isAppOpenAdLoaded() && !isUsed;
    }

    public void showAppOpenAd() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no ad is loaded the call is dropped and no event is sent back to Unity.
                if (isAppOpenAdLoaded()) {
                    Activity activity = RallavelUnityActivityHelper.getActivity();
                    appOpenAd.show(activity);
                }
            }
        });
    }

    void setAppOpenAdReloadOnExpiration(boolean reloadOnExpiration) {
        autoReloadOnExpiration = reloadOnExpiration;
        // Before the first load only the field is stored, and loadAppOpenAd applies it to the ad
        // it creates.
        if (null == appOpenAd) {
            return;
        }
        appOpenAd.setAutoReloadOnExpiration(reloadOnExpiration);
    }

    boolean getAppOpenAdReloadOnExpiration() {
        return autoReloadOnExpiration;
    }

    private boolean isAppOpenAdLoaded() {
        return null == appOpenAd ? false : appOpenAd.isLoaded();
    }

    private final PWFullScreenAd.Listener appOpenAdListener = new PWFullScreenAd.Listener() {
        @Override
        public void onFullScreenAdLoaded(@NonNull PWFullScreenAd fullScreenAd) {
            // Sends the loaded event only if the current ad reports itself loaded.
            if (isAppOpenAdLoaded()) {
                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.AppOpenAd_Loaded_Event, adUnitId));
            }
        }

        @Override
        public void onFullScreenAdFailedToLoad(@NonNull PWFullScreenAd fullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.AppOpenAd_FailedToLoad_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdShowedFullScreenContent(@NonNull PWFullScreenAd fullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.AppOpenAd_Opened_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdFailedToShowFullScreenContent(@NonNull PWFullScreenAd fullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.AppOpenAd_FailedToOpen_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdDismissedFullScreenContent(@NonNull PWFullScreenAd fullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.AppOpenAd_Closed_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdImpression(final @NonNull PWFullScreenAd fullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.AppOpenAd_RecordedImpression_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdReward(@NonNull PWFullScreenAd fullScreenAd, @Nullable String label, int amount) {
        }
    };
}
