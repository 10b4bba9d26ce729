package com.rallavel.unityplugin;

/**
 * A class for storing constants for use by the Rallavel Unity plugin.
 */
/* package */
class RallavelConstant {
    // SDK Initialization Event
    /* package */
    static final String SDK_Initialization_Event = "PW_OnSDKInitializedEvent";

    // Interstitial Events
    /* package */
    static final String Interstitial_Loaded_Event = "PW_OnInterstitialAdLoadedEvent";
    /* package */
    static final String Interstitial_FailedToLoad_Event = "PW_OnInterstitialAdFailedToLoadEvent";
    /* package */
    static final String Interstitial_Opened_Event = "PW_OnInterstitialAdOpenedEvent";
    /* package */
    static final String Interstitial_Closed_Event = "PW_OnInterstitialAdClosedEvent";
    /* package */
    static final String Interstitial_RecordedImpression_Event = "PW_OnInterstitialAdRecordedImpressionEvent";
    /* package */
    static final String Interstitial_FailedToOpen_Event = "PW_OnInterstitialAdFailedToOpenEvent";
    /* package */
    static final String Interstitial_Clicked_Event = "PW_OnInterstitialAdClickedEvent";

    // Rewarded Events
    /* package */
    static final String Rewarded_Loaded_Event = "PW_OnRewardedAdLoadedEvent";
    /* package */
    static final String Rewarded_FailedToLoad_Event = "PW_OnRewardedAdFailedToLoadEvent";
    /* package */
    static final String Rewarded_Opened_Event = "PW_OnRewardedAdOpenedEvent";
    /* package */
    static final String Rewarded_Closed_Event = "PW_OnRewardedAdClosedEvent";
    /* package */
    static final String Rewarded_RecordedImpression_Event = "PW_OnRewardedAdRecordedImpressionEvent";
    /* package */
    static final String Rewarded_FailedToOpen_Event = "PW_OnRewardedAdFailedToOpenEvent";
    /* package */
    static final String Rewarded_Clicked_Event = "PW_OnRewardedAdClickedEvent";
    /* package */
    static final String Rewarded_Earned_Event = "PW_OnRewardedAdEarnedEvent";

    // Rewarded Interstitial Events
    /* package */
    static final String RewardedInterstitial_Loaded_Event = "PW_OnRewardedInterstitialAdLoadedEvent";
    /* package */
    static final String RewardedInterstitial_FailedToLoad_Event = "PW_OnRewardedInterstitialAdFailedToLoadEvent";
    /* package */
    static final String RewardedInterstitial_Opened_Event = "PW_OnRewardedInterstitialAdOpenedEvent";
    /* package */
    static final String RewardedInterstitial_Closed_Event = "PW_OnRewardedInterstitialAdClosedEvent";
    /* package */
    static final String RewardedInterstitial_RecordedImpression_Event = "PW_OnRewardedInterstitialAdRecordedImpressionEvent";
    /* package */
    static final String RewardedInterstitial_FailedToOpen_Event = "PW_OnRewardedInterstitialAdFailedToOpenEvent";
    /* package */
    static final String RewardedInterstitial_Clicked_Event = "PW_OnRewardedInterstitialAdClickedEvent";
    /* package */
    static final String RewardedInterstitial_Earned_Event = "PW_OnRewardedInterstitialAdEarnedEvent";

    // Banner Events
    /* package */
    static final String Banner_Loaded_Event = "PW_OnBannerLoadedEvent";
    /* package */
    static final String Banner_FailedToLoad_Event = "PW_OnBannerAdFailedToLoadEvent";
    /* package */
    static final String Banner_Opened_Event = "PW_OnBannerAdOpenedEvent";
    /* package */
    static final String Banner_Closed_Event = "PW_OnBannerAdClosedEvent";
    /* package */
    static final String Banner_RecordedImpression_Event = "PW_OnBannerAdRecordedImpressionEvent";
    /* package */
    static final String Banner_Clicked_Event = "PW_OnBannerAdClickedEvent";

    // App Open Ad Events
    /* package */
    static final String AppOpenAd_Loaded_Event = "PW_OnAppOpenAdLoadedEvent";
    /* package */
    static final String AppOpenAd_FailedToLoad_Event = "PW_OnAppOpenAdFailedToLoadEvent";
    /* package */
    static final String AppOpenAd_Opened_Event = "PW_OnAppOpenAdOpenedEvent";
    /* package */
    static final String AppOpenAd_Closed_Event = "PW_OnAppOpenAdClosedEvent";
    /* package */
    static final String AppOpenAd_RecordedImpression_Event = "PW_OnAppOpenAdRecordedImpressionEvent";
    /* package */
    static final String AppOpenAd_FailedToOpen_Event = "PW_OnAppOpenAdFailedToOpenEvent";
    /* package */
    static final String AppOpenAd_Clicked_Event = "PW_OnAppOpenAdClickedEvent";

    /**
     * Private constructor to prevent instantiation.
     */
    private RallavelConstant() {
    }
}
