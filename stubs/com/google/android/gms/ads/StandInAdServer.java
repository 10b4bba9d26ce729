// Stand-in for Google Mobile Ads (com.google.android.gms.ads), written from this project's calls:
// no ad server is reached; this class decides every load of the stand-in.
//
// The rule, one for every format (interstitial, rewarded, rewarded interstitial, app open, banner,
// native):
//   - no request, or an ad unit id that is blank or does not start with "/":
//       LoadAdError code 1 (ERROR_CODE_INVALID_REQUEST) "Invalid ad unit id", no ResponseInfo;
//   - an ad unit id whose last path segment contains "nofill" (any case):
//       LoadAdError code 3 (ERROR_CODE_NO_FILL) "No fill.", with a ResponseInfo;
//   - anything else fills, with a ResponseInfo holding a new response id.
// The answer always comes later, posted on the main looper, as a real load would.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.Locale;
import java.util.UUID;

final class StandInAdServer {
    private StandInAdServer() {}

    /** The error the rule gives for this ad unit and request, or null when the request fills. */
    static LoadAdError check(String adUnitId, AdRequest request) {
        if (request == null || adUnitId == null || adUnitId.trim().isEmpty() || !adUnitId.startsWith("/")) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id", null);
        }
        if (lastSegment(adUnitId).toLowerCase(Locale.ROOT).contains("nofill")) {
            return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", response());
        }
        return null;
    }

    static String lastSegment(String adUnitId) {
        return adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
    }

    static ResponseInfo response() {
        return new ResponseInfo(UUID.randomUUID().toString(), "com.google.ads.mediation.admob.AdMobAdapter");
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
