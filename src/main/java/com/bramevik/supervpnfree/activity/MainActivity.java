/*
 * Runs the main screen of the VPN client: a splash panel, then an optional "checking" panel, then
 * the connect view, with a side drawer for account, share and rate actions. onCreate builds every
 * view, then starts and binds VpnStateService; refreshVpnState turns the service's state and error
 * state into the status text and the connect button's look and click handler. fetchLocations sends
 * the account's credentials to the API, and the reply is merged into the shared locations list,
 * which is also saved to AppPrefs. Separate listener and callback classes hold a reference to the
 * activity and reach its state through the public static helpers. Most uses of vpnService check it
 * for null first, since onCreate only starts and binds the service.
 */
package com.bramevik.supervpnfree.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.LocationInfo;
import app.model.AppPrefs;
import app.data.VersionInfo;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.vpn.core.ui.BaseActivity;
import app.ui.BatteryOptimizeClickListener;
import app.ui.BatterySaveCheckListener;
import app.ui.CheckingContinueClickListener;
import app.ui.CheckingTimeoutTask;
import app.ui.ConfigCallback;
import app.ui.ConnectClickListener;
import app.ui.ConnectIdleClickListener;
import app.vpn.core.ui.ConnectTask;
import app.ui.ConnectedClickListener;
import app.ui.DrawerItemClickListener;
import app.ui.DrawerToggle;
import app.ui.ErrorClickListener;
import app.vpn.core.ui.FakeConnectTask;
import app.ui.LoginCallback;
import app.ui.NoticeOpenListener;
import app.ui.PaymentCallback;
import app.ui.PurchaseClickListener;
import app.ui.PurchaseDialogNegativeListener;
import app.ui.PurchaseDialogPositiveListener;
import app.ui.RateDialogClickListener;
import app.ui.RateNegativeListener;
import app.ui.RecoverCallback;
import app.ui.RecoverClickListener;
import app.ui.RecoverPaymentCallback;
import app.ui.ShareDialogClickListener;
import app.ui.ShareNegativeListener;
import app.ui.ShowCheckingTask;
import app.ui.SignInClickListener;
import app.ui.SignOutClickListener;
import app.vpn.core.ui.SignOutCompleteListener;
import app.ui.SmartRouteClickListener;
import app.ui.SmartRouteDialogNegativeListener;
import app.ui.SmartRouteDialogPositiveListener;
import app.ui.SplashTimeoutTask;
import app.ui.UpdateClickListener;
import app.ui.VendorCheckListener;
import app.ui.VendorGoListener;
import app.ui.VpnServiceConnection;
import app.ui.VpnStateCallback;
import app.ui.VpnTimeUpdater;
import app.ui.ads.InterstitialAdManager;
import app.ui.ads.NativeAdManager;
import app.ui.billing.RecoverListener;
import app.vpn.core.ui.billing.BillingHelper;
import app.vpn.core.ui.billing.PurchaseQueryListener;
import app.ui.adapter.DrawerMenuAdapter;
import app.ui.adapter.DrawerMenuListener;
import app.core.ui.view.connect.ConnectButton;
import app.vpn.core.util.AppUtil;
import app.util.DeviceInfo;
import app.util.FlagUtil;
import app.util.SystemClock;
import b.a.a.a.k;
import app.billing.PurchaseItem;
import com.bumptech.glide.Glide;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.bramevik.supervpnfree.logic.CharonVpnService;
import com.bramevik.supervpnfree.logic.VpnStateService;
import com.bramevik.supervpnfree.model.UserVo;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements DrawerMenuListener {

    //region variables

    public VpnStateService vpnService;
    public List<LocationInfo> locations = Collections.synchronizedList (new ArrayList<LocationInfo> ());//the synchronized list to be shared between threads
    public AppPrefs userStore;
    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;
    public ListView drawerList;
    public DrawerMenuAdapter drawerAdapter;
    public GoogleSignInClient googleSignInClient;

    public LinearLayout loadingWrapper;
    public LinearLayout mainWrapper;
    public LinearLayout retryWrapper;
    public View connectWrapper;
    public ImageView flagImage;
    public TextView countryText;
    public TextView statusText;
    public TextView smartRouteStatusText;
    public TextView vipStatusText;
    public TextView vipTimerText;
    public ConnectButton connectButton;
    public LinearLayout selectLocationWrapper;
    public Button purchaseButton;
    public TextView noticeText;
    public View noticeWrapper;
    public View smartRouteWrapper;

    public View splashView;
    public View checkingView;
    public View checkingContinueView;
    public Button checkingContinueButton;
    /**
     * Becomes true once the checking panel or its continue screen has been shown, so a later
     * finishSplash goes straight to the connect view.
     */
    public boolean checkingShown = false;

    public SignInButton signInButton;
    public TextView headerRecoverText;
    public TextView signOutText;
    public View loginWrapper;
    public View logoutWrapper;
    public TextView headerUsernameText;
    public TextView headerVipStatusText;
    public TextView headerVipTimeText;
    public ImageView headerIcon;

    public AlertDialog shareDialog;
    public AlertDialog rateDialog;
    public AlertDialog updateDialog;
    public AlertDialog smartRouteDialog;
    public AlertDialog purchaseDialog;
    public AlertDialog vendorAlertDialog;
    public AlertDialog batterySaveDialog;
    public AlertDialog noticeDialog;

    public AdView topAdView;
    public ViewGroup adWrapper;
    public ViewGroup topAdWrapper;

    /**
     * Read once in onCreate from the current configuration and not updated on later configuration
     * changes.
     */
    public int screenHeightDp;

    public int statusOnColor;
    public int statusOffColor;

    public BillingHelper billingHelper;
    public String selectedLocation;

    public InterstitialAdManager interstitialAd;
    public NativeAdManager nativeAd;

    /**
     * Set by loadTimings from the user type and stored preferences; 0 only until onCreate calls
     * loadTimings.
     */
    public int splashDuration = 0;
    public int checkingDuration = 0;
    /**
     * True only between onCreate and the end of the first onStart, so the resume path in onStart
     * that reloads ads and shows the checking panel is skipped on a fresh launch.
     */
    public boolean firstLaunch = false;
    /**
     * Set at the very end of onDestroy; showLoading, showActivityNotice and checkAppUpdate check
     * it so no dialog is opened on a finished activity.
     */
    public boolean destroyed;
    public ProgressDialog loadingDialog;

    /**
     * Final because the same instance must be passed to both bindService and unbindService.
     */
    public final ServiceConnection vpnServiceConnection = new VpnServiceConnection(this);

    /**
     * Registered with the service in onStart and unregistered in onDestroy.
     */
    public VpnStateService.VpnStateListener vpnStateCallback = new VpnStateCallback(this);

    public Handler handler = new Handler();

    public RecoverListener billingCallback = new RecoverPaymentCallback(this);
    public Animation connectAnimation;

    /**
     * Wall-clock millis taken just before splashTimeoutTask is first posted in onCreate.
     */
    public long splashStartTime = 0;
    public long checkingStartTime = 0;
    public Runnable splashTimeoutTask = new SplashTimeoutTask(this);
    public Runnable checkingTimeoutTask = new CheckingTimeoutTask(this);

    /**
     * Time of the last interstitial shown; onStart compares it against 120000 ms to decide whether
     * to show the checking panel again.
     */
    public long lastAdTime = 0;

    /**
     * vipTimeLeft and timerBaseTime are set together by startVipTimer and exposed through
     * getTimeLimit and getStartTime.
     */
    public long vipTimeLeft = 0;
    public long timerBaseTime = 0;

    public Runnable vipTimerTask = new VpnTimeUpdater(this);

    /**
     * Guards startAnimation so the infinite connect animation is not restarted while already
     * running; stopConnectAnimation resets it.
     */
    public boolean connectAnimating = false;

    public boolean skipUpdateCheck = false;

    //endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle must see configuration changes so its state matches the new layout.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every create because the same fields are checked by later lifecycle callbacks
        // and dialogs.
        destroyed = false;
        firstLaunch = true;

        userStore = AppPrefs.getInstance (this);

        checkingShown = false;

        UserVo user = userStore.getUser();
        // With no stored user the activity hands off to AutoRegisterActivity with the device id
        // and returns before setContentView, so none of the views or services below are set up on
        // that path.
        if (user == null) {
            String deviceId = AppUtil.getDeviceId(this);
            Intent i = new Intent(this, AutoRegisterActivity.class);
            i.putExtra("I_USERNAME", deviceId);
            startActivity(i);
            finish();
            return;
        }

        // Timings are computed before any UI so splashDuration and checkingDuration are ready when
        // the splash timeout task runs.
        loadTimings(user);

        setContentView(R.layout.main_activity);

        drawerLayout = (DrawerLayout) findViewById (R.id.drawerLayout);
        splashView = findViewById (R.id.splashLayout);
        checkingView = findViewById (R.id.checkingLayout);
        checkingContinueView = findViewById (R.id.checkingContinueLayout);
        checkingContinueButton = (Button) findViewById (R.id.btnCheckingContinue);

        // The action bar stays hidden during the splash; finishSplash and showCheckingView show it
        // again.
        ActionBar actionbar = getSupportActionBar();
        if (null != actionbar) {
            actionbar.hide();
        }

        screenHeightDp = getResources().getConfiguration().screenHeightDp;

        // One-time initialisation: defaults are written only when the flag is absent, and the flag
        // is committed right after so later launches skip this block.
        if (!userStore.preferences.getBoolean("KEY_ALLOW_INIT1111", false)) {
            userStore.initDefaults();
            SharedPreferences.Editor editor = userStore.preferences.edit();
            editor.putBoolean("KEY_ALLOW_INIT1111", true);
            editor.commit();
        }

        connectAnimation = AnimationUtils.loadAnimation(this, R.anim.connect_loading);
        // INFINITE repeat keeps the animation running until stopConnectAnimation clears it.
        connectAnimation.setRepeatCount(Animation.INFINITE);

        statusOnColor = getResources().getColor(R.color.main_status_on);
        statusOffColor = getResources().getColor(R.color.main_status_off);

        drawerToggle = new DrawerToggle (this, this, drawerLayout, R.string.app_name, R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar().setHomeButtonEnabled (true);

        // Registering the toggle as drawer listener keeps the hamburger icon in step with the
        // drawer's open state.
        drawerLayout.setDrawerListener (drawerToggle);

        //setup drawer
        drawerList = (ListView) findViewById (R.id.left_drawer);

        LayoutInflater drawerInflater = LayoutInflater.from (this);
        // The header is inflated without a parent and added to the ListView before the adapter is
        // set.
        View drawerHeader = drawerInflater.inflate (R.layout.drawer_header, null);
        headerIcon = (ImageView) drawerHeader.findViewById (R.id.header_icon2);
        headerRecoverText = (TextView) drawerHeader.findViewById (R.id.headerRecoverTxt);
        headerRecoverText.setVisibility (View.VISIBLE);
        headerRecoverText.setOnClickListener (new RecoverClickListener(this));

        drawerList.addHeaderView (drawerHeader);

        drawerAdapter = new DrawerMenuAdapter (this);
        // The adapter calls back into this activity through DrawerMenuListener for share and rate
        // items.
        drawerAdapter.listener = this;
        drawerList.setAdapter (drawerAdapter);
        drawerList.setOnItemClickListener (new DrawerItemClickListener(this));

        signInButton = (SignInButton) findViewById (R.id.signInBtn);
        signInButton.setOnClickListener (new SignInClickListener(this));

        signOutText = (TextView) findViewById (R.id.signOutTxt);
        signOutText.setOnClickListener (new SignOutClickListener(this));

        loginWrapper = findViewById (R.id.header_login_wrapper);
        logoutWrapper = findViewById (R.id.header_logout_wrapper);
        headerUsernameText = (TextView) findViewById (R.id.headerUsernameTxt);
        headerVipStatusText = (TextView) findViewById (R.id.headerVipStatusTxt);
        headerVipTimeText = (TextView) findViewById (R.id.headerVipTimeTxt);

        // Requests an ID token for the server client id, which sendGoogleSignIn later passes to
        // the API as idToken, along with the email and profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient (this, gso);

        // Run before the locations are merged so the drawer header already shows the signed-in
        // state.
        updateProfileView (userStore.getUser());

        // Load locations from store
        mergeLocations (userStore.getLocations());

        loadingWrapper = (LinearLayout) findViewById (R.id.loading_wrapper);
        mainWrapper = (LinearLayout) findViewById (R.id.main_wrapper);
        retryWrapper = (LinearLayout) findViewById (R.id.retry_wrapper);

        connectWrapper = findViewById (R.id.connectWrapper);

        flagImage = (ImageView) findViewById (R.id.imgActionFlag);
        countryText = (TextView) findViewById(R.id.textCountry);
        statusText = (TextView) findViewById(R.id.textStatus);
        smartRouteStatusText = (TextView) findViewById(R.id.smartRouteStatus);
        vipStatusText = (TextView) findViewById(R.id.vipStatusTxt);
        vipTimerText = (TextView) findViewById(R.id.vipTimerTxt);
        connectButton = (ConnectButton) findViewById (R.id.btnConnectCommon);

        selectLocationWrapper = (LinearLayout) findViewById (R.id.selectLocation);
        selectLocationWrapper.setOnClickListener (new ConnectClickListener(this));
        selectLocationWrapper.setVisibility (1);

        purchaseButton = (Button) findViewById (R.id.btnPurchase);
        purchaseButton.setOnClickListener(new PurchaseClickListener(this));

        noticeText = (TextView) findViewById (R.id.txtNotice);
        noticeWrapper = findViewById (R.id.txtNoticeWrapper);

        // loadSettings is called again near the end of onCreate, after the vendor and battery
        // dialogs are set up.
        userStore.loadSettings();

        smartRouteWrapper = findViewById(R.id.smartRouteWrapper);
        smartRouteWrapper.setOnClickListener(new SmartRouteClickListener(this));

        //count this run and show the rate, smart route or share prompt every fifth run
        int runCount = userStore.preferences.getInt("KEY_RUN_COUNT", 0) + 1;
        SharedPreferences.Editor runCountEditor = userStore.preferences.edit();
        runCountEditor.putInt("KEY_RUN_COUNT", runCount);
        runCountEditor.commit();
        // Only runs 5, 10, 15 and so on up to 60 reach the prompts, so at most twelve launches
        // ever show one; for example run 25 qualifies, run 61 does not.
        if (runCount <= 60 && runCount % 5 == 0) {
            boolean promptShown = false;

            // The rate dialog has priority; once it is shown promptShown blocks the smart route
            // and share prompts for this run.
            if (!userStore.preferences.getBoolean("KEY_RATED2", false)) {
                promptShown = true;
                showRateDialog();
            }

            if (!promptShown) {
                // The smart route prompt is offered only on Lollipop or newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // When smart route is off the smart route prompt is this run's prompt, so the
                    // share dialog is skipped.
                    if (!userStore.isSmartRouteEnabled()) {
                        // A dialog that is already visible is left alone; a stale, hidden one is
                        // dismissed and replaced.
                        if (smartRouteDialog == null || !smartRouteDialog.isShowing()) {
                            if (smartRouteDialog != null) {
                                smartRouteDialog.dismiss();
                                smartRouteDialog = null;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder (this);
                            builder.setTitle (R.string.smart_route)
                                    .setMessage (R.string.smart_route_message);
                            builder.setPositiveButton (R.string.smart_route_set, new SmartRouteDialogPositiveListener (this));
                            builder.setNegativeButton (R.string.cancel, new SmartRouteDialogNegativeListener (this));
                            smartRouteDialog = builder.show();
                        }

                        promptShown = true;
                    }
                }

                if (!promptShown) {
                    if (!userStore.preferences.getBoolean ("KEY_SHARED", false)) {
                        showShareDialog();
                    }
                }
            }
        }

        topAdWrapper = (ViewGroup) findViewById(R.id.top_ad_wrapper);

        adWrapper = (ViewGroup) findViewById(R.id.ad_wrapper);

        // The user is read again rather than reusing the earlier value, and both ad blocks below
        // dereference it without a null check.
        user = userStore.getUser();

        //show top ad
        if (userStore.preferences.getBoolean("KEY_TOP_AD", true) && user.getUserType() == 0) {
            topAdView = new AdView(this, getResources().getString(R.string.facebook_top_1), AdSize.BANNER_HEIGHT_50);

            topAdWrapper.addView(topAdView);

            // Request a new ad
            topAdView.loadAd();
        }

        //show native ad
        nativeAd = new NativeAdManager(this, adWrapper);

        user = userStore.getUser();

        if (userStore.preferences.getBoolean("KEY_NATIVE_AD", true) && user.getUserType() == 0) {
            nativeAd.load();
        }

        //prepare interstitial ad
        loadInterstitialAd();

        // The full loading panel replaces the main view only when no current location is stored;
        // otherwise the main view stays visible during the fetch.
        fetchLocations(userStore.getCurrentLocation() == null);

        updateTitle();
        checkAppUpdate();

        // Certain manufacturers get a dialog that opens their own startup or power settings
        // screen; every other device gets the generic battery optimisation prompt instead.
        String brand = AppUtil.getManufacturer().toLowerCase();

        if (brand.contains("huawei") || brand.contains("xiaomi") || brand.contains("vivo") || brand.contains("oppo") ||
                brand.contains("samsung")) {

            if (vendorAlertDialog != null) {
                vendorAlertDialog.dismiss();
                vendorAlertDialog = null;
            }

            //show vendor alert
            boolean skip = userStore.preferences.getBoolean("KEY_HUA_WEI_ALERT_SKIP", false);
            if (!skip) {
                String packageName = null;
                String className = null;

                brand = AppUtil.getManufacturer().toLowerCase();

                // The generic message is the default and is kept when no manufacturer branch below
                // matches.
                int msgId = R.string.battery_save_msg;

                if (brand.contains("huawei")) {
                    // On Android O and later a different settings activity is targeted within the
                    // same package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        packageName = "com.huawei.systemmanager";
                        className = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
                    } else {
                        packageName = "com.huawei.systemmanager";
                        className = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
                    }

                    msgId = R.string.hua_wei_alert_msg;
                } else if (brand.contains("xiaomi")) {
                    packageName = "com.miui.powerkeeper";
                    className = "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity";
                    msgId = R.string.xiaomi_alert_msg;
                } else if (brand.contains("vivo")) {
                    packageName = "com.iqoo.secure";
                    className = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
                    msgId = R.string.vivo_alert_msg;
                } else if (brand.contains("oppo")) {
                    packageName = "com.coloros.oppoguardelf";
                    className = "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
                    msgId = R.string.oppo_alert_msg;
                } else if (brand.contains("samsung")) {
                    packageName = "com.samsung.android.sm_cn";
                    className = "com.samsung.android.sm.ui.ram.AutoRunActivity";
                    msgId = R.string.samsung_alert_msg;
                }

                Intent intent = new Intent();

                // Without a known component the intent falls back to the system Settings screen.
                if (packageName != null) {
                    intent.setClassName(packageName, className);
                } else {
                    intent.setAction(Settings.ACTION_SETTINGS);
                }

                CheckBox dontShowAgain = new AppCompatCheckBox(this);
                dontShowAgain.setText(R.string.battery_alert_dont_show_again);
                dontShowAgain.setLeft(20);
                dontShowAgain.setOnCheckedChangeListener(new VendorCheckListener(this));

                RelativeLayout layout = new RelativeLayout(this);
                layout.setPadding(50, 50, 0, 0);
                layout.addView(dontShowAgain);

                // The dialog cannot be cancelled with Back; its only button passes the prepared
                // intent to VendorGoListener. The message is formatted with the app name.
                vendorAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.hua_wei_alert_title)
                        .setMessage(String.format(getString(msgId), getString(R.string.app_name)))
                        .setView(layout)
                        .setPositiveButton(R.string.hua_wei_go_set, new VendorGoListener(this, intent))
                        .setCancelable(false).show();
            }
        } else {
            //show battery save alert
            boolean needChange;

            try {
                // On Android M and later the prompt is needed only when the app is not already
                // exempt from battery optimisation; on older versions, or if the check throws, the
                // prompt is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    needChange = !hasIgnored;
                } else {
                    needChange = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                needChange = true;
            }

            if (needChange) {
                boolean skip = userStore.preferences.getBoolean("KEY_BATTERY_SAVE_SKIP", false);

                if (!skip) {
                    // Any earlier battery dialog is dismissed so only one instance is kept in
                    // batterySaveDialog.
                    if (batterySaveDialog != null) {
                        batterySaveDialog.dismiss();
                        batterySaveDialog = null;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.battery_save_title);
                    builder.setMessage(R.string.battery_save_msg);

                    CheckBox dontShowAgain = new AppCompatCheckBox(this);
                    dontShowAgain.setText(R.string.battery_save_dont_show_again);
                    dontShowAgain.setLeft(20);
                    dontShowAgain.setOnCheckedChangeListener(new BatterySaveCheckListener(this));

                    RelativeLayout layout = new RelativeLayout(this);
                    layout.setPadding(50, 50, 0, 0);
                    layout.addView(dontShowAgain);

                    builder.setView(layout);

                    builder.setPositiveButton(R.string.battery_save_go, new BatteryOptimizeClickListener(this));
                    builder.setCancelable(false);
                    batterySaveDialog = builder.show();
                }
            }
        }

        // The service is started and then bound through the application context, so it is started
        // rather than only bound; INIT_SHOW_NOTIFY is passed on start.
        Context context = getApplicationContext();

        Intent startVpnServiceIntent = new Intent (context, VpnStateService.class);
        startVpnServiceIntent.putExtra (VpnStateService.INIT_SHOW_NOTIFY, true);
        context.startService (startVpnServiceIntent);

        context.bindService(new Intent(context, VpnStateService.class), vpnServiceConnection, Context.BIND_AUTO_CREATE);

        userStore.loadSettings();

        splashStartTime = Calendar.getInstance().getTimeInMillis();
        // The splash timeout task is first posted 150 ms after launch.
        handler.postDelayed(splashTimeoutTask, 150);

        // Created last, with billingCallback receiving recovered purchases.
        billingHelper = new BillingHelper(this, billingCallback);
    }

    @Override//initialize the contents of Activity's standard options menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar.
        getMenuInflater().inflate (R.menu.menu_main, menu);

        // The flag icon shows the selected location's country; when no location matches, an empty
        // code is passed to FlagUtil.
        MenuItem flagItem = menu.findItem (R.id.menu_flag);
        if (flagItem != null) {
            String selectedLocationName = getSelectedLocation();
            String locationCode = "";

            if (selectedLocationName != null) {
                // The loop does not break, so if several entries share the name the last one's
                // country code is used.
                for (LocationInfo location : locations) {
                    if (location.name.equals (selectedLocationName)) {
                        locationCode = location.countryCode;
                    }
                }
            }

            flagItem.setIcon (FlagUtil.getMenuFlag(locationCode));
        }

        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed and every tracked dialog is dismissed and cleared before
        // super.onDestroy so none outlives the window.
        if (topAdView != null) {
            topAdView.destroy();
        }

        if (nativeAd != null) {
            for (UnifiedNativeAdView adView : nativeAd.adViews) {
                adView.destroy();
            }
            nativeAd.adViews.clear();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        if (rateDialog != null) {
            rateDialog.dismiss();
            rateDialog = null;
        }

        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }

        if (smartRouteDialog != null) {
            smartRouteDialog.dismiss();
            smartRouteDialog = null;
        }

        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
            purchaseDialog = null;
        }

        if (vendorAlertDialog != null) {
            vendorAlertDialog.dismiss();
            vendorAlertDialog = null;
        }

        if (batterySaveDialog != null) {
            batterySaveDialog.dismiss();
            batterySaveDialog = null;
        }

        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }

        // The loading dialog is dismissed but the field is kept, unlike the alert dialogs above.
        dismissLoading();

        // The VPN service is unbound, and its listener removed, only when the connection has
        // delivered a service, since unbinding a connection that never bound throws.
        super.onDestroy();

        if (vpnService != null) {
            vpnService.unregisterListener(vpnStateCallback);
            getApplicationContext().unbindService (vpnServiceConnection);
        }

        // Set after teardown so any callback that arrives later sees the activity as gone.
        destroyed = true;
    }

    /**
     * Switches to the main panel by hiding the loading and retry panels; exactly one of the three
     * is visible.
     */
    public static void showMainWrapper(MainActivity activity) {
        activity.loadingWrapper.setVisibility (View.GONE);
        activity.retryWrapper.setVisibility (View.GONE);
        activity.mainWrapper.setVisibility (View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the VIP countdown while the activity is paused; onResume restarts it through
        // updateVipStatus.
        handler.removeCallbacks(vipTimerTask);
    }

    /**
     * Shows the retry panel and hides the loading and main panels.
     */
    public static void showRetryWrapper(MainActivity activity) {
        activity.loadingWrapper.setVisibility (View.GONE);
        activity.retryWrapper.setVisibility (View.VISIBLE);
        activity.mainWrapper.setVisibility (View.GONE);
    }

    //region accessors for the callbacks and listeners

    public static AppPrefs getPrefs(MainActivity activity) {
        return activity.userStore;
    }

    public static BillingHelper getBilling(MainActivity activity) {
        return activity.billingHelper;
    }

    public static Handler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public static VpnStateService getStateService(MainActivity activity) {
        return activity.vpnService;
    }

    public static List<LocationInfo> getLocations(MainActivity activity) {
        return activity.locations;
    }

    public static TextView getNoticeText(MainActivity activity) {
        return activity.noticeText;
    }

    public static View getNoticeView(MainActivity activity) {
        return activity.noticeWrapper;
    }

    public static TextView getTimeLeftView(MainActivity activity) {
        return activity.vipTimerText;
    }

    public static long getTimeLimit(MainActivity activity) {
        return activity.vipTimeLeft;
    }

    public static long getStartTime(MainActivity activity) {
        return activity.timerBaseTime;
    }

    public static void hideProgress(MainActivity activity) {
        activity.dismissLoading();
    }

    public static void showRetryView(MainActivity activity) {
        showRetryWrapper(activity);
    }

    public static void setLocations(MainActivity activity, List<LocationInfo> remoteLocations) {
        activity.mergeLocations(remoteLocations);
    }

    /** The config has arrived: the main view replaces the loading panel fetchLocations showed. */
    public static void refreshLocations(MainActivity activity) {
        showMainWrapper(activity);
        activity.restoreSelectedLocation();
    }

    public static void checkUpdate(MainActivity activity) {
        activity.checkAppUpdate();
    }

    public static void setupAds(MainActivity activity) {
        activity.loadInterstitialAd();
    }

    public static void applyPurchase(MainActivity activity, PurchaseItem purchaseItem) {
        applyGooglePayment(activity, purchaseItem);
    }

    public static void recoverPurchases(MainActivity activity, List purchaseList, String purchaseJson) {
        applyRecoverPayment(activity, purchaseList, purchaseJson);
    }

    public static void openRating(MainActivity activity) {
        activity.openMarket();
    }

    public static void updateUi(MainActivity activity, boolean showLoading) {
        activity.fetchLocations(showLoading);
    }

    public static void showVipState(MainActivity activity) {
        activity.showConnectView();
    }

    public static void closeDrawer(MainActivity activity) {
        activity.drawerLayout.closeDrawer(activity.drawerList);
    }

    public static void showMessage(MainActivity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the notice saved under KEY_ACTIVITY once per notice key; the shown keys are kept as
     * "KEY_ACTIVITY_SHOWN_" + key flags.
     */
    public static void showActivityNotice(MainActivity activity) {
        // Returns quietly when no notice is stored or the activity has been destroyed.
        String noticeJson = activity.userStore.preferences.getString("KEY_ACTIVITY", null);
        if (TextUtils.isEmpty(noticeJson) || activity.destroyed) {
            return;
        }
        try {
            JSONObject notice = new JSONObject(noticeJson);
            // A notice with key "abc" is tracked under KEY_ACTIVITY_SHOWN_abc; a notice without a
            // key uses the bare prefix, so all keyless notices share one flag.
            String shownKey = "KEY_ACTIVITY_SHOWN_" + notice.optString("key");
            if (activity.userStore.preferences.getBoolean(shownKey, false)) {
                return;
            }
            // The flag is committed before the dialog is built, so a notice is marked shown even
            // if building or showing it then throws.
            activity.userStore.preferences.edit().putBoolean(shownKey, true).commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name).setMessage(notice.optString("desc"));
            String targetUrl = notice.optString("targetUrl");
            // The open button is added only when the notice has a target URL; its label falls back
            // to the notice_open string when targetText is empty.
            if (!TextUtils.isEmpty(targetUrl)) {
                String targetText = notice.optString("targetText");
                builder.setPositiveButton(TextUtils.isEmpty(targetText) ? activity.getString(R.string.notice_open) : targetText,
                        new NoticeOpenListener(activity, targetUrl));
            }
            builder.setNegativeButton(R.string.cancel, null);
            activity.noticeDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    public final boolean isNewVersionAvailable() {
        boolean hasNew = false;

        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            VersionInfo currentLatest = userStore.getLatestVersion();
            if (currentLatest != null && currentLatest.version > versionCode) {
                hasNew = true;
                drawerAdapter.showAboutDot = true;
                drawerAdapter.notifyDataSetChanged();
            } else {
                hasNew = false;
                drawerAdapter.showAboutDot = false;
                drawerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNew;
    }

    /**
     * A new manager is created only when none exists or the current one is neither loading nor
     * loaded, so an ad in flight is not discarded. The manager is created even when ads are off,
     * so callers can read its loaded flag.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd == null || (!interstitialAd.loading && !interstitialAd.loaded)) {
            UserVo user = userStore.getUser();
            interstitialAd = new InterstitialAdManager(this);

            if (userStore.preferences.getBoolean("KEY_FULL_AD", true) && user.getUserType() == 0) {
                interstitialAd.loadPrimaryAd();
            }
        }
    }

    /**
     * Puts the status and button into the connecting look and removes the button's click handler
     * so taps are ignored until refreshVpnState installs a new one.
     */
    public final void setConnectingState() {
        statusText.setText(R.string.vpn_connecting);
        statusText.setTextColor(statusOffColor);

        connectButton.showConnecting();

        if (!connectAnimating) {
            connectAnimating = true;
            connectButton.startAnimation(connectAnimation);
        }

        connectButton.setOnClickListener(null);
    }

    /**
     * Shows the loaded interstitial only to type 0 users and stamps lastAdTime just before it is
     * shown.
     */
    public final void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.loaded) {
            UserVo user = userStore.getUser();

            if (user.getUserType() == 0) {
                Calendar calendar = Calendar.getInstance();
                lastAdTime = calendar.getTimeInMillis();
                interstitialAd.showInterstitial();
            }
        }
    }

    /**
     * Matches on the country name stored under KEY_CURRENT_LOCATION_NAME rather than on the
     * location name; the first match sets the label and flag, and with no match the view is left
     * unchanged.
     */
    public final void restoreSelectedLocation() {
        String selectedLocationName = getSelectedLocation();

        if (selectedLocationName != null) {
            String countryName = userStore.preferences.getString("KEY_CURRENT_LOCATION_NAME", null);
            for (LocationInfo location : locations) {
                if (location.countryName.equals(countryName)) {
                    countryText.setText(location.countryName);
                    flagImage.setImageDrawable(FlagUtil.getFlag(location.countryCode));
                    break;
                }
            }
        }
    }

    /**
     * Signed-in users go to the product screen with request code 106, whose OK result triggers a
     * location refresh; others start Google sign-in, passing on whether this came from the recover
     * path.
     */
    public static void openProductOrSignIn(MainActivity activity, boolean fromRecover) {
        UserVo user = activity.userStore.getUser();

        if (user.isSignedIn()) {
            Intent intent = new Intent(activity, ProductActivity.class);
            activity.startActivityForResult(intent, 106);
        } else {
            activity.startSignIn(fromRecover);
        }
    }

    /**
     * Redraws the smart route label, then the status text and button for the service's state, and
     * finally lets any error state override that drawing.
     */
    public final void refreshVpnState() {
        if (userStore.isSmartRouteEnabled()) {
            smartRouteStatusText.setText(R.string.smart_route_on);
            smartRouteStatusText.setTextColor(getResources().getColor(R.color.main_smart_proxy_on));
        } else {
            smartRouteStatusText.setText(R.string.smart_route_off);
            smartRouteStatusText.setTextColor(getResources().getColor(R.color.main_smart_proxy_off));
        }

        // Requires vpnService to be set.
        VpnStateService.State state = vpnService.getState();
        VpnStateService.ErrorState errorState = vpnService.getErrorState();
        switch (state.ordinal()) {
            case 0: // disabled
                statusText.setText(R.string.vpn_idle);
                statusText.setTextColor(statusOffColor);
                stopConnectAnimation();
                connectButton.showIdle();
                connectButton.setOnClickListener(new ConnectIdleClickListener(this));
                break;
            case 1: // connecting
                setConnectingState();
                break;
            case 2: // connected
                statusText.setText(R.string.vpn_connected);
                statusText.setTextColor(statusOnColor);
                stopConnectAnimation();
                connectButton.showConnected();
                connectButton.setOnClickListener(new ConnectedClickListener(this));
                break;
            case 3: // disconnecting
                statusText.setText(R.string.vpn_disconnecting);
                statusText.setTextColor(statusOffColor);
                connectButton.showDisconnecting();
                startConnectAnimation();
                connectButton.setOnClickListener(null);
                break;
        }

        // Any error first disconnects, then shows the error look with ErrorClickListener in place,
        // replacing whatever the state branch drew.
        if (errorState != VpnStateService.ErrorState.NO_ERROR) {
            if (vpnService != null) {
                vpnService.disconnect();
            }
            statusText.setText(R.string.vpn_error);
            statusText.setTextColor(statusOffColor);
            stopConnectAnimation();
            connectButton.showError();
            connectButton.setOnClickListener(new ErrorClickListener(this));

            // VIP_EXPIRED and PURCHASE_REQUIRED both clear the error so the next refresh draws the
            // plain state; PURCHASE_REQUIRED also offers the purchase dialog unless one is already
            // showing.
            if (errorState == VpnStateService.ErrorState.VIP_EXPIRED) {
                if (vpnService != null) {
                    vpnService.clearErrorState();
                }
            } else if (errorState == VpnStateService.ErrorState.PURCHASE_REQUIRED) {
                if (vpnService != null) {
                    vpnService.clearErrorState();
                }

                if (purchaseDialog == null || !purchaseDialog.isShowing()) {
                    if (purchaseDialog != null) {
                        purchaseDialog.dismiss();
                        purchaseDialog = null;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.buy).setMessage(R.string.vip_timer_free);
                    builder.setPositiveButton(R.string.buy_action, new PurchaseDialogPositiveListener (this));
                    builder.setNegativeButton(R.string.cancel, new PurchaseDialogNegativeListener(this));
                    purchaseDialog = builder.show();
                }
            } else if (errorState == VpnStateService.ErrorState.GENERIC_ERROR) {
                // Only a generic error whose device log contains the TUN build failure text gets
                // the extra toast.
                String errorLog = DeviceInfo.getErrorLog(this);
                if (errorLog != null && errorLog.contains("failed to build TUN device")) {
                    Toast.makeText(this, R.string.tun_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Type 0 users take the stored splash and checking times, falling back to 3500 and 2000 when
     * the stored value is zero or negative; other types always get 1500 and 10.
     */
    public final void loadTimings(UserVo user) {
        int splashTime;
        int checkingTime;

        if (user.getUserType() == 0) {
            splashTime = userStore.preferences.getInt("KEY_SPLASH_TIME", 3500);
            if (splashTime <= 0) {
                splashTime = 3500;
            }
        } else {
            splashTime = 1500;
        }
        splashDuration = splashTime;

        if (user.getUserType() == 0) {
            checkingTime = userStore.preferences.getInt("KEY_CHECKING_TIME", 2000);
            if (checkingTime <= 0) {
                checkingTime = 2000;
            }
        } else {
            checkingTime = 10;
        }
        checkingDuration = checkingTime;
    }

    public final void updateTitle() {
        // The about-dot in the drawer is also refreshed here, through isNewVersionAvailable.
        boolean hasNewVersion = isNewVersionAvailable();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (hasNewVersion) {
                actionBar.setTitle(getString(R.string.app_name));

                // With a new version the whole title is coloured and bolded; both spans cover
                // index 0 to the title length.
                SpannableString title = new SpannableString(getString(R.string.app_name));
                title.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.text_new_version_indicator)), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(getString(R.string.app_name));
            }
        }
    }

    public final void openMarket() {
        try {
            // The market: scheme is tried first; when no app handles it, the Play Store web page
            // is opened, and if that also fails a toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity (intent);
            } catch (ActivityNotFoundException anfe2) {
                Toast.makeText(getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens any URL in a viewing app; with no handler a toast is shown instead of an exception.
     */
    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity (intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), R.string.can_not_launch_market, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the VIP labels, shows either the loading panel or the main panel, then posts the
     * location request; ConfigCallback gets showLoading so it knows which panel was shown.
     */
    public final void fetchLocations(boolean showLoading) {
        // Nothing happens at all when no user is stored.
        UserVo currentUser = AppPrefs.getInstance (this).getUser();

        if (currentUser != null) {
            updateVipStatus(currentUser);

            if (showLoading) {
                loadingWrapper.setVisibility(View.VISIBLE);
                retryWrapper.setVisibility(View.GONE);
                mainWrapper.setVisibility(View.GONE);
            } else {
                showMainWrapper(this);
            }

            currentUser = userStore.getUser();

            if (currentUser != null) {
                ApiRequest requestVo = new ApiRequest();
                requestVo.host = userStore.getApiHost();
                requestVo.path = "/api/location.json";

                // The device account's credentials and the signed-in credentials are both sent,
                // along with client identification and the local geo value.
                requestVo.addParam("username", currentUser.getUsername());
                requestVo.addParam("password", currentUser.getPassword());
                requestVo.addParam("signInUsername", currentUser.getSignInUsername());
                requestVo.addParam("signInPassword", currentUser.getSignInPassword());
                requestVo.addParam("loginType", "" + currentUser.getLoginType());
                requestVo.addParam("platform", "a");
                requestVo.addParam("channel", DeviceInfo.getChannel (this));
                requestVo.addParam("alias", DeviceInfo.getAlias (this));
                requestVo.addParam("appVersionCode", String.valueOf(AppUtil.getVersionCode (this)));
                requestVo.addParam("sign", DeviceInfo.getSign (this));
                requestVo.addParam("localGeo", DeviceInfo.getLocalGeo (this));

                ApiClient.send(requestVo, new ConfigCallback(this, showLoading));
            }
        }
    }

    //region GoogleSignIn

    public final void startSignIn(boolean recovering) {
        // The loading dialog shown here is dismissed by handleSignInResult when the result comes
        // back through onActivityResult.
        showLoading();

        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 112 marks a sign-in started from the recover path and 111 a plain one; onActivityResult
        // maps them back to the fromRecover flag.
        int requestCode = recovering ? 112 : 111;
        startActivityForResult(signInIntent, requestCode);
    }

    public final void handleSignInResult (Task<GoogleSignInAccount> completedTask, boolean fromRecover) {
        try {
            // Dismissed first so the dialog from startSignIn never lingers, whatever the result.
            dismissLoading();
            // getResult throws ApiException when sign-in failed or was cancelled, which lands in
            // the catch below.
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);

            if (acct != null) {
                sendGoogleSignIn(acct, fromRecover);

                // The photo URL is saved for updateProfileView to load into the header icon.
                if (acct.getPhotoUrl() != null) {
                    SharedPreferences.Editor editor = userStore.preferences.edit();
                    editor.putString("KEY_USER_PHOTO", acct.getPhotoUrl().toString());
                    editor.commit();
                }
            } else {
                updateProfileView(userStore.getUser());
            }
        } catch (ApiException e) {
            Toast.makeText(this, R.string.google_sign_in_fail, Toast.LENGTH_LONG).show();

            updateProfileView(userStore.getUser());
        }
    }

    public final void sendGoogleSignIn(GoogleSignInAccount acct, boolean recovering) {
        UserVo currentUser = userStore.getUser();
        // Returns without a request when no local user exists, so no loading dialog is left open.
        if (currentUser == null) {
            return;
        }

        showLoading();

        ApiRequest requestVo = new ApiRequest();
        requestVo.host = userStore.getApiHost();
        requestVo.path = "/api/googleSignIn.json";

        requestVo.addParam("username", currentUser.getUsername());
        requestVo.addParam("password", currentUser.getPassword());
        // The Google ID token is sent with the device account's credentials; LoginCallback
        // receives the recovering flag.
        requestVo.addParam("idToken", acct.getIdToken());
        requestVo.addParam("platform", "a");
        requestVo.addParam("channel", DeviceInfo.getChannel (this));
        requestVo.addParam("alias", DeviceInfo.getAlias (this));
        requestVo.addParam("appVersionCode", String.valueOf(AppUtil.getVersionCode (this)));

        ApiClient.send(requestVo, new LoginCallback(this, recovering));
    }

    /**
     * Same flow as startSignIn, reachable from classes that hold only the activity.
     */
    public static void startGoogleSignIn(MainActivity activity, boolean fromRecover) {
        activity.showLoading();

        Intent signInIntent = activity.googleSignInClient.getSignInIntent();
        int requestCode = fromRecover ? 112 : 111;
        activity.startActivityForResult(signInIntent, requestCode);
    }

    public static void signOutGoogle(MainActivity activity) {
        // SignOutCompleteListener is bound to the activity's lifecycle through the
        // addOnCompleteListener overload that takes an Activity.
        activity.googleSignInClient.signOut().addOnCompleteListener(activity, new SignOutCompleteListener(activity));
    }

    //endregion

    public final void showShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.share_to_friend).setMessage(R.string.share_msg);
        // Not cancellable: only the share or cancel buttons close the dialog.
        builder.setCancelable(false);
        final String message = getString (R.string.share_content);
        builder.setPositiveButton (R.string.menu_share, new ShareDialogClickListener(this, message));
        builder.setNegativeButton (R.string.cancel, new ShareNegativeListener(this));

        shareDialog = builder.show();
    }

    /**
     * The rate dialog cannot be dismissed with Back; RateNegativeListener handles the cancel
     * button.
     */
    public final void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rate_title).setMessage(R.string.rate_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.menu_rate, new RateDialogClickListener(this));
        builder.setNegativeButton(R.string.cancel, new RateNegativeListener(this));

        rateDialog = builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code. 103 is the VPN consent from connectVpn, 106 the product
        // screen, 109 the location picker, and 111 and 112 the two Google sign-in variants.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                // After consent is granted VpnService.prepare returns null, so connectVpn now goes
                // on to connect.
                connectVpn();
            }
        } else if (requestCode == 104) {
            updateTitle();
        } else if (requestCode == 108) {
            Toast.makeText(this, R.string.smart_return_msg, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 105) {
            updateTitle();

            fetchLocations(true);
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                fetchLocations(true);
            }
        } else if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                // On OK the activity restarts itself with CLEAR_TOP and finishes, so onCreate runs
                // again with fresh state.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 110) {
            // no action
        } else if (requestCode == 109) {
            // Rebuilds the options menu so onCreateOptionsMenu redraws the flag for the newly
            // picked location.
            invalidateOptionsMenu();
        } else if (requestCode == 111) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data), false);
        } else if (requestCode == 112) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data), true);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen (drawerList)) {
            drawerLayout.closeDrawer (drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button first.
        if (drawerToggle.onOptionsItemSelected (item)) {
            return true;
        }

        int itemId = item.getItemId();
        if (itemId == R.id.menu_flag) {
            // The location picker opens only when the service is bound and disabled; while a
            // connection exists the user is told to disconnect first, and with no bound service
            // nothing happens.
            if (vpnService != null) {
                if (vpnService.getState() == VpnStateService.State.DISABLED) {
                    Intent intent = new Intent (this, LocationActivity.class);
                    startActivityForResult (intent, 109);
                } else {
                    Toast.makeText(this, R.string.disconnect_first, Toast.LENGTH_SHORT).show();
                }
            }
        }

        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state restored during creation.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        return super.onPrepareOptionsMenu (menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also restarts the VIP timer stopped in onPause.
        updateVipStatus(userStore.getUser());
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a return to the app more than 120000 ms after the last interstitial, the ad is
        // reloaded and the checking panel is shown again.
        if (!firstLaunch) {
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();

            if (currentTime - lastAdTime > 120000) {//2 minutes
                loadInterstitialAd();

                showCheckingView();
            }
        }

        if (vpnService != null) {
            // The state listener is registered on each start and the screen redrawn at once, so
            // changes made while stopped are shown.
            vpnService.registerListener(vpnStateCallback);
            refreshVpnState();
        }

        restoreSelectedLocation();

        // Cleared here so every later onStart counts as a return.
        firstLaunch = false;
    }

    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Ends the splash and cancels both pending timeout tasks. Type 1 users, or anyone who has
     * already seen the checking panel, go straight to the connect view; everyone else sees the
     * continue screen once.
     */
    public static void finishSplash(MainActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar) {
            actionBar.show();
        }

        activity.splashView.setVisibility(View.GONE);
        activity.drawerLayout.setVisibility(View.VISIBLE);

        activity.handler.removeCallbacks(activity.splashTimeoutTask);

        activity.handler.removeCallbacks(activity.checkingTimeoutTask);
        UserVo currentUser = activity.userStore.getUser();

        if (currentUser.getUserType() == 1 || activity.checkingShown) {
            activity.showConnectView();
        } else {
            activity.checkingView.setVisibility(View.GONE);
            activity.checkingContinueView.setVisibility(View.VISIBLE);
            activity.connectWrapper.setVisibility(View.GONE);

            // Set here so a later finishSplash skips the continue screen.
            activity.checkingShown = true;
            activity.checkingContinueButton.setOnClickListener(new CheckingContinueClickListener(activity));
        }
    }

    /**
     * Hides the splash and shows the checking panel in place of the connect view, then queues
     * ShowCheckingTask and the checking timeout 50 ms later.
     */
    public final void showCheckingView() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.show();
        }

        splashView.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.VISIBLE);

        handler.removeCallbacks(splashTimeoutTask);

        checkingView.setVisibility(View.VISIBLE);
        connectWrapper.setVisibility(View.GONE);

        handler.postDelayed(new ShowCheckingTask (this), 50);

        Calendar calendar = Calendar.getInstance();
        // checkingStartTime is taken right before the timeout task is queued.
        checkingStartTime = calendar.getTimeInMillis();
        handler.postDelayed(checkingTimeoutTask, 50);
    }

    public final void connectVpn() {
        // Falls back to the first known location when the stored one is missing, and toasts when
        // the list is empty.
        selectedLocation = getSelectedLocation();

        if (selectedLocation != null) {
            Intent intent = null;
            try {
                // prepare returns an intent when the user must grant VPN consent, whose result
                // comes back as request 103; null means consent is already held. A throw means the
                // device cannot run a VPN.
                intent = VpnService.prepare(this);
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_vpn_support, Toast.LENGTH_LONG).show();
                return;
            }

            if (intent != null) {
                try {
                    startActivityForResult (intent, 103);
                } catch (Exception e) {

                }
            } else {
                // An interstitial is shown before connecting, when loaded; the connect itself is
                // posted so ConnectTask runs after the current message has finished.
                if (interstitialAd.loaded) {
                    showInterstitialAd();
                }

                setConnectingState();

                handler.post(new ConnectTask (this, selectedLocation));
            }
        } else {
            Toast.makeText(this, R.string.select_location_first, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Final visible state after splash and checking: the top ad wrapper is hidden too.
     */
    public final void showConnectView() {
        topAdWrapper.setVisibility(View.GONE);

        checkingView.setVisibility(View.GONE);
        checkingContinueView.setVisibility(View.GONE);
        connectWrapper.setVisibility(View.VISIBLE);
    }

    public final Activity getActivityInstance() {
        return this;
    }

    /**
     * Starts the VPN service with the KEY_FAKE_MODE extra.
     */
    public final void startFakeMode() {
        Intent serviceIntent = new Intent(this, CharonVpnService.class);
        serviceIntent.putExtra("KEY_FAKE_MODE", true);
        startService (serviceIntent);
    }

    public final void stopConnectAnimation() {
        connectAnimating = false;
        connectButton.clearAnimation();
    }

    /**
     * Returns the stored location when it is still in the list, otherwise the first entry's name,
     * or null for an empty list. The contains check uses a probe holding only the name, so the
     * match rests on LocationInfo.equals.
     */
    public final String getSelectedLocation() {
        String selectedLocationName = userStore.getCurrentLocation();

        LocationInfo info = new LocationInfo();
        info.name = selectedLocationName;

        if (locations.contains (info)) {
            return selectedLocationName;
        }

        if (locations.size() > 0) {
            return locations.get(0).name;
        }

        return null;
    }

    /**
     * Recomputes timings and the drawer header for the user, then sets the VIP labels. Type 0
     * shows the free texts and stops the timer; type 2 shows the trial text and other types the
     * VIP text, both starting a countdown from getVipTime.
     */
    public final void updateVipStatus(UserVo currentUser) {
        loadTimings(currentUser);

        updateProfileView(currentUser);

        int userPlan = currentUser.getUserType();

        if (userPlan == 0) {
            vipStatusText.setText(R.string.vip_status_free);
            vipTimerText.setText(R.string.vip_timer_free);

            handler.removeCallbacks(vipTimerTask);
        } else {
            if (userPlan == 2) {
                vipStatusText.setText(R.string.vip_status_vip_trial);
            } else {
                vipStatusText.setText(R.string.vip_status_vip);
            }

            startVipTimer(currentUser.getVipTime());
        }
    }

    public final void onProgressChanged(int progress) {
    }

    /**
     * Removing the task before posting keeps at most one countdown queued, so repeated calls
     * restart the timer from the new base instead of running two.
     */
    public final void startVipTimer(long timeLeft) {
        vipTimeLeft = timeLeft;
        timerBaseTime = SystemClock.currentTime();
        handler.removeCallbacks(vipTimerTask);
        handler.post(vipTimerTask);
    }

    /**
     * Rebuilds the list in the remote order. Locations already held, found with indexOf and thus
     * LocationInfo.equals, keep their object and take the new fields; new ones are added as given;
     * any not in the remote list are dropped. An empty remote list clears and saves an empty list;
     * a null one throws.
     */
    public final void mergeLocations(List<LocationInfo> remoteLocations) {
        List<LocationInfo> newList = new ArrayList<LocationInfo> ();
        LocationInfo oldInfo;

        for (LocationInfo info : remoteLocations) {
            int index = locations.indexOf(info);
            oldInfo = null;

            if (index != -1) {
                oldInfo = locations.get (index);
            }

            if (oldInfo != null) {
                // keep the existing instance but refresh its data
                oldInfo.name = info.name;
                oldInfo.countryCode = info.countryCode;
                oldInfo.countryName = info.countryName;
                oldInfo.serverInfo = info.serverInfo;
                oldInfo.type = info.type;
                newList.add (oldInfo);
                continue;
            }

            newList.add (info);
        }

        // clear and addAll are separate calls on the synchronized list, so another thread can
        // briefly see it empty between them.
        locations.clear();
        locations.addAll(newList);

        userStore.saveLocations(locations);
    }

    /**
     * Signed-in users see the logout section, the stored photo when one exists, and the display
     * name with a status per user type; type 0 hides the VIP time line. Everyone else sees the
     * sign-in section.
     */
    public final void updateProfileView(UserVo currentUser) {
        if (currentUser != null && currentUser.isSignedIn()) {
            loginWrapper.setVisibility (View.GONE);
            logoutWrapper.setVisibility (View.VISIBLE);

            String photoUrl = userStore.preferences.getString("KEY_USER_PHOTO", null);
            if (!TextUtils.isEmpty(photoUrl)) {
                if (headerIcon != null) {
                    Glide.with(this).load(photoUrl).into(headerIcon);
                }
            }

            if (currentUser.getUserType() == 0) {
                headerUsernameText.setText (currentUser.getDisplayName());
                headerVipStatusText.setText (R.string.vip_status_free);
                headerVipTimeText.setVisibility (View.GONE);
            } else {
                if (currentUser.getUserType() == 2) {
                    headerUsernameText.setText (currentUser.getDisplayName());
                    headerVipStatusText.setText (R.string.vip_status_vip_trial);
                } else {
                    headerUsernameText.setText (currentUser.getDisplayName());
                    headerVipStatusText.setText (R.string.vip_status_vip);
                }

                headerVipTimeText.setVisibility(View.VISIBLE);
                headerVipTimeText.setText (currentUser.getVipTimeText());
            }
        } else {
            loginWrapper.setVisibility (View.VISIBLE);
            logoutWrapper.setVisibility (View.GONE);
        }
    }

    /**
     * Only one loading dialog exists at a time: the previous one is dismissed before a new
     * indeterminate, non-cancellable one is shown, and none is shown once the activity is
     * destroyed.
     */
    public final void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (destroyed) {
            return;
        }
        loadingDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading), true, false);
    }

    /**
     * Reports one purchase with its token, product id and order id along with both credential
     * sets; PaymentCallback gets the purchase item for the reply. No loading dialog is shown here.
     */
    public static void applyGooglePayment(MainActivity activity, PurchaseItem purchaseItem) {
        UserVo currentUser = activity.userStore.getUser();
        ApiRequest requestVo = new ApiRequest();
        requestVo.host = activity.userStore.getApiHost();
        requestVo.path = "/api/payment/applyGooglePayment.json";

        requestVo.addParam("username", currentUser.getUsername());
        requestVo.addParam("password", currentUser.getPassword());
        requestVo.addParam("signInUsername", currentUser.getSignInUsername());
        requestVo.addParam("signInPassword", currentUser.getSignInPassword());
        requestVo.addParam("token", purchaseItem.getPurchaseToken());
        requestVo.addParam("productId", purchaseItem.getProductId());
        requestVo.addParam("orderId", purchaseItem.getOrderId());

        ApiClient.send(requestVo, new PaymentCallback(activity, purchaseItem));
    }

    /**
     * Shows the loading dialog, then sends the JSON form of the purchases while RecoverCallback
     * keeps the list form.
     */
    public static void applyRecoverPayment(MainActivity activity, List purchaseList, String purchaseJson) {
        activity.showLoading();
        UserVo currentUser = activity.userStore.getUser();
        ApiRequest requestVo = new ApiRequest();
        requestVo.host = activity.userStore.getApiHost();
        requestVo.path = "/api/payment/applyRecoverPayment.json";

        requestVo.addParam("username", currentUser.getUsername());
        requestVo.addParam("password", currentUser.getPassword());
        requestVo.addParam("signInUsername", currentUser.getSignInUsername());
        requestVo.addParam("signInPassword", currentUser.getSignInPassword());
        requestVo.addParam("purchaseList", purchaseJson);

        ApiClient.send (requestVo, new RecoverCallback (activity, purchaseList));
    }

    /**
     * An interstitial is shown before disconnecting when one is loaded; without a bound service
     * the disconnect step is skipped.
     */
    public static void disconnectVpn(MainActivity activity) {
        if (activity.interstitialAd.loaded) {
            activity.showInterstitialAd();
        }

        VpnStateService service = activity.vpnService;
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * NEW_TASK is added so the intent can start activities outside this task; any start failure
     * shows the battery_save_error toast.
     */
    public final void startActivitySafely(Intent intent) {
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.battery_save_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onShareSelected() {
        showShareDialog();
    }

    @Override
    public void onRateSelected() {
        showRateDialog();
    }

    /**
     * Shows the update dialog only when isNewVersionAvailable reports a newer stored version, and
     * the activity is not destroyed and skipUpdateCheck is off. That check already requires
     * getLatestVersion to be non-null.
     */
    public final void checkAppUpdate() {
        if (skipUpdateCheck) {
            return;
        }

        if (isNewVersionAvailable() && !destroyed) {
            if (updateDialog != null) {
                updateDialog.dismiss();
                updateDialog = null;
            }

            // A forced update offers no cancel and cannot be dismissed with Back.
            VersionInfo latest = userStore.getLatestVersion();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.update_title).setMessage(latest.desc);
            builder.setPositiveButton(R.string.update_now, new UpdateClickListener(this, latest.url));
            if (!latest.force) {
                builder.setNegativeButton(R.string.cancel, null);
            }
            builder.setCancelable(!latest.force);
            updateDialog = builder.show();
        }
    }

    /**
     * Shows the loading dialog, then queries purchases of the "inapp" type. When the billing
     * client's a() check is false, the listener is called at once with -1 and null instead of
     * querying.
     */
    public static void queryInventory(MainActivity activity) {
        if (activity.billingHelper != null) {
            activity.showLoading();
            BillingHelper helper = activity.billingHelper;
            k billingClient = helper.billingClient;
            PurchaseQueryListener queryListener = new PurchaseQueryListener (helper);
            if (!billingClient.a()) {
                queryListener.a(-1, null);
            } else {
                billingClient.a(new b.a.a.a.f(billingClient, "inapp", queryListener));
            }
        }
    }

    /**
     * Starts the infinite animation only when it is not already running, the same guard used by
     * setConnectingState.
     */
    public final void startConnectAnimation() {
        if (!connectAnimating) {
            connectAnimating = true;
            connectButton.startAnimation(connectAnimation);
        }
    }

    /**
     * In fake mode the VPN service is started with KEY_START_ONLY, the screen shows connecting,
     * and FakeConnectTask runs 2500 ms later; otherwise a real connect is attempted when a user
     * exists.
     */
    public static void startVpnOrFakeMode(MainActivity activity) {
        boolean fakeMode = activity.userStore.preferences.getBoolean("KEY_FAKE_MODE", false);

        if (fakeMode) {
            Intent serviceIntent = new Intent(activity, CharonVpnService.class);
            serviceIntent.putExtra("KEY_START_ONLY", true);
            activity.startService (serviceIntent);
            activity.setConnectingState();
            activity.handler.postDelayed(new FakeConnectTask (activity), 2500);
        } else if (activity.userStore.getUser() != null) {
            activity.connectVpn();
        }
    }

}
