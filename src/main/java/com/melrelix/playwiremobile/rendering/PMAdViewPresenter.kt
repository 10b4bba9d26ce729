package com.melrelix.playwiremobile.rendering

/**
 * Presents banner ads inside a view holder's view.
 */
interface PMAdViewPresenter
