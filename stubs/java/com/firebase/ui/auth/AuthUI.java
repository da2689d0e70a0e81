// Stand-in for FirebaseUI auth's AuthUI: its sign-in intent opens StubSignInActivity (no sign-in service here).
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    public static AuthUI getInstance() {
        return new AuthUI();
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        context.getSharedPreferences(FirebaseAuth.PREFS, 0).edit().clear().apply();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }
    }

    public static class SignInIntentBuilder {
        private List<IdpConfig> providers;

        /**
         * Both flags are ignored here, unlike FirebaseUI, which records them for Smart Lock.
         */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean credentials, boolean hints) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers = idpConfigs;
            return this;
        }

        public Intent build() {
            String[] ids = new String[providers.size()];
            for (int i = 0; i < ids.length; i++) ids[i] = providers.get(i).providerId;
            return new Intent(ActivityThread.currentApplication(), StubSignInActivity.class).putExtra("providers", ids);
        }
    }
}
