/*
 * Main hotspot screen. It shows a play/pause button whose icon follows the hotspot state and
 * whether the setup form is valid, hosts the ad (non-premium only), setup and traffic fragments,
 * and offers a share intent describing the hotspot. WifiApHelper reports state through the
 * listener callbacks, which update isWifiApEnabled and then updateUi. SetupFragment reports
 * validity and saved configs, and AdFragment reports ad events, which are logged to Firebase
 * Analytics and reveal the hidden layout. On API 23 and above without write-settings permission,
 * fragments are added only after the user returns from the system settings screen.
 */
package kr.braretro.technology.wifi.hotspot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import kr.braretro.technology.wifi.hotspot.tethering.WifiApHelper;
import kr.braretro.technology.wifi.hotspot.util.PremiumPrefs;
import kr.braretro.technology.wifi.hotspot.view.AdFragment;
import kr.braretro.technology.wifi.hotspot.view.SetupFragment;
import kr.braretro.technology.wifi.hotspot.view.TrafficFragment;

public class MainActivity extends AppCompatActivity implements WifiApHelper.WifiApListener, AdFragment.OnAdFragmentListener, SetupFragment.OnSetupFragmentListener {

    private static final String TAG = "MainActivity";
    private boolean isPremium = false;
    private boolean isWifiApEnabled = false;
    private boolean isValid = false;
    private WifiApHelper wifiApHelper;
    private ShareActionProvider shareActionProvider;
    private ImageView playButton;
    private RelativeLayout mainLayout;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private SetupFragment setupFragment;
    private TrafficFragment trafficFragment;
    private AdFragment adFragment;
    private ProgressBar progressBar;

    private String adUnitId;
    private String adName;
    private FirebaseAnalytics analytics;

