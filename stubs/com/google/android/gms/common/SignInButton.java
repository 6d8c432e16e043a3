// Stand-in for Google Play services' SignInButton (Google's services are not available here).
// Nothing leaves the machine: a plain button labelled "Sign in"; the app sets its click listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The real SignInButton is a FrameLayout, not a Button.
 */
public class SignInButton extends Button {

    public SignInButton(Context context) {
        super(context);
        setText("Sign in");
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }
}
