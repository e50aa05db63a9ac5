package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in's client (see GoogleSignIn). It keeps no session, so signing out
 * has nothing to end.
 */
public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class);
    }

    /**
     * Ends nothing here; the real call clears the signed-in account.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