    /**
     * Relies on the caller having set adUnitId and adName first, since those fields are copied
     * into the bundle.
     */
    private void logAdEvent(Bundle bundle, String event) {
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, TAG);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, adUnitId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, adName);
        analytics.logEvent(event, bundle);
    }

    @Override
    public void onAdStateChanged(int adState, int errorCode) {
        Bundle bundle = new Bundle();
        // Both fields are reset on every callback, so logged events always name the middle banner
        // unit.
        adUnitId = getResources().getString(R.string.middle_banner_ad_unit_id);
        adName = "middle_banner_ad_unit_id";

        // Only states 0 to 4 are logged. Any other value logs nothing but still falls through to
        // revealing the layout.
        switch (adState) {
            case 0:
                logAdEvent(bundle, "ad_opened");
                break;
            case 1:
                logAdEvent(bundle, "ad_closed");
                break;
            case 2:
                logAdEvent(bundle, "ad_left_application");
                break;
            case 3:
                logAdEvent(bundle, "ad_failed_to_load");
                break;
            case 4:
                logAdEvent(bundle, "ad_loaded");
                break;
        }
        // Every ad outcome, including a failed load, ends the loading state, so a non-premium
        // screen hidden in bindViews never stays hidden once AdFragment reports.
        hideProgress();
        showMainLayout();
    }

    @Override
    public void onSaveEnabledChanged(boolean valid) {
        Log.d(TAG, "onValidate valid: " + valid);

        isValid = valid;

        // Guards against a call before bindViews has bound the button. isValid is still recorded
        // for later updateUi calls.
        if (playButton == null)
            return;

        // An invalid form disables the button only while the hotspot is off, so a running hotspot
        // can still be stopped.
        if (valid) {
            playButton.setEnabled(true);
        } else if (!wifiApHelper.isApEnabled()) {
            playButton.setEnabled(false);
        }

        updateUi();
    }

    /**
     * Updates the hotspot state and, if asked, the share intent.
     *
     * @param isWifiApEnabled    true if the WiFi AP is enabled
     * @param updateShareAction true if updating the share action needed.
     */
    @Override
    public void onConfigSaved(boolean isWifiApEnabled, boolean updateShareAction) {

        this.isWifiApEnabled = isWifiApEnabled;

        if (updateShareAction) {
            // The share intent is refreshed only once the menu has created the provider and the
            // helper returns a config. Otherwise only the icon is updated.
            WifiConfiguration wifiConfig = wifiApHelper.refreshApConfig();

            if (shareActionProvider == null || wifiConfig == null) {
                Log.d(TAG, "Share Action Provider is null or mWifiConfig is null");
            } else {
                shareActionProvider.setShareIntent(createShareIntent());
            }
        }

        updateUi();
    }

    @Override
    public void onStateChanged(boolean isEnabled) {

        // updateUi is run through the handler, on the looper of the thread that created the
        // activity, instead of directly inside this callback.
        isWifiApEnabled = isEnabled;

        handler.sendEmptyMessage(100);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 100 is the only one acted on. It is sent only by onStateChanged.
            switch (msg.what) {
                case 100:
                    updateUi();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * All three fragments go into the same container in one transaction, in the order ad, setup,
     * traffic. setupFragment must exist before onButtonTurnOn can save a configuration.
     */
    public void setupFragments() {

        Log.d(TAG, "setupFragments");
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        if (!isPremium) {
            adFragment = AdFragment.newInstance();
            fragmentTransaction.add(R.id.fragment_container, adFragment);
        }

        setupFragment = SetupFragment.newInstance();
        fragmentTransaction.add(R.id.fragment_container, setupFragment);

        trafficFragment = TrafficFragment.newInstance();
        fragmentTransaction.add(R.id.fragment_container, trafficFragment);

        fragmentTransaction.commit();
    }

    /*
    PUBLIC API
     */
    public void updateUi() {

        // Icon rules: a running hotspot shows the blue pause icon. Otherwise a valid form shows
        // blue play and an invalid one shows gray play. playButton must already be bound by
        // bindViews.
        Log.d(TAG, "updateUI mIsWifiApEnabled: " + isWifiApEnabled);

        if (isWifiApEnabled) {
            playButton.setBackgroundResource(R.drawable.ic_pause_blue_24dp);

        } else {
            if (isValid) {
                playButton.setBackgroundResource(R.drawable.ic_play_arrow_blue_24dp);

            } else {
                playButton.setBackgroundResource(R.drawable.ic_play_arrow_gray_24dp);
            }
        }
    }

    /**
     * WPA PSK is checked before WPA2, so a config allowing both is shared as WPA PSK. A config
     * with neither is shared as Open.
     */
    public Intent createShareIntent() {

        WifiConfiguration wifiConfig = wifiApHelper.refreshApConfig();

        String shareText = "Portable Wi-Fi hotspot \n\n";
        shareText += "SSID: " + wifiConfig.SSID + " \n";

        String security = "Open \n";
        int securityIndex = 0;
        if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            security = "WPA PSK \n";
            securityIndex = 1;
        } else if (wifiConfig.allowedKeyManagement.get(4)) { // WPA2 PSK key management
            security = "WPA2 PSK \n";
            securityIndex = 2;
        }

        // The password line is included only for the two PSK cases (index 1 or 2), never for an
        // open network.
        if (securityIndex == 1 || securityIndex == 2)
            shareText += "Password: " + wifiConfig.preSharedKey + " \n";

        // The security labels already end in a newline, so this line is followed by a blank line
        // before the store link.
        shareText += "Security: " + security + " \n";
        shareText += "Get it on Google Play \n";
        shareText += "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        return shareIntent;
    }

    /**
     * Must run before updateUi and any visibility calls, since those use the views bound here.
     * Non-premium users start with the spinner showing and the content hidden until an ad callback
     * arrives.
     */
    void bindViews() {
        playButton = (ImageView) findViewById(R.id.image_play);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        progressBar = (ProgressBar) findViewById(R.id.indeterminateBar);

        if (!isPremium) {
            showProgress();
            hideMainLayout();
        }
        updateUi();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void hideMainLayout() {
        mainLayout.setVisibility(View.INVISIBLE);
    }

    public void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches onCreate. The canWrite result is discarded, so fragments are
        // set up whether or not the permission was granted.
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.canWrite(this);
            setupFragments();
        }
    }

    /*
    LISTENERS
    */
    public void onButtonTurnOn(View view) {
        // 13: hotspot enabled
        if (wifiApHelper.getApState() == 13) {
            wifiApHelper.turnOff();
        } else {

            // The form is saved before turning on, so the hotspot starts with the current
            // settings. This needs setupFragments to have run.
            setupFragment.saveConfiguration();
            wifiApHelper.turnOn();
        }
        updateUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Context context = getApplicationContext();
        // Ads are initialized before setupFragments can add the AdFragment.
        MobileAds.initialize(context, getString(R.string.app_id));

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Read before bindViews and setupFragments, which both branch on it to decide whether to
        // show the ad and the spinner.
        isPremium = PremiumPrefs.isPremium(this);

        wifiApHelper = new WifiApHelper(this, this);
        // Seeded from the helper so the first updateUi in bindViews shows the correct icon.
        isWifiApEnabled = wifiApHelper.isApEnabled();

        bindViews();

        // API 23 is where Settings.System.canWrite exists. Without the permission, fragment setup
        // waits for onActivityResult.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, 100);

        } else
            setupFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch and store ShareActionProvider
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // The provider is kept so onConfigSaved can replace the intent later. The initial intent
        // is set only when a config is available.
        WifiConfiguration wifiConfig = wifiApHelper.refreshApConfig();

        if (shareActionProvider == null || wifiConfig == null) {
            Log.e(TAG, "onCreateOptionsMenu mShareActionProvider: " + shareActionProvider + ", mWifiConfig: " + wifiConfig);
        } else {
            shareActionProvider.setShareIntent(createShareIntent());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_rate_this_app) {
            com.b.a.b.a(this);
            com.b.a.b.d(this);
        }

        // Every item, including the rate item, is still passed to the superclass.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the icon on return, so a state change made while paused is reflected.
        updateUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.b.a.b.b(this);
        com.b.a.b.c(this);
    }
}
