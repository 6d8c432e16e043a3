/*
 * Runs when the sign-out task finishes, whether it succeeded or not: clears the stored user's
 * sign-in fields, removes the saved photo, and resets the header icon and profile view.
 */
package app.vpn.core.ui;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.model.UserVo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.model.AppPrefs;

import free.blue.internet.proxy.R;

/**
 * After the Google sign-out: drops the sign-in from the stored user and the saved photo, then
 * redraws the drawer header.
 */
public class SignOutCompleteListener implements OnCompleteListener<Void> {
    public final MainActivity activity;

    public SignOutCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        AppPrefs prefs = MainActivity.getPrefs(activity);
        UserVo user = prefs.getUser();
        if (user != null) {
            user.setSignInUsername(null);
            user.setSignInPassword(null);
            user.setDisplayName(null);
            prefs.setUser(user);
        }
        // commit() writes synchronously, so the photo is gone before the header is redrawn.
        prefs.preferences.edit().remove("KEY_USER_PHOTO").commit();
        if (activity.headerIcon != null) {
            activity.headerIcon.setImageResource(R.drawable.icon);
        }
        // Called even when user is null, so updateProfileView must accept null.
        activity.updateProfileView(user);
    }
}
