// Stand-in for Google Sign-In's GoogleSignInAccount (Google's services are not available here).
// Nothing leaves the machine: the account is the e-mail the sign-in screen returned. The e-mail
// serves as the id token (the API server stand-in links that e-mail to the user); there is no
// photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    /**
     * The real account gives a signed ID token, or null unless one was requested.
     */
    public String getIdToken() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
