/*
 * Holds two maps keyed by SKU: skuDetailsMap stores Purchase objects and purchaseMap stores
 * SkuDetails objects. Adding an entry whose SKU is already present replaces the earlier entry.
 */
package kr.braretro.technology.wifi.hotspot.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

	Map<String, Purchase>   skuDetailsMap;
	Map<String, SkuDetails> purchaseMap;

	Inventory() {
		purchaseMap   = new HashMap<String, SkuDetails>();
		skuDetailsMap = new HashMap<String, Purchase>();
	}

	/**
	 * Returns the stored Purchase, or null if that SKU was never added.
	 */
	public Purchase getSkuDetails( String sku ) {
		return skuDetailsMap.get( sku );
	}

	void addSkuDetails( Purchase d ) {
		skuDetailsMap.put( d.getSku(), d );
	}

	void addPurchase( SkuDetails p ) {
		purchaseMap.put( p.getSku(), p );
	}

	List<String> getSkusOfType( String itemType ) {
		List<String> result = new ArrayList<String>();
		// Scans only the Purchase map, and the result order follows HashMap iteration, which is
		// unspecified.
		for ( Purchase d : skuDetailsMap.values() )
			if ( d.getItemType().equals( itemType ) ) result.add( d.getSku() );
		return result;
	}
}
