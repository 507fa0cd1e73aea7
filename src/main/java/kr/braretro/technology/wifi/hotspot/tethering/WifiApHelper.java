/*
 * Turns the hotspot on and off through HotspotManager, keeps a cached on/off flag, shows a toast
 * with the outcome and notifies the listener. turnOn saves in PremiumPrefs whether station Wi-Fi
 * was on beforehand, and turnOff reads that value back to restore Wi-Fi once the hotspot stops.
 * Both methods store the current state in AppConfig.apState and call the listener at the end of
 * each call, even when nothing was toggled.
 */
package kr.braretro.technology.wifi.hotspot.tethering;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.util.Log;
import android.widget.Toast;

import kr.braretro.technology.wifi.hotspot.R;
import kr.braretro.technology.wifi.hotspot.util.PremiumPrefs;

public class WifiApHelper
{
	private static final String tag = "b";
	private WifiConfiguration apConfig;
	private HotspotManager apController;
	private boolean apEnabled = false;
	private Context context;
	protected WifiApListener listener;

	public WifiApHelper(Context context, WifiApListener listener)
	{
		this.apController = new HotspotManager(context);
		// Read once here; afterwards only turnOn and turnOff change it, so isApEnabled does not
		// re-query the device.
		this.apEnabled = this.apController.isApEnabled();
		this.apConfig = this.apController.getApConfig();
		this.context = context;
		this.listener = listener;
	}

	public WifiConfiguration refreshApConfig()
	{
		this.apConfig = this.apController.getApConfig();
		return this.apConfig;
	}

	public void showToast(String msg)
	{
		Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
	}

	public boolean isApEnabled()
	{
		return this.apEnabled;
	}

	public int getApState()
	{
		return this.apController.getApState();
	}

	public void turnOn()
	{
		Log.d(tag, "turnOn");
		String result;
		// Captured before setApEnabled runs, because that call turns station Wi-Fi off first.
		boolean wifiWasEnabled = apController.isWifiEnabled();
		AppConfig.apState = apController.getApState();
		Log.d(tag, "wifi_ap_state="+AppConfig.apState);
		// If the device already reports the hotspot on, there is no toggle and no toast, and the
		// listener gets the cached flag.
		if (!this.apController.isApEnabled())
		{
			if (this.apController.setApEnabled(null, true))
			{
				result = this.context.getString(R.string.turn_on_portable_wifi_hotspot);
				// Saved only on success, so a failed attempt leaves the earlier stored value in
				// place.
				PremiumPrefs.setWifiWasEnabled(this.context, wifiWasEnabled);
				this.apEnabled = true;
			}
			else
			{
				result = this.context.getString(R.string.turn_on_portable_wifi_hotspot_failed);
				this.apEnabled = false;
			}
			Log.e(tag, "turnOn result: " + result);
			showToast(result);
		}

		Log.e(tag, "turnOn mIsWifiApEnabled: " + this.apEnabled);
		this.listener.onStateChanged(this.apEnabled);
	}

	public void turnOff()
	{
		Log.d(tag, "turnOff");
		String result;
		apController.isWifiEnabled();
		AppConfig.apState = apController.getApState();
		Log.d(tag, "wifi_ap_state="+AppConfig.apState);
		if (this.apController.isApEnabled())
		{
			if (this.apController.setApEnabled(null, false))
			{
				result = this.context.getString(R.string.turn_off_portable_wifi_hotspot);
				// Falls back to false when no value was ever stored, which leaves Wi-Fi off.
				boolean wifiWasEnabled = PremiumPrefs.wasWifiEnabled(context);
				apController.setWifiEnabled(wifiWasEnabled);
			}
			else
			{
				result = this.context.getString(R.string.turn_off_portable_wifi_hotspot_failed);
			}
			// Cleared in both branches, so the listener hears the hotspot is off even if disabling
			// failed.
			this.apEnabled = false;
			Log.e(tag, "turnOn result: " + result);
			showToast(result);
		}

		Log.e(tag, "turnOff mIsWifiApEnabled: " + this.apEnabled);
		this.listener.onStateChanged(this.apEnabled);
	}

	/**
	 * Receives the cached hotspot flag after each turnOn and turnOff call.
	 */
	public interface WifiApListener
	{
		void onStateChanged(boolean isOn);
	}
}
