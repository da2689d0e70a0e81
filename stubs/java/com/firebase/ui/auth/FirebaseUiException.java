// Stand-in for FirebaseUI auth's FirebaseUiException (no sign-in service here).
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int code;

    public FirebaseUiException(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
