/*
 * Wraps the platform WifiManager and reaches its access-point methods through reflection, looking
 * each one up by name on every call. A failed lookup or invocation is logged and turned into a
 * fallback value (14, false or null) rather than thrown. Raw states are shifted into the 10–14
 * range so isApEnabled can compare against 13.
 */
package kr.braretro.technology.wifi.hotspot.tethering;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

public class HotspotManager {
	private final WifiManager wifiManager;
	private WifiConfiguration config = null;

	public HotspotManager(Context c) {
		wifiManager = (WifiManager) c.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

	public int getApState() {
		try {
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			int tmp = ((Integer) method.invoke(wifiManager));
			// Shift states below 10 into the 10-14 range
			int state = tmp < 10 ? tmp + 10 : tmp;
			// Example: a raw 3 becomes 13, which isApEnabled reads as on, while a raw 13 passes
			// through unchanged.
			Log.d("WifiAP", "getWifiAPState.state "
					+ (state == -1 ? "UNKNOWN" : state));
			return state;
		} catch (Exception e) {
			Log.e("WifiApManager", "", e);
			// 14 is not 13, so a failed read makes isApEnabled report the hotspot as off.
			return 14;
		}
	}

	public boolean setApConfig(WifiConfiguration wifiConfig) {
		boolean result = false;
		try {
			Method method = wifiManager.getClass().getMethod(
					"setWifiApConfiguration", WifiConfiguration.class);
			result = (Boolean) method.invoke(wifiManager, wifiConfig);
		} catch (Exception e) {
			Log.e(getClass().toString(), "", e);
		}
		return result;
	}

	public boolean setApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
		boolean result = false;
		try {
			if (enabled) {
				// Station Wi-Fi is switched off before enabling the access point, and the result
				// of that call is ignored.
				wifiManager.setWifiEnabled(false);
			}
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			result = (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
		} catch (Exception e) {
			Log.e(getClass().toString(), "", e);
		}
		return result;
	}
	
	public boolean setWifiEnabled(boolean enabled){
		return wifiManager.setWifiEnabled(enabled);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public boolean isApEnabled() {
		return getApState() == 13;
	}

	/**
	 * Callers must handle null, which comes back whenever reflection fails.
	 */
	public WifiConfiguration getApConfig() {
		try {
			Method method = wifiManager.getClass().getMethod(
					"getWifiApConfiguration");
			return (WifiConfiguration) method.invoke(wifiManager);
		} catch (Exception e) {
			Log.e(getClass().toString(), "", e);
			return null;
		}
	}
}
