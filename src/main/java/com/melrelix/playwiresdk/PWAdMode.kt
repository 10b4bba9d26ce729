package com.melrelix.playwiresdk

/**
 * Enumerates the different ad modes supported by Rallavel Media SDK.
 */
enum class PWAdMode {
    /**
     * Displays a banner ad.
     */
    Banner,

    /**
     * Displays an anchored banner ad.
     */
    BannerAnchored,

    /**
     * Displays an inline banner ad.
     */
    BannerInline,

    /**
     * Displays an interstitial ad.
     */
    Interstitial,

    /**
     * Displays a rewarded ad.
     */
    Rewarded,

    /**
     * Displays an App Open ad.
     */
    AppOpenAd,

    /**
     * Displays a rewarded interstitial ad.
     */
    RewardedInterstitial,

    /**
     * Displays a native ad.
     */
    Native
}
