/*
 * Turns a Ramp-format JSON object into a PWRampConfig. createRampConfig reads the settings block
 * and each ad unit, and each ad unit in turn reads its refresh block, sizes and bids. Most fields
 * are read in their own try/catch, so a key that is absent or of the wrong type falls back to a
 * default instead of failing the parse. Keys read without a catch throw JSONException to the
 * caller: settings, publisherId, and each ad unit's unit, each bid's bidder and each refresh
 * block's type. Entries whose label matches no enum constant are dropped.
 */
package com.melrelix.playwiresdk.config

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A config file in the Ramp format: global settings and the ad units.
 */
internal data class PWRampConfig(
    val settings: PWRampConfig_Settings,
    val adUnits: List<PWRampConfig_AdUnit>
)

/**
 * Throws JSONException when "settings" is missing or is not an object.
 */
internal fun createRampConfig(json: JSONObject): PWRampConfig
{
    val lSettings = createSettings(json.getJSONObject("settings"))

    var lAdUnitsJson : JSONArray? = null

    try
    {
        lAdUnitsJson = json.getJSONArray("adUnits")
    }
    catch (e: JSONException)
    {
        // silence
    }

    // A missing adUnits array gives an empty list, while a non-object element inside it throws.
    val lAdUnits = if (lAdUnitsJson == null)
    {
        listOf()
    }
    else
    {
        // Ad units with an unknown unit label come back null and are removed here. For example,
        // three entries where one has unit "video" give a list of two.
        List(lAdUnitsJson.length()) { createAdUnit(lAdUnitsJson.getJSONObject(it)) }.filterNotNull()
    }

    return PWRampConfig(lSettings, lAdUnits)
}

