/*
 * Builds the strings sent to Unity for ad events. Each build overload wraps an event name, an
 * optional ad unit id and optional string parameters in a UnityMessage and calls convert. The
 * result is a JSON object with name and adUnitId, plus a parameters field that holds the parameter
 * map as JSON, then Base64-encoded. A null or blank name yields an empty string instead of JSON.
 */
package com.rallavel.unityplugin;

import android.util.Base64;

import com.google.gson.Gson;

import java.util.HashMap;

class RallavelUnityMessageBuilder {
    private RallavelUnityMessageBuilder() {

    }

    static String build(String name) {
        return new UnityMessage(name, null, null).convert();
    }

    static String build(String name, String adUnitId) {
        return new UnityMessage(name, adUnitId, null).convert();
    }

    static String build(String name, String adUnitId, HashMap<String, String> parameters) {
        return new UnityMessage(name, adUnitId, parameters).convert();
    }

    static String build(String name, String adUnitId, ParametersEncodable parameters) {
        // parameters must not be null here, because encodeToParameters is called on it directly
        // and a null would throw NullPointerException.
        return new UnityMessage(name, adUnitId, parameters.encodeToParameters()).convert();
    }

    private static class UnityMessage {
        String name;
        String adUnitId;
        HashMap<String, String> parameters;

        protected UnityMessage(String name, String adUnitId, HashMap<String, String> parameters) {
            this.name = name;
            this.adUnitId = adUnitId;
            this.parameters = parameters;
        }

        protected String convert() {
            // Example: a name of "   " trims to empty, so the result is "" and no JSON is built.
            if (name == null || name.trim().isEmpty()) {
                return "";
            }

            Gson gson = new Gson();

            HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("adUnitId", adUnitId);

            // Parameters are passed on as Base64-encoded JSON
            if (parameters != null && !parameters.isEmpty()) {
                String serializedParameters = gson.toJson(parameters);
                // getBytes uses the platform default charset, and Base64.DEFAULT wraps lines, so
                // the encoded value may contain newline characters.
                String encodedParameters = Base64.encodeToString(serializedParameters.getBytes(), Base64.DEFAULT);
                map.put("parameters", encodedParameters);
            }

            return gson.toJson(map);
        }
    }
}
