package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's account (see GoogleSignIn): the address typed at sign-in.
 */
public class GoogleSignInAccount {

    /**
     * Google's account holds more than this address.
     */
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
