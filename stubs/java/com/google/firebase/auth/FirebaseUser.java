// Stand-in for Firebase Auth's FirebaseUser: a provider and a name, uid derived from both (no auth service here).
package com.google.firebase.auth;

import android.net.Uri;

import java.util.UUID;

public class FirebaseUser {
    private final String provider, name;

    public FirebaseUser(String provider, String name) {
        this.provider = provider;
        this.name = name;
    }

    public String getUid() {
        return UUID.nameUUIDFromBytes((provider + name).getBytes()).toString();
    }

    public String getProviderId() {
        return provider;
    }

    public String getDisplayName() {
        return name;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
