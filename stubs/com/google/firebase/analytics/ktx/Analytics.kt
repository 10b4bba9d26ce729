/*
 * Stand-in for Firebase's com.google.firebase.analytics.ktx extensions, written from this project's
 * calls, not from the maker's code.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = instance
