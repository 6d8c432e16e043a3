package app.core.ui.view.connect;

import android.view.View;
import android.view.animation.Animation;

/**
 * The main screen's connect control: one show method per VPN state.
 */
public interface ConnectButton {

    /**
     * These two methods and setOnClickListener match View's signatures, so a View subclass
     * satisfies them without overriding.
     */
    void startAnimation(Animation animation);

    void clearAnimation();

    void showConnecting();

    void showDisconnected();

    void showConnected();

    void showDisconnecting();

    void showIdle();

    void showError();

    void setOnClickListener(View.OnClickListener listener);
}
