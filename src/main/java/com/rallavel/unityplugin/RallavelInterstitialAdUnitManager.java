/*
 * Wraps one interstitial ad unit for Unity. Each loadInterstitial call builds a new PWInterstitial
 * on the UI thread from the current activity, copies in the stored targeting and loads it, with
 * per-request custom targets when given. Listener callbacks become Unity messages tagged with the
 * ad unit id. The isUsed flag is cleared on load and set when the ad shows, fails to show or is
 * dismissed, so isInterstitialReady turns false after one show attempt is reported.
 */
package com.rallavel.unityplugin;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrelix.playwiresdk.ads.PWLoadParams;
import com.melrelix.playwiresdk.ads.PWTargeting;
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd;
import com.melrelix.playwiresdk.ads.fullscreen.interstitial.PWInterstitial;

import java.util.Map;

public class RallavelInterstitialAdUnitManager {
    private final String adUnitId;
    private PWInterstitial interstitial;

    private PWTargeting targeting;

    /**
     * True once a show attempt has been reported for the current interstitial; each load resets
     * it.
     */
    private boolean isUsed;

    RallavelInterstitialAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
        this.isUsed = false;
    }

    public void setTargeting(Map<String, String> pTargeting) {
        // Replaces any earlier targeting; only the next loadInterstitial copies it into a new ad.
        this.targeting = new PWTargeting().add(pTargeting);
    }

    public void loadInterstitial(final Map<String, String> customTargets) {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each load discards the previous interstitial and starts from a not-used state,
                // so the ready check follows the new ad.
                isUsed = false;
                interstitial = null;

                Activity activity = RallavelUnityActivityHelper.getActivity();
                interstitial = new PWInterstitial(activity, adUnitId, interstitialListener);

                if (null != targeting) {
                    interstitial.getTargeting().add(targeting);
                } else {
                    interstitial.getTargeting().clear();
                }

                // A null map loads with the ad's stored targeting only; otherwise the custom
                // targets go with this request in PWLoadParams.
                if (customTargets == null) {
                    interstitial.load();
                } else {
                    PWLoadParams loadParams = (new PWLoadParams()).withTargeting(customTargets);
                    interstitial.load(loadParams);
                }
            }
        });
    }

    /**
     * Synchronous check that needs an ad, the SDK's loaded flag and no reported show attempt;
     * before any load it returns false.
     */
    boolean isInterstitialReady() {
        return isInterstitialLoaded() && !isUsed;
    }

    public void showInterstitial() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing is loaded, the call is dropped without sending any event to Unity.
                if (isInterstitialLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    private boolean isInterstitialLoaded() {
        return null == interstitial ? false : interstitial.isLoaded();
    }

    private final PWFullScreenAd.Listener interstitialListener = new PWFullScreenAd.Listener() {
        @Override
        public void onFullScreenAdLoaded(@NonNull PWFullScreenAd pwFullScreenAd) {
            // Sends the loaded event only when the current interstitial reports itself loaded.
            if (isInterstitialLoaded()) {
                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_Loaded_Event, adUnitId));
            }
        }

        @Override
        public void onFullScreenAdFailedToLoad(@NonNull PWFullScreenAd pwFullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_FailedToLoad_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdShowedFullScreenContent(@NonNull PWFullScreenAd pwFullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_Opened_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdFailedToShowFullScreenContent(@NonNull PWFullScreenAd pwFullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_FailedToOpen_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdDismissedFullScreenContent(@NonNull PWFullScreenAd pwFullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_Closed_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdImpression(final @NonNull PWFullScreenAd pwFullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Interstitial_RecordedImpression_Event, adUnitId));
        }

        @Override
        public void onFullScreenAdReward(@NonNull PWFullScreenAd pwFullScreenAd, @Nullable String label, int amount) {
        }
    };
}
