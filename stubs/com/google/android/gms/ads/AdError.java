// Stand-in for Google Mobile Ads' AdError, written from this project's calls.
package com.google.android.gms.ads;

/**
 * No getCode, getMessage or getDomain getters here, unlike the library's AdError.
 */
public class AdError {
    public static final String DOMAIN = "com.google.android.gms.ads";

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    String fields() {
        return "\"Code\":" + code + ",\"Message\":\"" + message + "\",\"Domain\":\"" + domain + "\"";
    }

    @Override
    public String toString() {
        return "{" + fields() + "}";
    }
}
