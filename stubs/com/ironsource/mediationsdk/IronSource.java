/*
 * Stand-in for IronSource's com.ironsource.mediationsdk.IronSource, written from this project's calls, not
 * from the maker's code. Keeps the meta-data it is told.
 */
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public static final Map<String, String> metaData = new HashMap<>();

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
