package com.rallavel.unityplugin;

import java.util.HashMap;

/**
 * A reward earned from an ad, sent to Unity as the parameters of the earned event.
 */
/* package */
class AdReward implements ParametersEncodable {
    private final String type;
    private final int amount;

    AdReward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /**
     * Both values become strings; amount is written in decimal, e.g. 5 as "5".
     */
    @Override
    public HashMap<String, String> encodeToParameters() {
        // A new map on each call, so callers may change it freely.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", type);
        parameters.put("amount", String.valueOf(amount));
        return parameters;
    }
}