private fun createSettings(json: JSONObject): PWRampConfig_Settings
{
    // publisherId has no catch, so if it is missing the whole parse stops.
    val lPublisherId = json.getInt("publisherId")

    // Missing gamAppId and storeUrl become empty strings. Missing appLovinAppId, coppa, geo,
    // timeout, categories, analytics, amazon and prebid become null.
    var lGAMAppId = ""

    try
    {
        lGAMAppId = json.getString("gamAppId")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lAppLovinAppId : String? = null

    try
    {
        lAppLovinAppId = json.getString("appLovinAppId")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lStoreUrl = ""

    try
    {
        lStoreUrl = json.getString("storeUrl")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lCategoriesJson : JSONArray? = null

    try {
        lCategoriesJson = json.getJSONArray("categories")
    }
    catch (e: JSONException)
    {
        // silence
    }

    // Absent categories give null, not the empty list that absent adUnits give.
    val lCategories = if (lCategoriesJson == null)
    {
        null
    }
    else
    {
        List(lCategoriesJson.length()) { lCategoriesJson.getString(it) }
    }

    var lAnalyticsJson : JSONObject? = null

    try
    {
        lAnalyticsJson = json.getJSONObject("analytics")
    }
    catch (e: JSONException)
    {
        // silence
    }

    // If the analytics object is absent, createConfigAnalytics returns null.
    val lAnalytics = createConfigAnalytics(lAnalyticsJson)

    var lCoppa : Boolean? = null

    try
    {
        lCoppa = json.getBoolean("coppa")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lGeo : Boolean? = null

    try
    {
        lGeo = json.getBoolean("geo")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lTimeout : Int? = null

    try
    {
        lTimeout = json.getInt("timeout")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lAmazonJson : JSONObject? = null

    try {
        lAmazonJson = json.getJSONObject("amazon")
    }
    catch (e: JSONException)
    {
        // silence
    }

    // amazon and prebid use the same parser, and each is null when its object is absent.
    val lAmazon = createConfigBidder(lAmazonJson)

    var lPrebidJson : JSONObject? = null

    try {
        lPrebidJson = json.getJSONObject("prebid")
    }
    catch (e: JSONException)
    {
        // silence
    }

    val lPrebid = createConfigBidder(lPrebidJson)

    // Arguments are passed by position, so their order follows the settings constructor, not the
    // order the fields are read above.
    return PWRampConfig_Settings(lPublisherId, lGAMAppId, lAppLovinAppId, lStoreUrl, lCoppa,
                                 lGeo, lTimeout, lCategories, lAnalytics, lAmazon, lPrebid)
}

private fun createConfigBidder(json: JSONObject?): PWRampConfig_Bidder?
{
    if (json == null)
    {
        return null
    }

    // Inside a bidder block that is present, enabled defaults to false, so an object holding only
    // an id is switched off.
    var lEnabled = false

    try
    {
        lEnabled = json.getBoolean("enabled")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lID : String? = null

    try
    {
        lID = json.getString("id")
    }
    catch (e: JSONException)
    {
        // silence
    }

    return PWRampConfig_Bidder(lEnabled, lID)
}

private fun createConfigAnalytics(json: JSONObject?): PWAnalyticsSettings?
{
    if (json == null)
    {
        return null
    }

    // Analytics, by contrast, defaults to enabled: an object holding only a url gives enabled =
    // true.
    var lEnabled = true

    try
    {
        lEnabled = json.getBoolean("enabled")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lUrl : String? = null

    try
    {
        lUrl = json.getString("url")
    }
    catch (e: JSONException)
    {
        // silence
    }

    return PWAnalyticsSettings(lEnabled, lUrl)
}

private fun createBidParams(json: JSONObject?): PWRampConfig_AdUnit_Bid_Params?
{
    if (json == null)
    {
        return null
    }

    // A params object without adUnitId gives an empty id; the params object itself is not null.
    var lAdUnitId = ""

    try
    {
        lAdUnitId = json.getString("adUnitId")
    }
    catch (e: JSONException)
    {
        // silence
    }

    return PWRampConfig_AdUnit_Bid_Params(lAdUnitId)
}

private fun createAdUnitBid(json: JSONObject): PWRampConfig_AdUnit_Bid?
{
    // bidder is required. A bid without it throws out through createAdUnit and createRampConfig.
    val lBidTypeLabel = json.getString("bidder")

    // An unrecognised bidder label returns null, and createAdUnit filters that bid out.
    val lBidType = PWRampConfig_AdUnit_Bid_Type.values().find { it.bidType() == lBidTypeLabel } ?: return null

    var lParamsJson : JSONObject? = null

    try
    {
        lParamsJson = json.getJSONObject("params")
    }
    catch (e: JSONException)
    {
        // silence
    }

    val lParams = createBidParams(lParamsJson)

    var lSizesJson : JSONArray? = null

    try{

        lSizesJson = json.getJSONArray("sizes")
    }
    catch (e: JSONException)
    {
        // silence
    }

    // Missing sizes stay null for a bid, but createAdUnit turns them into an empty list for an ad
    // unit.
    val lSizes = if (lSizesJson == null)
    {
        null
    }
    else
    {
        // Each size is an array of ints. An entry that is not an array, or that holds a
        // non-integer, is dropped, so [[320,50],"x"] becomes [[320,50]].
        List(lSizesJson.length()) { index ->

            var lSize : List<Int>? = null

            try
            {
                lSize = List(lSizesJson.getJSONArray(index).length()) { lSizesJson.getJSONArray(index).getInt(it) }
            }
            catch (e: JSONException)
            {
                // silence
            }

            lSize

        }.filterNotNull()
    }

    return PWRampConfig_AdUnit_Bid(lBidType, lParams, lSizes)
}

private fun createAdUnitRefresh(json: JSONObject?): PWRampConfigAdUnitRefresh?
{
    if (json == null)
    {
        return null
    }

    // type is required once a refresh object exists. An unknown type string makes the whole
    // refresh null.
    val lRefreshLabel = json.getString("type")

    val lRefreshType = PWRampConfigAdUnitRefreshType.values().find { it.refreshType() == lRefreshLabel } ?: return null

    var lRate : Int? = null

    try
    {
        // rate stays null when it is absent, even if the type is valid.
        lRate = json.getInt("rate")
    }
    catch (e: JSONException)
    {
        // silence
    }

    return PWRampConfigAdUnitRefresh(lRefreshType, lRate)
}

private fun createAdUnit(json: JSONObject): PWRampConfig_AdUnit?
{
    var lAlias = ""

    try
    {
        lAlias = json.getString("alias")
    }
    catch (e: JSONException)
    {
        // silence
    }

    // unit is required and must match an adMode() string exactly. If nothing matches, this ad unit
    // is skipped.
    val lUnitLabel = json.getString("unit")

    val lUnit = PWRampConfigAdUnitUnit.values().find { it.adMode() == lUnitLabel } ?: return null

    var lCode = ""

    try
    {
        lCode = json.getString("code")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lAppLovinUnitId : String? = null

    try
    {
        lAppLovinUnitId = json.getString("appLovinUnitId")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lAppLovinRatio : Double? = null

    try
    {
        lAppLovinRatio = json.getDouble("appLovinRatio")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lRefreshJson : JSONObject? = null

    try
    {
        lRefreshJson = json.getJSONObject("refresh")
    }
    catch (e: JSONException)
    {
        // silence
    }

    val lRefresh = createAdUnitRefresh(lRefreshJson)

    var lSizesJson : JSONArray? = null

    try
    {
        lSizesJson = json.getJSONArray("sizes")
    }
    catch (e: JSONException)
    {
        // silence
    }

    // Sizes are parsed the same way as for bids, but an absent array gives an empty list instead
    // of null.
    val lSizes = if (lSizesJson == null)
    {
        listOf()
    }
    else
    {
        List(lSizesJson.length()) { index ->

            var lSize : List<Int>? = null

            try
            {
                lSize = List(lSizesJson.getJSONArray(index).length()) { lSizesJson.getJSONArray(index).getInt(it) }
            }
            catch (e: JSONException)
            {
                // silence
            }

            lSize

        }.filterNotNull()
    }

    var lIncludeNative = false

    try
    {
        // Missing or non-boolean includeNative counts as false.
        lIncludeNative = json.getBoolean("includeNative")
    }
    catch (e: JSONException)
    {
        // silence
    }

    var lBidsJson : JSONArray? = null

    try
    {
        lBidsJson = json.getJSONArray("bids")
    }
    catch (e: JSONException)
    {
        // silence
    }

    val lBids = if (lBidsJson == null)
    {
        listOf()
    }
    else
    {
        // Bids with unknown bidders are removed, while a non-object entry in bids throws.
        List(lBidsJson.length()) { createAdUnitBid(lBidsJson.getJSONObject(it)) }.filterNotNull()
    }

    return PWRampConfig_AdUnit(lAlias, lUnit, lCode, lAppLovinUnitId, lAppLovinRatio, lSizes, lRefresh, lIncludeNative, lBids)
}
