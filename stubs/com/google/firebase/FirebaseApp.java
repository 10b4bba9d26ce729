/*
 * Stand-in for Firebase's com.google.firebase.FirebaseApp, written from this project's calls, not from
 * the maker's code. No app exists until initializeApp is called (the host app, a run or a test does that).
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final String name;

    private FirebaseApp(String name) {
        this.name = name;
    }

    public boolean isDefaultApp() {
        return DEFAULT_APP_NAME.equals(name);
    }

    /** Makes the default app, or returns it if it already exists. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        for (FirebaseApp app : apps) {
            if (app.isDefaultApp()) return app;
        }
        // Never null here, unlike Firebase, which gives null when the resources hold no default
        // options.
        FirebaseApp app = new FirebaseApp(DEFAULT_APP_NAME);
        apps.add(app);
        return app;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
