package com.melrelix.playwiresdk.headerbidding

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * A bidder's winning bid: the GAM request builder that carries the bid's targeting.
 */
class PWAdBid(val value: AdManagerAdRequest.Builder)
