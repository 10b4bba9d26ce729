/*
 * Declares a fixed set of eight mediator types as enum constants.
 */
package com.melrelix.playwiresdk

enum class PWAdMediatorType {
    AppLovin,
    Chartboost,
    Fyber,
    InMobi,
    IronSource,
    Meta,
    Vungle,
    Pangle
}
