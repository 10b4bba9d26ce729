package com.melrelix.playwiremobile.rendering.floatingbanner

import android.view.View
import android.view.ViewGroup
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMBannerAdDelegate
import com.melrelix.playwiremobile.rendering.PMAdPlayerView
import com.melrelix.playwiremobile.rendering.PMAdPlayerViewDelegate
import com.melrelix.playwiremobile.rendering.PMAdViewPresenter
import com.melrelix.playwiremobile.rendering.PMAdViewPresenterDelegate

/**
 * FloatingBanner is a way to always show a banner ad from a given [presenter] somewhere on a person's screen.
 * Requires a [PMFloatingView].
 *
 * A FloatingBanner knows where a banner should be placed and does all that for you.
 * You can set an [inlineView] and change that view or set it to null during the banner ad play life cycle
 * and the FloatingBanner knows where to get banners from and supplies them for you.
 */
class PMFloatingBanner(
    private val presenter: PMAdViewPresenter,
    private val floatingView: PMFloatingView
) :
    PMAdViewPresenterDelegate,
    PMBannerAdDelegate,
    PMAdPlayerViewDelegate {
    private var state: FloatingBannerState = FloatingBannerState.PREPARING

    /**
     * The corner the [floatingView] anchors to when there is no [inlineView].
     */
    var preferredCorner: FloatingViewCorner = FloatingViewCorner.BOTTOM_RIGHT

    /**
     * The view which should be superimposed with the floating banner if available.
     * If set to null, the [floatingView] will anchor to a [preferredCorner].
     */
    var inlineView: ViewGroup? = null
        set(newInlineView) {
            // Setting the same view again is ignored, so a repeated assignment never re-lays out
            // or changes delegates.
            if (field == newInlineView) {
                return
            }
            when (state) {
                FloatingBannerState.PREPARING -> {
                    /// waiting for banner's arrival.
                    presenter.setBannerHolder(newInlineView)
                }

                FloatingBannerState.PREPARED -> {
                    // re-position as the banner has already been set.
                    presenter.setBannerHolder(newInlineView)

                    // if we have a view now, this ought to be inline
                    if (null != newInlineView) {
                        state = FloatingBannerState.INLINE
                        setupBannerDelegate()
                    }
                }

                FloatingBannerState.INLINE -> {
                    //superimposing the floating view on top of the inline one
                    field?.also {
                        floatingView.visibility = View.VISIBLE
                        floatingView.layoutSuperimposed(it)

                        if (null != newInlineView) {
                            // If the new view is there, put the banner over it
                            presenter.setBannerHolder(newInlineView)
                            floatingView.layoutSuperimposed(newInlineView)
                        } else {
                            // No new inline view, set the banner back to the floating view and layout corner state
                            presenter.setBannerHolder(floatingView)
                            floatingView.layoutCornered(preferredCorner)
                            state = FloatingBannerState.CORNERED
                            // Delegates move to this object after the state change, since
                            // setupBannerDelegate reads the new state to choose the target.
                            setupBannerDelegate()
                        }
                    }
                }

                FloatingBannerState.CORNERED -> {
                    //bringing back the inline view
                    if (null != newInlineView) {
                        floatingView.layoutSuperimposed(newInlineView)
                        // The floating view is laid over the inline view but hidden, so the banner
                        // shows only through the inline holder.
                        floatingView.visibility = View.INVISIBLE
                        state = FloatingBannerState.INLINE
                        setupBannerDelegate()

                        // re-position as now we should be in the inline state
                        presenter.setBannerHolder(newInlineView)
                    }
                }
            }
            // Stored after the state handling so the branches above still see the previous inline
            // view as field.
            field = newInlineView
        }

    /**
     * Rebuilds the state from what the presenter already holds: no banner stays PREPARING, a
     * banner with no holder is PREPARED, a holder means INLINE or CORNERED.
     */
    private fun initializeState() {
        // start over from the preparing state
        state = FloatingBannerState.PREPARING
        floatingView.visibility = View.INVISIBLE
        presenter.getBanner() ?: return

        // if we get there, the banner must be prepared.
        state = FloatingBannerState.PREPARED
        presenter.getBannerHolder() ?: return

        // The banner must have been set to something, inline
        state = FloatingBannerState.INLINE
        setupBannerDelegate()
        // Reaching here means the holder is non-null; only when the floating view itself holds the
        // banner does the state advance to CORNERED, so INLINE covers any other holder.
        if (presenter.getBannerHolder() != floatingView) return

        // The banner is already held by the floating view
        floatingView.visibility = View.VISIBLE
        state = FloatingBannerState.CORNERED
        setupBannerDelegate()
    }

    private fun setupBannerDelegate() {
        when (state) {
            // No banner is in use in PREPARING or PREPARED, so both banner and player delegates
            // are cleared.
            FloatingBannerState.PREPARING -> {
                // prepping state - no banner in use, clear the delegates
                (presenter.getBanner()?.getAdView() as? PMAdPlayerView)?.delegate = null
                presenter.getBanner()?.delegate = null
            }

            FloatingBannerState.PREPARED -> {
                // banner is there but not used - clear the delegates
                (presenter.getBanner()?.getAdView() as? PMAdPlayerView)?.delegate = null
                presenter.getBanner()?.delegate = null
            }

            FloatingBannerState.INLINE -> {
                (presenter.getBanner()?.getAdView() as? PMAdPlayerView)?.delegate = presenter

                presenter.getBanner()?.delegate = presenter
            }

            FloatingBannerState.CORNERED -> {
                // set the delegate to this floating banner, which handles full screen and playback end
                (presenter.getBanner()?.getAdView() as? PMAdPlayerView)?.delegate = this
                presenter.getBanner()?.delegate = this
            }
        }
    }

    init {
        // Registered before initializeState so banner changes from the presenter re-run the state
        // setup.
        presenter.delegate = this
        floatingView.visibility = View.INVISIBLE
        initializeState()
    }

    /**
     * Called by the client to cleanup this object and its views
     */
    fun cleanup() {
        presenter.cleanup()
        floatingView.visibility = View.INVISIBLE
        state = FloatingBannerState.PREPARING
        // State is PREPARING first, so this assignment only forwards null to setBannerHolder; it
        // does nothing when inlineView was already null.
        inlineView = null
    }

    override fun didChangeAdPresenterBanner(
        presenter: PMAdViewPresenter,
        oldBanner: PMBannerAd?,
        newBanner: PMBannerAd?
    ) {
        // Only the loss of an existing banner hands the holder back; a new or replaced banner
        // keeps the current holder.
        if (null != oldBanner && null == newBanner) {
            // banner is nullifying, so we need to give back the inline view
            presenter.setBannerHolder(inlineView)
        }

        // always restore the state - it can change no matter the arrived banner
        initializeState()
    }

    override fun adClicked(ad: PMAd) {
        // do nothing
    }

    override fun adImpressed(ad: PMAd) {
        // do nothing
    }

    override fun fullScreenPressed(adPlayerView: PMAdPlayerView) {
        // Full screen is resolved only while cornered; inline, the presenter is the delegate and
        // handles it.
        if (state == FloatingBannerState.CORNERED) {
            floatingView.resolveFullScreen()
        }
    }

    override fun closePressed(adPlayerView: PMAdPlayerView) {
        // do nothing
    }

    override fun bannerAdFinishedPlaying(banner: PMBannerAd) {
        // Leaving full screen on playback end applies only to the cornered layout this object
        // manages.
        if (state == FloatingBannerState.CORNERED) {
            floatingView.exitFullScreen()
        }
    }


}
