package com.melrelix.playwiresdk

/**
 * Returned by [PWNotifier.addListener]; [remove] ends that one registration.
 */
fun interface PWListenerToken {
    /**
     * A fun interface, so a lambda can serve as the token.
     */
    fun remove()
}
