// Stand-in for Google Sign-In's GoogleSignIn (Google's services are not available here).
// Nothing leaves the machine. The sign-in result is read from the Intent the sign-in screen
// returned: the account e-mail under EXTRA_EMAIL (put there by whoever plays that screen).
// No e-mail, or no Intent (cancelled), gives a failed task whose getResult(ApiException.class)
// throws ApiException(STATUS_SIGN_IN_CANCELLED).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /** Extra of the sign-in screen's result Intent holding the signed-in account's e-mail. */
    public static final String EXTRA_EMAIL = "email";

    public static final int STATUS_SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Options are ignored here; the real client signs in as the options ask.
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.trim().isEmpty()) {
            return Task.forException(new ApiException(STATUS_SIGN_IN_CANCELLED));
        }
        return Task.forResult(new GoogleSignInAccount(email.trim()));
    }
}
