/*
 * Builds the FirebaseUI sign-in intent offering Google and Facebook, and decides whether a user
 * counts as logged in. isLoggedIn is true only when FirebaseAuth has a current user and
 * fc.getPref().isLoggedIn() also returns true.
 */
package com.brinora.moogab.kpop_world.Fc;

import android.content.Context;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.List;

public class FcLogin {

    private Context context;
    private Fc fc;

    public FcLogin(Context context, Fc fc) {
        this.context = context;
        this.fc = fc;
    }

    public boolean isLoggedIn() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return false;
        else return fc.getPref().isLoggedIn();
    }
    private List<AuthUI.IdpConfig> getProviders() {
        AuthUI.IdpConfig providerGoogle = new AuthUI.IdpConfig.GoogleBuilder().build();
        AuthUI.IdpConfig providerFacebook = new AuthUI.IdpConfig.FacebookBuilder().build();
        return Arrays.asList(providerGoogle, providerFacebook);
    }
    public Intent loginIntent() {
        AuthUI.SignInIntentBuilder signInIntent = AuthUI.getInstance().createSignInIntentBuilder();
        // Turns off Smart Lock credential saving but keeps sign-in hints enabled.
        signInIntent.setIsSmartLockEnabled(false, true);
        signInIntent.setAvailableProviders(getProviders());
        return signInIntent.build();
    }
}
