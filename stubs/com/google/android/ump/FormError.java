/*
 * Stand-in for Google User Messaging Platform's FormError (com.google.android.ump),
 * written from this project's calls, not from the maker's code. The project only asks whether
 * there was an error, so it carries nothing; ConsentInformation and UserMessagingPlatform say
 * when one comes.
 */
package com.google.android.ump;

public class FormError {
    FormError() {
    }
}
