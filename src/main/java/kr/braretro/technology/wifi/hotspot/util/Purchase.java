/*
 * Parses the service's purchase JSON once in the constructor. It keeps the product id and
 * developer payload next to the item type and signature it is given.
 */
package kr.braretro.technology.wifi.hotspot.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app product, read from the billing service's purchase JSON.
 */
public class Purchase {

	String itemType;
	String sku;
	String developerPayload;
	String signature;

	public Purchase( String itemType, String jsonPurchaseInfo, String signature ) throws JSONException {
		JSONObject o = new JSONObject( jsonPurchaseInfo );
		this.itemType         = itemType;
		// optString yields an empty string for a missing key; only malformed JSON throws.
		this.sku              = o.optString( "productId" );
		this.developerPayload = o.optString( "developerPayload" );
		this.signature        = signature;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
