package com.melrelix.playwiremobile.notifier

/**
 * Everything RallavelMobile reports through PMNotifier; the name says the area first (config,
 * network, ad loading, VAST), then what happened.
 */
enum class PMNEventType {
    /**
     * The console log prints constants by name, so renaming one changes the log output.
     */
    SDKInitializationUserMultiple,
    NetworkInitialization,
    NetworkInitializationAdapterNotFound,
    ConfigDataLoadingCacheUse,
    ConfigDataLoadingCacheUpdate,
    ConfigDataLoadingHttpBadRequest,
    ConfigDataLoadingHttpNoNetwork,
    ConfigDataLoadingHttpBadResponse,
    ConfigJsonParsingError,
    ConfigValidationError,
    AdLoadingUserSDKNoInitialized,
    AdLoadingUserBadUnitName,
    AdLoadingUserRefreshManualSoon,
    AdLoadingRefreshFrequencyCap,
    AdLoadingRefreshAutoCountReached,
    AdLoadingRefreshManualCountReached,
    AdLoadingResultNoSuccessRate,
    AdLoadingResultMock,
    AdLoadingResultNoFill,
    AdLoadingNetworkUnavailable,
    AdLoadingNetworkFill,
    AdLoadingNetworkNoFill,
    VastNetworkLoadingResultFill,
    VastNetworkLoadingResultNoFill,
    VastAdPresentationError
}
