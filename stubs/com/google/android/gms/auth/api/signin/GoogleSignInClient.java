// Stand-in for Google Sign-In's GoogleSignInClient (Google's services are not available here).
// Nothing leaves the machine. getSignInIntent() names a sign-in screen that nobody hosts here
// (ACTION_SIGN_IN): whoever plays the device answers it with an Intent holding the account
// e-mail under GoogleSignIn.EXTRA_EMAIL. signOut() completes at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
