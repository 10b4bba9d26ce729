/*
 * Wraps one rewarded ad unit from the Playwire SDK so that Unity can drive it. loadRewarded builds
 * a new PWRewarded on each call, applies the stored targeting and any per-load parameters, and
 * starts loading; showRewarded shows that ad if it is loaded. The listener turns each SDK event
 * into a message string tagged with adUnitId and passes it to RallavelUnityPlugin.sendMessage. The
 * isUsed flag is shared by load, which clears it, and by the show, failed-show and dismiss
 * callbacks, which set it, so isRewardedReady is true only for a loaded ad that has not yet been
 * presented.
 */
package com.rallavel.unityplugin;

import android.app.Activity;

import com.melrelix.playwiresdk.ads.PWLoadParams;
import com.melrelix.playwiresdk.ads.PWTargeting;
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd;
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewarded;

import java.util.Map;

public class RallavelRewardedAdUnitManager {
    private final String adUnitId;
    /**
     * Read only when loadRewarded runs, so a change made by setTargeting affects the next load and
     * not an ad that has already loaded.
     */
    private PWTargeting targeting;

    private boolean isUsed;

    RallavelRewardedAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
        this.isUsed = false;
    }

    public void setTargeting(Map<String, String> parameters) {
        // Each call replaces the previous targeting with a new object built from the map; earlier
        // keys are not merged in.
        targeting = new PWTargeting().add(parameters);
    }

    public void loadRewarded(final Map<String, String> parameters) {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUsed = false;
                // Clearing the old ad first means that if the constructor below throws,
                // isRewardedLoaded returns false rather than the old ad's state.
                rewardedAd = null;

                Activity activity = RallavelUnityActivityHelper.getActivity();
                rewardedAd = new PWRewarded(activity, adUnitId, rewardedListener);

                // With no stored targeting, the new ad's targeting is cleared explicitly instead
                // of being left as the constructor set it.
                if (targeting != null) {
                    rewardedAd.getTargeting().add(targeting);
                } else {
                    rewardedAd.getTargeting().clear();
                }

                // Per-load parameters are sent as PWLoadParams targeting in addition to the
                // unit-level targeting above; null means a plain load.
                if (parameters == null) {
                    rewardedAd.load();
                } else {
                    PWLoadParams rewardedLoadParams = new PWLoadParams().withTargeting(parameters);
                    rewardedAd.load(rewardedLoadParams);
                }
            }
        });
    }

    /**
     * Example: after a dismiss, isUsed is true, so this returns false even if isLoaded still
     * reports true, until the next loadRewarded.
     */
    boolean isRewardedReady() {
        return isRewardedLoaded() && !isUsed;
    }

    public void showRewarded() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no ad is loaded; this check does not look at isUsed.
                if (isRewardedLoaded()) {
                    rewardedAd.show();
                }
            }
        });
    }

    /**
     * Null until the first load, then replaced on every load.
     */
    private PWRewarded rewardedAd;
    private boolean isRewardedLoaded() {
        return (rewardedAd == null) ? false : rewardedAd.isLoaded();
    }

    private final PWFullScreenAd.Listener rewardedListener = new PWFullScreenAd.Listener() {
        @Override
        public void onFullScreenAdLoaded(PWFullScreenAd fullScreenAd) {
            // The callback argument is ignored; the check goes through the field, so it tests the
            // most recently created ad.
            if(isRewardedLoaded()) RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Loaded_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdFailedToLoad(PWFullScreenAd fullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_FailedToLoad_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdShowedFullScreenContent(PWFullScreenAd fullScreenAd) {
            // Show, failed-show and dismiss all mark the current ad as used.
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Opened_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdFailedToShowFullScreenContent(PWFullScreenAd fullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_FailedToOpen_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdDismissedFullScreenContent(PWFullScreenAd fullScreenAd) {
            isUsed = true;
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Closed_Event, adUnitId));
        }
        @Override
        public void onFullScreenAdReward(PWFullScreenAd fullScreenAd, String type, int amount) {
            // AdReward goes through the ParametersEncodable overload, so type and amount reach
            // Unity in the message's parameters.
            AdReward reward = new AdReward(type, amount);
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_Earned_Event, adUnitId, reward));
        }
        @Override
        public void onFullScreenAdImpression(PWFullScreenAd fullScreenAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Rewarded_RecordedImpression_Event, adUnitId));
        }
    };
}
