/*
 * Stand-in for the IMA SDK's ImaSdkSettings, written from this project's calls, not from the maker's code.
 * Holds no settings: nothing in this project sets any.
 */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
