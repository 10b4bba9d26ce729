// Stand-in for Google Mobile Ads' ResponseInfo, written from this project's calls.
package com.google.android.gms.ads;

/**
 * No getResponseId or other getters here, unlike the library's ResponseInfo.
 */
public class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;

    ResponseInfo(String responseId, String mediationAdapterClassName) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    @Override
    public String toString() {
        return "{\"Response ID\":\"" + responseId + "\",\"Mediation Adapter Class Name\":\""
                + mediationAdapterClassName + "\"}";
    }
}
