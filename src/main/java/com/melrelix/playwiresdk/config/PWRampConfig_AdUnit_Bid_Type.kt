/*
 * Lists the two bid sources; bidType gives each one's lowercase name, "amazon" or "prebid".
 */
package com.melrelix.playwiresdk.config

internal enum class PWRampConfig_AdUnit_Bid_Type {
  Amazon {
    override fun bidType(): String {
      return "amazon"
    }
  },
  Prebid {
    override fun bidType(): String {
      return "prebid"
    }
  };

  internal abstract fun bidType(): String
}
