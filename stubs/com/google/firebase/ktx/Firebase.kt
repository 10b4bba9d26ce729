/*
 * Stand-in for Firebase's com.google.firebase.ktx.Firebase (the receiver of the Kotlin extensions),
 * written from this project's calls, not from the maker's code.
 */
package com.google.firebase.ktx

object Firebase
