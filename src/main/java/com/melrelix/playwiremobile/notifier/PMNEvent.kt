package com.melrelix.playwiremobile.notifier

/**
 * One RallavelMobile event, as handed to PMNotifier.
 */
data class PMNEvent(val type: PMNEventType)
