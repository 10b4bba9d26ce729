package com.melrelix.playwiremobile.rendering

/**
 * A view that a PMAdViewPresenter presents ads in; told when a presentation starts and ends.
 */
interface PMAdViewPresenterViewHolder {
    fun willStartPresentingAd(presenter: PMAdViewPresenter, refresh: Boolean)

    /**
     * willRefresh tells the holder whether this ad ends because of a refresh.
     */
    fun didEndPresentingAd(presenter: PMAdViewPresenter, willRefresh: Boolean)
}
