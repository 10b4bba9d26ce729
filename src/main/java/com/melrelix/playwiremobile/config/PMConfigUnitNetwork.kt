package com.melrelix.playwiremobile.config

/**
 * A network assigned to a unit, by name, with the settings its type needs.
 */
class PMConfigUnitNetwork(
    val name: String,
    val vast: PMConfigUnitNetworkVast?,
    val vastGam: PMConfigUnitNetworkVastGam?,
) {
    companion object Default {
        /**
         * The mock assignment is named "mock" and has neither vast nor vastGam settings.
         */
        val mock = PMConfigUnitNetwork("mock", null, null)
    }
}
