package com.rallavel.unityplugin;

import java.util.HashMap;

/**
 * An interface for encoding parameters to a HashMap.
 */
/* package */
interface ParametersEncodable {
    /**
     * Each call builds a new map of string parameters for the implementing object.
     */
    HashMap<String, String> encodeToParameters();
}
