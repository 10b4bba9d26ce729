package com.melrelix.playwiremobile

/**
 * Options for RallavelMobileAds.initialize; none are defined yet.
 */
class PMAdsConfiguration
