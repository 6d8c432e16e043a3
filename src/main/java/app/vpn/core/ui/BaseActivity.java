package app.vpn.core.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that use the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
