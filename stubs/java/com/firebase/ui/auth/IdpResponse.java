// Stand-in for FirebaseUI auth's IdpResponse: the stand-in sign-in never fails (no sign-in service here).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : new IdpResponse();
    }

    public FirebaseUiException getError() {
        return null;
    }
}
