package kr.braretro.technology.wifi.hotspot.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing, read from the billing service's JSON.
 */
public class SkuDetails {

	String sku;

	/**
	 * A missing productId gives an empty sku; JSON that does not parse throws.
	 */
	public SkuDetails( String json ) throws JSONException {
		this.sku = new JSONObject( json ).optString( "productId" );
	}

	public String getSku() {
		return sku;
	}
}
