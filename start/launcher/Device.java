package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import app.model.AppPrefs;

import com.bramevik.supervpnfree.activity.MainActivity;
import com.bramevik.supervpnfree.logic.CharonVpnService;
import com.bramevik.supervpnfree.logic.VpnStateService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the device's part under Robolectric and no more: runs the API server stand-in on a free
 * loopback port with the app's host setting pointed at it, builds the activities the app starts,
 * delivers its started services and binds, and runs the main looper while worker threads finish.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    public ApiServer server;
    public ServiceController<VpnStateService> stateService;
    public ServiceController<CharonVpnService> vpnService;

    public Device() {
        server = ApiServer.start();
        // Committed before any activity starts, so every request goes to this server.
        AppPrefs.getInstance(app).preferences.edit().putString("KEY_API_HOST", server.url()).commit();
        // Binds to VpnStateService return this one instance's binder, so the app and the tests see
        // the same service.
        stateService = Robolectric.buildService(VpnStateService.class).create();
        Intent bind = new Intent(app, VpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VpnStateService.class), stateService.get().onBind(bind));
    }

    /** Launches MainActivity; a first run registers through AutoRegisterActivity and comes back. */
    public MainActivity launch() {
        // Follows each finishing activity to the one it started, such as the registration screen
        // and back, until a live MainActivity shows.
        Activity activity = start(new Intent(app, MainActivity.class)).get();
        while (activity.isFinishing() || !(activity instanceof MainActivity)) {
            Activity current = activity;
            settle(() -> current.isFinishing() && shadowOf(current).peekNextStartedActivity() != null, 20000);
            activity = start(shadowOf(current).getNextStartedActivity()).get();
        }
        // With done never true, this only runs the looper and services for about 300 ms.
        settle(() -> false, 300);
        return (MainActivity) activity;
    }

    /** Launches MainActivity and waits, as a person does, until the connect view shows. */
    public MainActivity launchToConnectView() {
        MainActivity main = launch();
        settle(() -> main.splashView.getVisibility() == View.GONE, 20000);
        // Only a free user is stopped at the checking screen's continue view.
        if (main.checkingContinueView.getVisibility() == View.VISIBLE) {
            // the person taps "continue", as a free user does on the checking screen
            main.checkingContinueButton.performClick();
        }
        settle(() -> main.connectWrapper.getVisibility() == View.VISIBLE, 20000);
        return main;
    }

    /**
     * Builds and starts the activity an intent names, as the system would: one that finishes in
     * onCreate is destroyed without being started.
     */
    @SuppressWarnings("unchecked")
    public ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            // An activity that finishes in onCreate is destroyed without being started, as the
            // system does. Callers see isFinishing.
            if (controller.get().isFinishing()) {
                return controller.destroy();
            }
            // postCreate and visible attach the views to a window so they lay out and report
            // isShown.
            return controller.start().postCreate(null).resume().visible();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands each started service its intent, the way the system delivers startService. */
    public void deliverServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String cls = intent.getComponent().getClassName();
            if (cls.equals(VpnStateService.class.getName())) {
                // Flags 0 and startId 1 are passed for each delivered intent.
                stateService.withIntent(intent).startCommand(0, 1);
            } else if (cls.equals(CharonVpnService.class.getName())) {
                // CharonVpnService is built and created once, from the first intent. Later intents
                // go to the same instance.
                if (vpnService == null) {
                    vpnService = Robolectric.buildService(CharonVpnService.class, intent).create();
                }
                vpnService.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Runs the main looper and delivers services until done says so or maxMs of real time pass. */
    public boolean settle(BooleanSupplier done, long maxMs) {
        // maxMs counts real time; nanoTime is monotonic.
        long end = System.nanoTime() + maxMs * 1000000L;
        do {
            deliverServices();
            // Each pass moves the looper clock 100 ms. A 300 ms settle therefore runs a few passes
            // and advances the app's clock by more than 300 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The pause gives worker threads real time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop still runs until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.nanoTime() < end);
        // A last check once the deadline has passed.
        return done.getAsBoolean();
    }

    /** The texts a person sees on the screen, one a line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // Hidden views and everything under them are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, because Bitmap.createBitmap rejects a zero width or height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
