// Stand-in for Firebase Auth: the current user is the one the stand-in sign-in screen stored (no auth service here).
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.SharedPreferences;

public class FirebaseAuth {
    public static final String PREFS = "stub_firebase_auth";

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences p = ActivityThread.currentApplication().getSharedPreferences(PREFS, 0);
        String name = p.getString("name", null);
        return name == null ? null : new FirebaseUser(p.getString("provider", null), name);
    }
}
