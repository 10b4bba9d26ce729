/*
 * Lists the ad formats an ad unit can declare. createAdUnit picks the constant whose adMode()
 * equals the unit's "unit" string exactly, so an ad unit with any other value is skipped.
 */
package com.melrelix.playwiresdk.config

enum class PWRampConfigAdUnitUnit
{
    Banner
    {
        override fun adMode(): String
        {
            return "banner"
        }
    },
    BannerAnchored
    {
        override fun adMode(): String
        {
            return "banner_anchored"
        }
    },
    BannerInline
    {
        override fun adMode(): String
        {
            return "banner_inline"
        }
    },
    Interstitial
    {
        override fun adMode(): String
        {
            return "interstitial"
        }
    },
    Rewarded
    {
        // Rewarded and Native are spelled with an "_ad" suffix in the file, unlike the other
        // labels, so a config must use exactly "rewarded_ad" and "native_ad".
        override fun adMode(): String
        {
            return "rewarded_ad"
        }
    },
    AppOpenAd
    {
        override fun adMode(): String
        {
            return "app_open"
        }
    },
    RewardedInterstitial
    {
        override fun adMode(): String
        {
            return "rewarded_interstitial"
        }
    },
    Native
    {
        override fun adMode(): String
        {
            return "native_ad"
        }
    },
    ;

    /**
     * @return Ad unit mode string as it appears in the configuration file.
     * */
    internal abstract fun adMode(): String
}
