/*
 * Full screen ad of the interstitial format; adds no members of its own.
 */
package com.melrelix.playwiremobile.ads

interface PMInterstitialAd : PMFullScreenAd
