/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics, written from this project's calls, not
 * from the maker's code. Keeps the name of each logged event in loggedEvents instead of sending it.
 */
package com.google.firebase.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static final class LoggedEvent {
        public final String name;

        LoggedEvent(String name) {
            this.name = name;
        }
    }

    /** Every event logged so far, in order. */
    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new LoggedEvent(name));
    }
}
