/*
 * Tests the in-app billing path on Robolectric, using the BillingService that StartApp.install
 * returns. They cover the start-up purchase check, signature filtering of owned purchases, setup
 * failure when no service is present, result messages, the broadcast receiver and SKU filtering by
 * type. Asynchronous callbacks write into the shared one-element arrays, and the tests idle the
 * main looper so that queued callbacks run before the asserts.
 */
package kr.braretro.technology.wifi.hotspot.util;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

import kr.braretro.technology.wifi.hotspot.MainActivity;
import kr.braretro.technology.wifi.hotspot.StartApp;
import standin.BillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-element holders that the callbacks fill in and the assertions then read.
     */
    private final IabResult[] setup = new IabResult[1];
    private final Inventory[] inventory = new Inventory[1];

    @Test
    public void launchChecksThePurchaseAndOpensMainActivityUnpaid() throws Exception {
        StartApp.install();
        // The flag starts true, so the check must actively clear it; the service holds no
        // purchases here.
        PremiumPrefs.setPremium(app, true);
        assertTrue(StartApp.launch() instanceof MainActivity);
        assertFalse(PremiumPrefs.isPremium(app));
    }

    @Test
    public void inventoryKeepsOnlyPurchasesSignedWithTheKey() throws Exception {
        BillingService billing = StartApp.install();
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String premium = "{\"productId\":\"premium\"}";
        billing.addPurchase(premium, sign(keys, premium));
        // This purchase carries the signature made over the premium data, so it should not verify
        // against its own data.
        billing.addPurchase("{\"productId\":\"extra\"}", sign(keys, premium));

        // The helper receives the public half of the same key pair, Base64-encoded.
        IabHelper helper = new IabHelper(app, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        helper.startSetup(result -> setup[0] = result);
        // Runs the work queued on the main looper so the setup callback has fired before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup[0].isSuccess());
        helper.queryInventoryAsync((result, owned) -> inventory[0] = owned);
        // Polls up to 500 times at 10 ms each, about 5 seconds in all, idling the looper each time
        // so a posted callback can deliver.
        for (int i = 0; i < 500 && inventory[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(inventory[0].getSkuDetails("premium"));
        assertNull(inventory[0].getSkuDetails("extra"));
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
    }

    @Test
    public void setupWithoutBillingServiceFails() {
        // StartApp.install is not called here, so no billing service is present.
        IabHelper helper = new IabHelper(app, "");
        helper.startSetup(result -> setup[0] = result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup[0].isFailure());
        try {
            helper.queryInventoryAsync((result, owned) -> inventory[0] = owned);
            // Reached only if querying after a failed setup does not throw.
            fail();
        } catch (IabHelper.IabException expected) {
        }
    }

    @Test
    public void resultMessageIsTheDescriptionOrTheMessageFollowedByIt() {
        // A blank message gives just the description, with no "(response: ...)" suffix.
        assertEquals(IabHelper.getResponseDesc(3), new IabResult(3, " ").getMessage());
        assertEquals("Done (response: " + IabHelper.getResponseDesc(0) + ")", new IabResult(0, "Done").getMessage());
    }

    @Test
    public void broadcastReceiverForwardsToItsListener() {
        final boolean[] received = new boolean[1];
        new IabBroadcastReceiver(() -> received[0] = true).onReceive(app, new Intent());
        assertTrue(received[0]);
    }

    @Test
    public void skusOfTypeListsOnlyThatType() throws Exception {
        Inventory inventory = new Inventory();
        inventory.addSkuDetails(new Purchase("inapp", "{\"productId\":\"premium\"}", ""));
        inventory.addSkuDetails(new Purchase("subs", "{\"productId\":\"monthly\"}", ""));
        assertEquals(Collections.singletonList("premium"), inventory.getSkusOfType("inapp"));
        // A null type matches no entry, so the list is empty.
        assertTrue(inventory.getSkusOfType(null).isEmpty());
    }
}
