/*
 * Manages a single rewarded-interstitial ad unit for the Unity bridge and follows the same load,
 * show and notify cycle as the rewarded manager. Each loadRewardedInterstitial creates a new
 * PWRewardedInterstitial, applies the targeting stored by setTargeting, adds any per-load
 * parameters and starts the load inside a Runnable passed to runSafelyOnUiThread. The SDK listener
 * reports every lifecycle event to Unity through RallavelUnityPlugin.sendMessage, using
 * RewardedInterstitial_* event names and the unit id. The isUsed flag is reset on load and set
 * once the ad opens, fails to open or is dismissed, and isRewardedInterstitialReady combines it
 * with the SDK's loaded state.
 */
package com.rallavel.unityplugin;

import android.app.Activity;

import com.melrelix.playwiresdk.ads.PWLoadParams;
import com.melrelix.playwiresdk.ads.PWTargeting;
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd;
import com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial.PWRewardedInterstitial;

import java.util.Map;

public class RallavelRewardedInterstitialAdUnitManager {
    private final String adUnitId;
    /**
     * Null until setTargeting is called; it is only read when a load starts, so call setTargeting
     * before loadRewardedInterstitial.
     */
    private PWTargeting targeting;

    private boolean isUsed;

    RallavelRewardedInterstitialAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
        this.isUsed = false;
    }

    public void setTargeting(Map<String, String> parameters) {
        // Replaces any earlier targeting outright; keys from a previous call are dropped.
        targeting = new PWTargeting().add(parameters);
    }

    public void loadRewardedInterstitial(final Map<String, String> parameters) {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUsed = false;
                // Dropping the previous ad before construction ensures that a failed constructor
                // leaves the loaded check false.
                rewardedInterstitialAd = null;

                Activity activity = RallavelUnityActivityHelper.getActivity();
                rewardedInterstitialAd = new PWRewardedInterstitial(activity, adUnitId, listener);

                // Without stored targeting, the new ad's targeting is cleared explicitly instead
                // of being left as constructed.
                if (targeting != null) {
                    rewardedInterstitialAd.getTargeting().add(targeting);
                } else {
                    rewardedInterstitialAd.getTargeting().clear();
                }

                // A null map loads with no extra targeting; otherwise the map goes into
                // PWLoadParams for this load only.
                if (parameters == null) {
                    rewardedInterstitialAd.load();
                } else {
                    PWLoadParams rewardedInterstitialLoadParams = new PWLoadParams().withTargeting(parameters);
                    rewardedInterstitialAd.load(rewardedInterstitialLoadParams);
                }
            }
        });
    }

    /**
     * Package-private readiness check: true only when an ad exists, the SDK reports it loaded, and
     * it has not yet opened, failed to open or been dismissed.
     */
    boolean isRewardedInterstitialReady() {
        return isRewardedInterstitialLoaded() && !isUsed;
    }

    public void showRewardedInterstitial() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips silently if nothing is loaded; isUsed is not consulted here, only the
                // SDK's loaded state.
                if (isRewardedInterstitialLoaded()) {
                    rewardedInterstitialAd.show();
                }
            }
        });
    }

    /**
     * Null before the first load; each load overwrites it with a new instance.
     */
    private PWRewardedInterstitial rewardedInterstitialAd;
    private boolean isRewardedInterstitialLoaded() {
        return (rewardedInterstitialAd == null) ? false : rewardedInterstitialAd.isLoaded();
    }

    private final PWFullScreenAd.Listener listener = new PWFullScreenAd.Listener() {
        @Override
        public void onFullScreenAdLoaded(PWFullScreenAd fullScreenAd) {
            // Checks the field, not the callback's argument, so the Loaded event is sent only if
            // the latest ad reports loaded.
            if(isRewardedInterstitialLoaded()) RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.RewardedInterstitial_Loaded_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdFailedToLoad(PWFullScreenAd fullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.RewardedInterstitial_FailedToLoad_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdShowedFullScreenContent(PWFullScreenAd fullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.RewardedInterstitial_Opened_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdFailedToShowFullScreenContent(PWFullScreenAd fullScreenAd) {
            // A failed show also sets isUsed, so readiness stays false until the ad is loaded
            // again.
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.RewardedInterstitial_FailedToOpen_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdDismissedFullScreenContent(PWFullScreenAd fullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.RewardedInterstitial_Closed_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdReward(PWFullScreenAd fullScreenAd, String type, int amount) {
            // Reward type and amount are wrapped in AdReward and sent as the message's encoded
            // parameters.
            AdReward reward = new AdReward(type, amount);
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.RewardedInterstitial_Earned_Event, adUnitId, reward));
        }
        @Override
        public void onFullScreenAdImpression(PWFullScreenAd fullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.RewardedInterstitial_RecordedImpression_Event, adUnitId));
        }
    };
}
