/*
 * Width and height of a unit's ad, as the config gives them.
 */
package com.melrelix.playwiremobile.config

data class PMConfigUnitSize(val width: Int, val height: Int)
