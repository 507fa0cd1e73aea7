/*
 * Connects to the billing service through startSetup, whose ServiceConnection stores the binder in
 * service and sets setupDone from the isSuccess of the support check's result. queryInventoryAsync
 * refuses to run until that flag is set. It then runs queryPurchases on a new thread, which pages
 * through getPurchases by continuation token and passes each data and signature pair through
 * verifyPurchase before adding it to the Inventory. The result is posted back to the main looper.
 * dispose unbinds and clears the shared service, connection and flag, so startSetup must run again
 * before another query.
 */
package kr.braretro.technology.wifi.hotspot.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (API version 3): setup, then the query of
 * owned in-app products, keeping only purchases whose signature verifies against the public key.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/**
	 * Codes 0 and 3 come from the billing service. The negative codes belong to this helper and
	 * are kept below zero, so getResponseDesc's table lookup never matches them.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_NOT_SET_UP = -1003;

	public static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Indexed by response code, 0 through 8. getResponseDesc prints the entry for any code in that
	 * range.
	 */
	private static final String[] SERVICE_DESCRIPTIONS = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };

	Context context;
	String publicKey;
	boolean debugLogging = false;
	/**
	 * True only after a successful support check. A failed or thrown check leaves it false, and
	 * dispose resets it.
	 */
	boolean setupDone = false;
	/**
	 * Set from the binder on connect, and nulled on disconnect or dispose.
	 */
	IInAppBillingService service;
	ServiceConnection serviceConnection;

	public IabHelper( Context context, String base64PublicKey ) {
		// The application context outlives any activity that creates the helper, so the binding
		// held until dispose does not keep that activity alive.
		this.context = context.getApplicationContext();
		this.publicKey = base64PublicKey;
	}

	public void enableDebugLogging( boolean enable ) {
		debugLogging = enable;
	}

	void logDebug( String msg ) {
		if ( debugLogging ) Log.d( TAG, msg );
	}

	public void startSetup( final SetupListener listener ) {
		logDebug( "Starting in-app billing setup." );
		// The listener is told either here, once the service connects, or below when bindService
		// refuses the bind.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected( ComponentName name ) {
				logDebug( "Billing service disconnected." );
				service = null;
			}

			@Override
			public void onServiceConnected( ComponentName name, IBinder binder ) {
				logDebug( "Billing service connected." );
				service = IInAppBillingService.Stub.asInterface( binder );
				IabResult result;
				try {
					// A null interface is reported as 3, billing unavailable, without a remote
					// call. The check asks for API version 3 and the "inapp" type.
					int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: service.isBillingSupported( 3, context.getPackageName(), ITEM_TYPE_INAPP );
					result = new IabResult( response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Error checking for billing v3 support." );
				} catch ( RemoteException e ) {
					result = new IabResult( IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing." );
				}
				// Only this flag lets queryInventoryAsync proceed.
				setupDone = result.isSuccess();
				logDebug( result.toString() );
				listener.onIabSetupFinished( result );
			}
		};

		Intent intent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
		// setPackage limits the bind to the store's package, so no other app's service can answer
		// the action.
		intent.setPackage( "com.android.vending" );
		// When bindService returns false, no connection callback follows. The listener is
		// therefore told synchronously, and the connection is dropped so that dispose skips the
		// unbind.
		if ( !context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE ) ) {
			serviceConnection = null;
			listener.onIabSetupFinished( new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device." ) );
		}
	}

	public void dispose() {
		logDebug( "Disposing." );
		// A second dispose skips the unbind because the connection is already null.
		if ( serviceConnection != null ) context.unbindService( serviceConnection );
		serviceConnection = null;
		service = null;
		setupDone = false;
	}

	/**
	 * Queries the owned in-app products off the main thread and reports on the main thread.
	 */
	public void queryInventoryAsync( final QueryInventoryFinishedListener listener ) throws IabException {
		// This failure is thrown to the caller instead of reaching the listener, so callers must
		// catch IabException.
		if ( !setupDone ) throw new IabException( new IabResult( IABHELPER_NOT_SET_UP, "IAB helper is not set up." ) );
		// The Handler is bound to the main looper, so the listener runs on the main thread
		// whatever thread started the query.
		final Handler handler = new Handler( Looper.getMainLooper() );
		new Thread( new Runnable() {
			@Override
			public void run() {
				// The inventory reaches the listener even with an error result. It then holds
				// whatever pages were added before the failure.
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = queryPurchases( inventory );
				} catch ( RemoteException e ) {
					result = new IabResult( IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory." );
				} catch ( JSONException e ) {
					result = new IabResult( IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory." );
				}
				final IabResult finalResult = result;
				handler.post( new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished( finalResult, inventory );
					}
				} );
			}
		} ).start();
	}

	IabResult queryPurchases( Inventory inventory ) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			logDebug( "Calling getPurchases with continuation token: " + continueToken );
			// A null token asks for the first page. Each later call passes the token from the page
			// before.
			Bundle ownedItems = service.getPurchases( 3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken );
			int response = ownedItems.getInt( "RESPONSE_CODE" );
			// A non-OK page ends the query at once with that code. Purchases from earlier pages
			// stay in the inventory.
			if ( response != BILLING_RESPONSE_RESULT_OK ) return new IabResult( response, "Error refreshing inventory (querying owned items)." );

			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );
			ArrayList<String> signatureList = ownedItems.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" );
			if ( purchaseDataList == null || signatureList == null ) return new IabResult( IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields." );

			// Each data string is paired with the signature at the same index. A pair that fails
			// verification is only logged and skipped, and is not an error.
			for ( int i = 0; i < purchaseDataList.size(); ++i ) {
				if ( verifyPurchase( purchaseDataList.get( i ), signatureList.get( i ) ) )
					inventory.addSkuDetails( new Purchase( ITEM_TYPE_INAPP, purchaseDataList.get( i ), signatureList.get( i ) ) );
				else
					logDebug( "Purchase signature verification FAILED: " + purchaseDataList.get( i ) );
			}
			// A null or empty token ends the loop. For example, a first page without a token means
			// getPurchases is called once.
			continueToken = ownedItems.getString( "INAPP_CONTINUATION_TOKEN" );
		} while ( !TextUtils.isEmpty( continueToken ) );
		return new IabResult( BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful." );
	}

	/**
	 * SHA1withRSA over the purchase data, with the public key as a Base64 X.509 RSA key. A key or
	 * signature that can't be read verifies nothing.
	 */
	boolean verifyPurchase( String purchaseData, String signature ) {
		try {
			Signature sig = Signature.getInstance( "SHA1withRSA" );
			sig.initVerify( KeyFactory.getInstance( "RSA" ).generatePublic(
					new X509EncodedKeySpec( Base64.decode( publicKey, Base64.DEFAULT ) ) ) );
			// The signature covers the exact JSON text, so purchaseData must be the service's
			// string unchanged, encoded as UTF-8.
			sig.update( purchaseData.getBytes( "UTF-8" ) );
			return sig.verify( Base64.decode( signature, Base64.DEFAULT ) );
		} catch ( Exception e ) {
			logDebug( "Signature not verified: " + e );
			return false;
		}
	}

	public static String getResponseDesc( int code ) {
		// Codes 0 to 8 come from the table, e.g. 7 gives "7:Item already owned". Every other code
		// falls through to the switch, e.g. 12 gives "12:Unknown response code".
		if ( code >= 0 && code < SERVICE_DESCRIPTIONS.length ) return code + ":" + SERVICE_DESCRIPTIONS[code];
		switch ( code ) {
			case IABHELPER_REMOTE_EXCEPTION: return code + ":Remote exception during initialization";
			case IABHELPER_BAD_RESPONSE: return code + ":Bad response received";
			case IABHELPER_NOT_SET_UP: return code + ":Helper is not set up";
			default: return code + ":Unknown response code";
		}
	}

	public interface SetupListener {
		void onIabSetupFinished( IabResult result );
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished( IabResult result, Inventory inventory );
	}

	public interface PurchaseListener {
	}

	public static class IabException extends Exception {
		public IabException( IabResult result ) {
			// Only the result's message is kept; the response code is not carried on the
			// exception.
			super( result.getMessage() );
		}
	}
}
