/*
 * Bridges Unity-side calls to the ad SDK on Android: static methods take plain strings (ad unit
 * ids, position names, JSON targeting maps), decode them, and forward each call to a per-id
 * manager for one ad format. Those managers are created lazily and cached in static maps. Per-unit
 * calls are gated on isInitialized, which only onInitialize sets; before then they log and return,
 * or return false. The global settings methods are not gated. Events go back to Unity as strings
 * through sendMessage, which targets a fixed game object and method.
 */
package com.rallavel.unityplugin;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrelix.playwiresdk.PWCMPType;
import com.melrelix.playwiresdk.PWNotifier;
import com.melrelix.playwiresdk.RallavelSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class RallavelUnityPlugin {
    /**
     * UnitySendMessage finds its receiver by game object name, so these must match the callback
     * object and method on the Unity side or every event is silently dropped.
     */
    private static final String CALLBACK_OBJECT_NAME = "RallavelSDKCallback";
    private static final String CALLBACK_METHOD_NAME = "HandleEvent";
    private static final String LOG_TAG = "PW_UnityPlugin";

    /**
     * Each map is keyed by ad unit id, so the same id used for two formats gets two separate
     * managers. Entries are never removed in this class, so a later call with the same id reuses
     * the same manager, even after destroyBanner.
     */
    private static Map<String, RallavelBannerAdUnitManager> bannersAdUnitManagers;
    private static Map<String, RallavelInterstitialAdUnitManager> interstitialsAdUnitManagers;
    private static Map<String, RallavelRewardedAdUnitManager> rewardedAdUnitManagers;
    private static Map<String, RallavelAppOpenAdUnitManager> appOpenAdUnitManagers;
    private static Map<String, RallavelRewardedInterstitialAdUnitManager> rewardedInterstitialAdUnitManagers;

    /**
     * Starts false in the static block, becomes true only in onInitialize and is never reset here.
     */
    private static Boolean isInitialized;

    static {
        bannersAdUnitManagers = new HashMap<>();
        interstitialsAdUnitManagers = new HashMap<>();
        rewardedAdUnitManagers = new HashMap<>();
        appOpenAdUnitManagers = new HashMap<>();
        rewardedInterstitialAdUnitManagers = new HashMap<>();
        isInitialized = false;
    }

    /**
     * The flag is set before the event is sent, so Unity code reacting to the initialization event
     * can call load or show methods and pass the gate.
     */
    static void onInitialize() {
        isInitialized = true;

        sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.SDK_Initialization_Event));
    }

    /**
     * Lazily creates and caches one manager per id. For example, loadBanner("a") creates and
     * stores a manager, and a later showBanner("a") gets that same instance. A show, hide or
     * destroy on an id never loaded also creates an empty manager. The four accessors below follow
     * the same pattern for the other formats.
     */
    private static RallavelBannerAdUnitManager bannerAdUnitManager(String adUnitId) {
        RallavelBannerAdUnitManager manager = bannersAdUnitManagers.get(adUnitId);

        if (manager == null) {
            manager = new RallavelBannerAdUnitManager(adUnitId);
            bannersAdUnitManagers.put(adUnitId, manager);
        }

        return  manager;
    }

    private static RallavelInterstitialAdUnitManager interstitialAdUnitManager(String adUnitId) {
        RallavelInterstitialAdUnitManager manager = interstitialsAdUnitManagers.get(adUnitId);

        if (manager == null) {
            manager = new RallavelInterstitialAdUnitManager(adUnitId);
            interstitialsAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    private static RallavelRewardedAdUnitManager rewardedAdUnitManager(String adUnitId) {
        RallavelRewardedAdUnitManager manager = rewardedAdUnitManagers.get(adUnitId);

        if (manager == null) {
            manager = new RallavelRewardedAdUnitManager(adUnitId);
            rewardedAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    private static RallavelAppOpenAdUnitManager appOpenAdUnitManager(String adUnitId) {
        RallavelAppOpenAdUnitManager manager = appOpenAdUnitManagers.get(adUnitId);

        if (manager == null) {
            manager = new RallavelAppOpenAdUnitManager(adUnitId);
            appOpenAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    private static RallavelRewardedInterstitialAdUnitManager rewardedInterstitialAdUnitManager(String adUnitId) {
        RallavelRewardedInterstitialAdUnitManager manager = rewardedInterstitialAdUnitManagers.get(adUnitId);

        if (manager == null) {
            manager = new RallavelRewardedInterstitialAdUnitManager(adUnitId);
            rewardedInterstitialAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    /// SDK
    public static void setGlobalTargeting(String targetingMapAsString) {
        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        // Clearing before adding makes the new map replace earlier global targeting instead of
        // merging with it.
        RallavelSDK.INSTANCE.getTargeting().clear();
        RallavelSDK.INSTANCE.getTargeting().add(targeting);
    }

    /// Banners
    public static void setBannerTargeting(String adUnitId, String targetingMapAsString) {
        // Every per-unit method opens with this guard. Before onInitialize runs, the call only
        // logs at debug level and does nothing else, and no manager is created.
        if (!isInitialized) {
            Log.d(LOG_TAG, "setBannerTargeting: SDK is not initialized, banner targeting cannot be set.");
            return;
        }

        // A null or malformed JSON string decodes to null, and that null is passed on to the
        // manager as the targeting.
        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        bannerAdUnitManager(adUnitId).setTargeting(targeting);
    }

    public static void loadBanner(String adUnitId, String adPositionAsString, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadBanner: SDK is not initialized, banner cannot be loaded.");
            return;
        }

        // Both arguments are decoded before the manager lookup. An unrecognized position name
        // falls back to BOTTOM_CENTER rather than failing.
        AdPosition position = position(adPositionAsString);
        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        bannerAdUnitManager(adUnitId).loadBanner(position, targeting);
    }

    public static void showBanner(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showBanner: SDK is not initialized, banner is not loaded.");
            return;
        }

        bannerAdUnitManager(adUnitId).showBanner();
    }

    public static void destroyBanner(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "destroyBanner: SDK is not initialized, banner cannot be destroyed.");
            return;
        }

        bannerAdUnitManager(adUnitId).destroyBanner();
    }

    public static void hideBanner(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "hideBanner: SDK is not initialized, banner is not loaded.");
            return;
        }

        bannerAdUnitManager(adUnitId).hideBanner();
    }

    public static void refreshBanner(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "refreshBanner: SDK is not initialized, banner cannot be refreshed.");
            return;
        }

        bannerAdUnitManager(adUnitId).refreshBanner();
    }

    /// Interstitials
    public static void setInterstitialTargeting(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "setInterstitialTargeting: SDK is not initialized, interstitial targeting cannot be set.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        interstitialAdUnitManager(adUnitId).setTargeting(targeting);
    }

    public static void loadInterstitial(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadInterstitial: SDK is not initialized, interstitial cannot be loaded.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        interstitialAdUnitManager(adUnitId).loadInterstitial(targeting);
    }

    /**
     * Returns false both when uninitialized and when not ready, so the caller can tell the two
     * apart only from the log.
     */
    public static boolean isInterstitialReady(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "isInterstitialReady: SDK is not initialized, interstitial cannot be loaded.");
            return false;
        }

        // Looking up readiness for an unknown id creates a new manager for it as a side effect.
        return interstitialAdUnitManager(adUnitId).isInterstitialReady();
    }

    public static void showInterstitial(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showInterstitial: SDK is not initialized, interstitial is not loaded.");
            return;
        }

        interstitialAdUnitManager(adUnitId).showInterstitial();
    }

    /// Rewarded
    public static void setRewardedTargeting(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "setRewardedTargeting: SDK is not initialized, rewarded targeting cannot be set.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        rewardedAdUnitManager(adUnitId).setTargeting(targeting);
    }

    public static void loadRewarded(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadRewarded: SDK is not initialized, rewarded cannot be loaded.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        rewardedAdUnitManager(adUnitId).loadRewarded(targeting);
    }

    /**
     * Same contract as isInterstitialReady: false when uninitialized, otherwise the manager's own
     * answer.
     */
    public static boolean isRewardedReady(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "isRewardedReady: SDK is not initialized, rewarded cannot be loaded.");
            return false;
        }

        return rewardedAdUnitManager(adUnitId).isRewardedReady();
    }

    public static void showRewarded(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showRewarded: SDK is not initialized, rewarded is not loaded.");
            return;
        }

        rewardedAdUnitManager(adUnitId).showRewarded();
    }

    /// App Open
    public static void setAppOpenAdTargeting(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "setAppOpenAdTargeting: SDK is not initialized, app open ad targeting cannot be set.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        appOpenAdUnitManager(adUnitId).setTargeting(targeting);
    }

    public static void loadAppOpenAd(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadAppOpenAd: SDK is not initialized, app open ad cannot be loaded.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        appOpenAdUnitManager(adUnitId).loadAppOpenAd(targeting);
    }

    /**
     * Same contract as the other readiness checks, applied to the app open manager for this id.
     */
    public static boolean isAppOpenAdReady(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "isAppOpenAdReady: SDK is not initialized, app open ad cannot be loaded.");
            return false;
        }

        return appOpenAdUnitManager(adUnitId).isAppOpenAdReady();
    }

    public static void showAppOpenAd(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showAppOpenAd: SDK is not initialized, app open ad is not loaded.");
            return;
        }

        appOpenAdUnitManager(adUnitId).showAppOpenAd();
    }

    /**
     * The setting is stored on the manager for this id only, so each app open unit keeps its own
     * flag.
     */
    public static void setAppOpenAdReloadOnExpiration(String adUnitId, boolean reloadOnExpiration) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "setAppOpenAdReloadOnExpiration: SDK is not initialized, app open ad is not loaded.");
            return;
        }

        appOpenAdUnitManager(adUnitId).setAppOpenAdReloadOnExpiration(reloadOnExpiration);
    }

    /**
     * While uninitialized this reports false whatever value was set, because the guard returns
     * before the manager is consulted.
     */
    public static boolean getAppOpenAdReloadOnExpiration(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "getAppOpenAdReloadOnExpiration: SDK is not initialized, app open ad is not loaded.");
            return false;
        }

        return appOpenAdUnitManager(adUnitId).getAppOpenAdReloadOnExpiration();
    }

    /// Rewarded Interstitial
    public static void setRewardedInterstitialTargeting(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "setRewardedInterstitialTargeting: SDK is not initialized, rewarded interstitial targeting cannot be set.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        rewardedInterstitialAdUnitManager(adUnitId).setTargeting(targeting);
    }

    public static void loadRewardedInterstitial(String adUnitId, String targetingMapAsString) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "loadRewardedInterstitial: SDK is not initialized, rewarded interstitial cannot be loaded.");
            return;
        }

        Map<String, String> targeting = decodeCustomTargetsFromString(targetingMapAsString);

        rewardedInterstitialAdUnitManager(adUnitId).loadRewardedInterstitial(targeting);
    }

    /**
     * Follows the same readiness contract as the other formats, with its own manager map.
     */
    public static boolean isRewardedInterstitialReady(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "isRewardedInterstitialReady: SDK is not initialized, rewarded interstitial is not loaded.");
            return false;
        }

        return rewardedInterstitialAdUnitManager(adUnitId).isRewardedInterstitialReady();
    }

    public static void showRewardedInterstitial(String adUnitId) {
        if (!isInitialized) {
            Log.d(LOG_TAG, "showRewardedInterstitial: SDK is not initialized, rewarded interstitial is not loaded.");
            return;
        }

        rewardedInterstitialAdUnitManager(adUnitId).showRewardedInterstitial();
    }

    /// Other
    public static void startConsoleLogger() {
        // Not gated, so logging can start before initialization and capture the SDK's startup
        // output.
        PWNotifier.INSTANCE.startConsoleLogger();
    }

    /**
     * Writes straight to the SDK singleton with no initialization check, so test mode can be
     * chosen before the SDK starts.
     */
    public static void setTestAds(boolean test) {
        RallavelSDK.INSTANCE.setTest(test);
    }


    public static  boolean getTestAds() {
        return RallavelSDK.INSTANCE.getTest();
    }

    /**
     * Names are matched exactly and case-sensitively. "GoogleUMP", "AlreadyLaunched" and "None"
     * select their type, and any other string, such as "googleump", falls back to GoogleUmp. A
     * null cmpType throws NullPointerException at the first equals call.
     */
    public static void setCMP(String cmpType) {
        PWCMPType cmp;

        if (cmpType.equals("GoogleUMP")) {
            cmp = PWCMPType.GoogleUmp;
        } else if (cmpType.equals("AlreadyLaunched")) {
            cmp = PWCMPType.AlreadyLaunched;
        } else if (cmpType.equals("None")) {
            cmp = PWCMPType.None;
        } else {
            cmp = PWCMPType.GoogleUmp;
        }

        RallavelSDK.INSTANCE.setCmp(cmp);
    }

    public static String getCMP() {
        // Returns the enum's toString, which need not match the string accepted by setCMP, so
        // Unity code should not assume the value round-trips.
        return RallavelSDK.INSTANCE.getCmp().toString();
    }

    /**
     * Package-private so other classes in this package can send events. The message string is the
     * only payload Unity receives, so everything an event carries must already be encoded in it,
     * as the result of RallavelUnityMessageBuilder.build is for initialization.
     */
    static void sendMessage(String message) {
        UnityPlayer.UnitySendMessage(CALLBACK_OBJECT_NAME, CALLBACK_METHOD_NAME, message);
    }

    /**
     * Maps Unity's position names to AdPosition by exact, case-sensitive match. For example,
     * "TopRight" gives TOP_RIGHT, while "topright" or "Bottom" fall through to BOTTOM_CENTER. A
     * null position throws NullPointerException at the first equals call.
     */
    static AdPosition position(String position) {
        AdPosition result;

        if (position.equals("TopLeft")) {
            result = AdPosition.TOP_LEFT;
        } else if (position.equals("TopCenter")) {
            result = AdPosition.TOP_CENTER;
        } else if (position.equals("TopRight")) {
            result = AdPosition.TOP_RIGHT;
        } else if (position.equals("CenterLeft")) {
            result = AdPosition.CENTER_LEFT;
        } else if (position.equals("Center")) {
            result = AdPosition.CENTER;
        } else if (position.equals("CenterRight")) {
            result = AdPosition.CENTER_RIGHT;
        } else if (position.equals("BottomLeft")) {
            result = AdPosition.BOTTOM_LEFT;
        } else if (position.equals("BottomCenter")) {
            result = AdPosition.BOTTOM_CENTER;
        } else if (position.equals("BottomRight")) {
            result = AdPosition.BOTTOM_RIGHT;
        } else {
            result = AdPosition.BOTTOM_CENTER;
        }

        return result;
    }

    /**
     * Parses a JSON object of string keys and values. For example, {"level":"5","mode":"pvp"}
     * yields a two-entry map. A null input returns null without parsing, and any parse exception
     * also yields null, so callers receive either a map or null and never an exception.
     */
    static Map<String, String> decodeCustomTargetsFromString(String targeting) {
        if (targeting == null) {
            return null;
        }

        Map<String, String> map = null;

        try {
            // The anonymous TypeToken subclass captures the generic type Map<String, String>,
            // which Map.class alone cannot express. A new Gson instance is built on each call.
            map = new Gson().fromJson(targeting, new TypeToken<Map<String, String>>(){}.getType());
        } catch (Exception e) {
            // Malformed JSON leaves the targeting map null.
        }


        return map;
    }
}
