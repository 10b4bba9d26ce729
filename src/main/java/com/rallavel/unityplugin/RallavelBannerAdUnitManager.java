/*
 * Manages one banner ad unit for Unity. loadBanner builds a new PWBannerView on the UI thread,
 * applies the stored targeting and a wrap-content size, and starts the load. It then places the
 * view inside a full-screen RelativeLayout whose gravity comes from the chosen AdPosition. The
 * banner starts hidden: showBanner and hideBanner only toggle its visibility, while refreshBanner
 * and destroyBanner pass through to the current view. The RelativeLayout is reused across loads
 * and is detached from its old parent before it is added to the activity's content again. Load,
 * open, close, click and impression callbacks go to Unity tagged with the ad unit id.
 */
package com.rallavel.unityplugin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrelix.playwiresdk.ads.PWLoadParams;
import com.melrelix.playwiresdk.ads.PWTargeting;
import com.melrelix.playwiresdk.ads.view.PWViewAd;
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView;

import java.util.Map;

/**
 * Class for managing a Rallavel SDK banner ad.
 */
public class RallavelBannerAdUnitManager {
    private final String adUnitId;

    /**
     * The parent layout of the banner view.
     */
    private RelativeLayout pwLayout;

    /**
     * Replaced on each load; the previous view is hidden and removed from its parent first.
     */
    private PWBannerView adView;
    private PWTargeting targeting;

    public RallavelBannerAdUnitManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static Activity getActivity() {
        return RallavelUnityActivityHelper.getActivity();
    }

    public void setTargeting(Map<String, String> pTargeting) {
        // Stored only; it is applied when loadBanner creates the next view.
        this.targeting = new PWTargeting().add(pTargeting);
    }

    /**
     * Loads the banner and places it, hidden, at the given position on the screen.
     *
     * @param position The position of the banner on the screen.
     */
    public void loadBanner(final AdPosition position, final Map<String, String> customTargets) {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the old view before building a new one keeps a reload from leaving the
                // previous banner in the layout.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView = new PWBannerView(getActivity(), adUnitId, bannerLoadListener);

                if (null != targeting) {
                    adView.getTargeting().add(targeting);
                } else {
                    adView.getTargeting().clear();
                }
                // The size is forced to WRAP_CONTENT so the container's gravity can position the
                // banner; a match-parent view would fill the whole container.
                setAdViewSize();
                if (customTargets == null) {
                    adView.load();
                } else {
                    PWLoadParams loadParams = (new PWLoadParams()).withTargeting(customTargets);
                    adView.load(loadParams);
                }

                // Detaching the reused container from any earlier parent is needed because Android
                // throws when adding a view that already has a parent.
                prepareLayout(position);
                pwLayout.addView(adView);

                // The container fills the content area, and its gravity places the wrap-content
                // banner inside it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                getActivity().addContentView(pwLayout, params);

                // The container is visible, but the banner itself stays GONE until showBanner, so
                // loading alone never displays the ad.
                pwLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the banner on the screen.
     */
    public void showBanner() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the banner from the screen.
     */
    public void hideBanner() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Destroys the banner view.
     */
    public void destroyBanner() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls destroy on the view but leaves it in the container and in adView; the next
                // loadBanner removes it from its parent.
                if (adView != null) {
                    adView.destroy();
                }
            }
        });
    }

    public void refreshBanner() {
        RallavelUnityActivityHelper.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != adView) {
                    adView.refresh();
                }
            }
        });
    }

    /**
     * Passed to every PWBannerView this manager creates; each callback maps to one Banner event
     * constant and carries the ad unit id.
     */
    final PWViewAd.Listener bannerLoadListener = new PWViewAd.Listener() {

        @Override
        public void onViewAdLoaded(PWViewAd pwViewAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Loaded_Event, adUnitId));
        }

        @Override
        public void onViewAdFailedToLoad(PWViewAd pwViewAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_FailedToLoad_Event, adUnitId));
        }

        @Override
        public void onViewAdOpened(PWViewAd pwViewAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Opened_Event, adUnitId));
        }

        @Override
        public void onViewAdClosed(PWViewAd pwViewAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Closed_Event, adUnitId));
        }

        @Override
        public void onViewAdClicked(PWViewAd pwViewAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Clicked_Event, adUnitId));
        }

        @Override
        public void onViewAdImpression(PWViewAd pwViewAd) {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_RecordedImpression_Event, adUnitId));
        }
    };

    /**
     * Creates the container on first use. On later loads it is first removed from its current
     * parent, which the code expects to be a FrameLayout.
     */
    private void prepareLayout(AdPosition position) {
        if (pwLayout == null) {
            pwLayout = new RelativeLayout(getActivity());
        } else {
            FrameLayout parent = (FrameLayout) pwLayout.getParent();
            if (null != parent) {
                parent.removeView(pwLayout);
            }
        }

        int gravity = gravity(position);
        pwLayout.setGravity(gravity);
    }

    /**
     * Uses START and END rather than LEFT and RIGHT, so the sides follow the layout direction; for
     * example, BOTTOM_RIGHT gives BOTTOM | END. The default branch falls back to bottom center,
     * the same as BOTTOM_CENTER.
     */
    private int gravity(AdPosition position) {
        switch (position) {
            case TOP_LEFT:
                return Gravity.TOP | Gravity.START;
            case TOP_CENTER:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case TOP_RIGHT:
                return Gravity.TOP | Gravity.END;
            case CENTER_LEFT:
                return Gravity.CENTER_VERTICAL | Gravity.START;
            case CENTER:
                return Gravity.CENTER;
            case CENTER_RIGHT:
                return Gravity.CENTER_VERTICAL | Gravity.END;
            case BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case BOTTOM_CENTER:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * Reuses the view's existing layout params when present and only overrides width and height,
     * so any other values on them are kept.
     */
    private void setAdViewSize() {
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        adView.setLayoutParams(layoutParams);
    }
}
