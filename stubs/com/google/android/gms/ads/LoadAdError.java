// Stand-in for Google Mobile Ads' LoadAdError, written from this project's calls: a load's
// error, with the response info of the failed request when there was one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, ResponseInfo responseInfo) {
        super(code, message, DOMAIN);
        this.responseInfo = responseInfo;
    }

    @Override
    public String toString() {
        return "{" + fields() + ",\"Response Info\":" + responseInfo + "}";
    }
}
