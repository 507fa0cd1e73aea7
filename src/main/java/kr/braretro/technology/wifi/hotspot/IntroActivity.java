/*
 * Startup screen that asks in-app billing whether the user owns the "premium" item, stores the
 * answer in PremiumPrefs, then opens MainActivity and finishes. onCreate posts a runnable that
 * builds the IabHelper from a string-resource key. When setup completes, an async inventory query
 * runs, and its listener decides premium status. Each failure path (setup failure, query
 * exception, failed result, helper already null) calls onInventoryFailed, which stores non-premium
 * and still continues to MainActivity. onDestroy disposes the helper and nulls the field, which
 * both callbacks check.
 */
package kr.braretro.technology.wifi.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import kr.braretro.technology.wifi.hotspot.tethering.AppConfig;
import kr.braretro.technology.wifi.hotspot.util.IabHelper;
import kr.braretro.technology.wifi.hotspot.util.IabResult;
import kr.braretro.technology.wifi.hotspot.util.Inventory;
import kr.braretro.technology.wifi.hotspot.util.PremiumPrefs;
import kr.braretro.technology.wifi.hotspot.util.Purchase;

public class IntroActivity extends Activity {
    private static final String TAG = "IntroActivity";

    private Handler handler;
    private boolean inventoryOk = true;

    /**
     * Null before setup and after onDestroy. The callbacks read null as disposed and take the
     * failure path.
     */
    private IabHelper iabHelper = null;
    private boolean isPremium = false;
    private Runnable initRunnable;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Reached only through queryInventoryAsync in the setup callback. Each branch ends by
        // starting MainActivity, through either onInventoryFailed or onPremiumChecked.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Helper disposed of in the meantime: treat as a failure.
            if (iabHelper == null) {
                Log.d(TAG, "onQueryInventoryFinished mHelper is null");
                inventoryOk = false;
                onInventoryFailed();
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "onQueryInventoryFinished result.isFailure()");
                inventoryOk = false;
                onInventoryFailed();
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            inventoryOk = true;

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getSkuDetails("premium");

            // verifyPurchase always returns true, so premium is decided only by whether the
            // inventory holds the "premium" item.
            isPremium = (premiumPurchase != null && verifyPurchase(premiumPurchase));
            Log.d(TAG, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

            PremiumPrefs.setPremium(IntroActivity.this, isPremium);

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");

            // When overridePremium is set, premiumOverride replaces the billing result.
            // onPremiumChecked writes PremiumPrefs again, so the overridden value is the one left
            // stored, not the one written just above.
            if (AppConfig.overridePremium)
                isPremium = AppConfig.premiumOverride;


            Log.d(TAG, "onQueryInventoryFinished() mIsPremium: " + isPremium);

            onPremiumChecked(isPremium);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    IabHelper.PurchaseListener purchaseListener = new IabHelper.PurchaseListener() {};

    /**
     * Failure outcome: the user is recorded as non-premium but is not blocked from the app.
     */
    public void onInventoryFailed() {
        Log.d(TAG, "onQueryInventoryFail");
        PremiumPrefs.setPremium(this, false);
        startMainActivity();
    }

    public void startIabSetup(String key) {

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // A new helper is created on each call. onCreate's posted runnable calls this once per
        // activity instance.
        iabHelper = new IabHelper(this, key);

        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging(true);

        // Start setup; the listener is called when it finishes.
        Log.d(TAG, "Starting setup.");
        iabHelper.startSetup(new IabHelper.SetupListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // The null check covers an activity destroyed while setup was still running.
                if (!result.isSuccess() || iabHelper == null) {
                    inventoryOk = false;
                    onInventoryFailed();
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we
                // own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // A synchronous IabException from starting the query goes down the same failure
                // path as a failed result.
                try {
                    iabHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabException e) {
                    inventoryOk = false;
                    onInventoryFailed();
                    return;
                }

            }
        });
    }

    /**
     * Stores the final premium flag, including any override, and then leaves the intro screen.
     */
    public void onPremiumChecked(boolean bPremium) {
        Log.d(TAG, "onSuccess bPremium: " + bPremium);
        PremiumPrefs.setPremium(IntroActivity.this, bPremium);
        startMainActivity();
    }

    /**
     * Reads the developer payload of a purchase; every purchase is accepted.
     */
    boolean verifyPurchase(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }

    /**
     * finish() removes the intro from the back stack, so Back from MainActivity does not return
     * here.
     */
    public void startMainActivity() {
        Log.d(TAG, "startMainActivity");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        initRunnable = new Runnable() {
            @Override
            public void run() {
                String key = getString(R.string.base64EncodedPublicKey);
                startIabSetup(key);
            }
        };

        handler = new Handler();
        // Posting defers billing setup until after onCreate returns and the layout is set.
        handler.post(initRunnable);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying helper.");
        // dispose may throw IllegalArgumentException, which is only logged. The finally block
        // still nulls the field so that late callbacks see the helper as gone.
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                iabHelper = null;
            }
        }
    }
}
