package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's options (see GoogleSignIn): the stand-in asks only for an
 * address, so the options carry nothing.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Records nothing; the real builder adds the email request.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
