package com.rallavel.unityplugin;

/**
 * Enum representing the available positions for banner ads. Positions are in relation to the
 * display that the ad is loaded on.
 */
public enum AdPosition {
    /**
     * The order is significant only if a caller maps positions by ordinal; the banner manager maps
     * them by name.
     */
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT
}
