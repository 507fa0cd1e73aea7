/*
 * Drives MainActivity under Robolectric, mostly after StartApp.install has put a HotspotDevice in
 * place as the Wi-Fi service and registered the billing bind. Each test builds its own activity.
 * The tests cover visibility by premium state, form validation and saving, traffic text, hotspot
 * toggling, sharing, the rate menu, the write-settings request and HotspotManager's state mapping.
 * Tests that skip install run against the framework's own Wi-Fi service.
 */
package kr.braretro.technology.wifi.hotspot;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.List;

import kr.braretro.technology.wifi.hotspot.tethering.HotspotManager;
import kr.braretro.technology.wifi.hotspot.util.PremiumPrefs;
import kr.braretro.technology.wifi.hotspot.view.AdFragment;
import kr.braretro.technology.wifi.hotspot.view.SetupFragment;
import standin.HotspotDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application whose base context receives the installed services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted to the main looper during setup, so the views show its
        // effect before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Fills the setup form and returns the start button. */
    private static View fill(MainActivity main, String ssid, int security, String password) {
        ((EditText) main.findViewById(R.id.edit_ssid)).setText(ssid);
        ((Spinner) main.findViewById(R.id.spinner_security)).setSelection(security);
        ((EditText) main.findViewById(R.id.edit_password)).setText(password);
        // Each setText fires SetupFragment's text watcher, so validation has run by the time the
        // button is returned.
        return main.findViewById(R.id.image_play);
    }

    private static SetupFragment setupFragment(MainActivity main) {
        // Returns null when no SetupFragment is attached, as while the write-settings request is
        // pending.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof SetupFragment)
                return (SetupFragment) fragment;
        return null;
    }

    private static int shown(View button) {
        // Reads which drawable resource the background was created from, so the tests can tell the
        // gray, blue and pause icons apart.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void notPremiumShowsProgressUntilTheAdAnswers() {
        StartApp.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(View.VISIBLE, visibility(controller.get(), R.id.indeterminateBar));
        assertEquals(View.INVISIBLE, visibility(controller.get(), R.id.mainLayout));

        // After the rest of the lifecycle the bar is gone and the layout shows. The AdFragment is
        // expected first in the fragment list.
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        assertEquals(View.GONE, visibility(main, R.id.indeterminateBar));
        assertEquals(View.VISIBLE, visibility(main, R.id.mainLayout));
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof AdFragment);
    }

    @Test
    public void premiumHasNoAdAndShowsTheMainLayoutAtOnce() {
        StartApp.install();
        // Stored before create, so the activity sees the premium flag when it is built.
        PremiumPrefs.setPremium(app, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(View.VISIBLE, visibility(controller.get(), R.id.mainLayout));
        assertEquals(View.GONE, visibility(controller.get(), R.id.indeterminateBar));

        List<Fragment> fragments = controller.start().get().getSupportFragmentManager().getFragments();
        // Two fragments are expected, and none of them an AdFragment.
        assertEquals(2, fragments.size());
        for (Fragment fragment : fragments)
            assertFalse(fragment instanceof AdFragment);
    }

    @Test
    public void formEnablesTheStartButtonWhenValidAndIsSavedToTheDevice() {
        StartApp.install();
        MainActivity main = start();
        View button = fill(main, "", 0, "");
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.ic_play_arrow_gray_24dp, shown(button));
        // Position 1 with 7 characters is one short of the 8 that SetupFragment requires.
        fill(main, "Home", 1, "1234567");
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.ic_play_arrow_gray_24dp, shown(button));
        // WPA2 PSK with exactly 8 characters is the shortest password that passes.
        fill(main, "Home", 2, "12345678");
        assertTrue(button.isEnabled());
        assertEquals(R.drawable.ic_play_arrow_blue_24dp, shown(button));

        setupFragment(main).saveConfiguration();
        // The HotspotDevice installed as the Wi-Fi service keeps the configuration that
        // setApConfig wrote, so reading it back checks the real save path.
        WifiConfiguration saved = ((HotspotDevice) app.getSystemService(Context.WIFI_SERVICE)).getWifiApConfiguration();
        assertEquals("Home", saved.SSID);
        // Bit 4 is the key-management bit that SetupFragment writes for position 2.
        assertTrue(saved.allowedKeyManagement.get(4));
        assertEquals("12345678", saved.preSharedKey);
        // The form of the next start shows the device's configuration.
        assertEquals("Home", ((EditText) start().findViewById(R.id.edit_ssid)).getText().toString());
    }

    @Test
    public void trafficShowsTheHostTotalsFormatted() {
        // 1536 / 1024 = 1.5, shown as KB. 3 * 1024 * 1024 divides twice to 3.0, shown as MB.
        ShadowTrafficStats.setTotalRxBytes(1536);
        ShadowTrafficStats.setTotalTxBytes(3 * 1024 * 1024);
        MainActivity main = start();
        assertEquals("Received: 1.5 KB", ((TextView) main.findViewById(R.id.text_received)).getText().toString());
        assertEquals("Sent: 3.0 MB", ((TextView) main.findViewById(R.id.text_sent)).getText().toString());
    }

    @Test
    public void startButtonTurnsTheHotspotOnAndOff() {
        StartApp.install();
        HotspotDevice device = (HotspotDevice) app.getSystemService(Context.WIFI_SERVICE);
        MainActivity main = start();
        View button = fill(main, "Home", 1, "12345678");

        // The first click turns the hotspot on and Wi-Fi off, with the turn-on toast and the pause
        // icon. The second click reverses both.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, device.getWifiApState());
        assertEquals(main.getString(R.string.turn_on_portable_wifi_hotspot), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pause_blue_24dp, shown(button));
        assertFalse(device.isWifiEnabled());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, device.getWifiApState());
        assertEquals(main.getString(R.string.turn_off_portable_wifi_hotspot), ShadowToast.getTextOfLatestToast());
        assertTrue(device.isWifiEnabled());
    }

    @Test
    public void turningOnWithoutTheHotspotDeviceFails() {
        // Without StartApp.install the framework's Wi-Fi service stays in place, so turning on is
        // expected to fail with the failure toast.
        MainActivity main = start();
        fill(main, "Home", 1, "12345678").performClick();
        assertEquals(main.getString(R.string.turn_on_portable_wifi_hotspot_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCarriesTheSavedHotspot() {
        StartApp.install();
        MainActivity main = start();
        String[] security = {"Security: Open", "Security: WPA PSK", "Security: WPA2 PSK"};
        // One pass per spinner position. Only the secured positions, 1 and 2, expect the password
        // in the shared text.
        for (int i = 0; i < security.length; i++) {
            fill(main, "Home", i, "secret123");
            setupFragment(main).saveConfiguration();
            Intent share = main.createShareIntent();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("SSID: Home") && text.contains(security[i]));
            assertEquals(text, i > 0, text.contains("Password: secret123"));
        }
    }

    @Test
    public void rateThisAppOpensTheStorePage() {
        MainActivity main = start();
        MenuItem rate = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_rate_this_app);
        main.onOptionsItemSelected(rate);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link carries the app's own package id.
        assertEquals("market://details?id=kr.braretro.technology.wifi.hotspot", intent.getDataString());
    }

    @Test
    public void asksToWriteSettingsThenSetsUpTheFragments() {
        // An errored write-settings mode makes the activity ask for the permission before it adds
        // any fragments.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getOpPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = start();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        // The result must come back with request code 100.
        assertEquals(100, request.requestCode);
        // No fragment list exists until the permission result arrives.
        assertNull(main.getSupportFragmentManager().getFragments());

        // Delivering RESULT_OK and idling the looper lets the activity add its three fragments.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void hotspotStateShiftsRawStatesBelowTenAndIs14WhenTheCallFails() {
        // The framework's WifiManager answers a raw 0.
        assertEquals(10, new HotspotManager(app).getApState());
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.WIFI_SERVICE,
                new HotspotDevice(app) {
                    @Override
                    public int getWifiApState() {
                        // Throwing here sends HotspotManager down its failure path.
                        throw new IllegalStateException("no hotspot");
                    }
                });
        // getApState catches the failure and returns 14 instead of throwing.
        assertEquals(14, new HotspotManager(app).getApState());
    }
}
