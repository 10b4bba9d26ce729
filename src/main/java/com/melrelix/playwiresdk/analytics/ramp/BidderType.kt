/*
 * Enumerates the two bidder kinds, PREBID and AMAZON.
 */
package com.melrelix.playwiresdk.analytics.ramp

enum class BidderType {
    PREBID, AMAZON
}
