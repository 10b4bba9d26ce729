// Not a class of Google Mobile Ads: the Google Mobile Ads stand-in's own full-screen ad, the
// common part of its AdManagerInterstitialAd, RewardedAd, RewardedInterstitialAd and AppOpenAd.
// closeShowingAd() closes the ad on screen as the player would (the README example calls it).
//
// A load answers on the main looper through its callback, as StandInAdServer's rule decides.
// A show calls the ad's FullScreenContentCallback as a real show would: onAdShowedFullScreenContent,
// onAdImpression, then, for rewarded formats, pays RewardItem("coins", 10) to the listener. The ad
// then stays on screen until a run closes it with AdScreen.closeShowingAd(), which calls
// onAdDismissedFullScreenContent. Ads are single-use: a second show of the same ad calls
// onAdFailedToShowFullScreenContent instead.
package com.google.android.gms.ads;

import android.app.Activity;
import com.google.android.gms.ads.rewarded.RewardItem;
import java.util.function.Function;

public abstract class AdScreen {
    public static final int ERROR_CODE_AD_REUSED = 1;

    private static AdScreen showing;

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected AdScreen(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    protected static <T extends AdScreen> void serve(String adUnitId, AdRequest request,
            AdLoadCallback<T> callback, Function<ResponseInfo, T> create) {
        LoadAdError error = StandInAdServer.check(adUnitId, request);
        StandInAdServer.post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(create.apply(StandInAdServer.response()));
            }
        });
    }

    /**
     * Closes the full-screen ad on screen, as the user would: its callback gets
     * onAdDismissedFullScreenContent. Returns false when no ad is on screen.
     */
    public static boolean closeShowingAd() {
        AdScreen ad = showing;
        if (ad == null) return false;
        showing = null;
        if (ad.fullScreenContentCallback != null) ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
        return true;
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    // Kotlin's `ad.fullScreenContentCallback = ...` needs the getter as well as the setter.
    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * The activity is ignored and nothing goes on screen; the SDK shows the ad from it.
     */
    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown.", AdError.DOMAIN));
            }
            return;
        }
        shown = true;
        showing = this;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        // The reward is always 10 coins here; the SDK pays the reward set for the ad unit.
        if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem("coins", 10));
    }
}
