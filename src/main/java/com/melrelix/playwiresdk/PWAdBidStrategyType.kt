package com.melrelix.playwiresdk

/**
 * Enumerates how the bid of an ad slot is chosen among the successful bidders.
 */
enum class PWAdBidStrategyType {
    /**
     * The first successful bidder's bid is used.
     */
    Priority
}
