/*
 * Marker type for ads that a loader hands out as banners.
 */
package com.melrelix.playwiremobile.ads

interface PMBannerAd : PMAd
