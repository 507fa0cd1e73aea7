// Stand-in for the phone's Wi-Fi hotspot (a device, not rebuilt). SDK 35's WifiManager has no
// setWifiApEnabled, so this WifiManager holds the hotspot calls that HotspotManager reaches by
// reflection; Wi-Fi on and off stays with the framework's own WifiManager.
package standin;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

public class HotspotDevice extends WifiManager {
    // Raw hotspot states: 11 disabled, 13 enabled.
    private int apState = 11;
    private WifiConfiguration apConfig;

    public HotspotDevice(Context context) {
        super(context, null, Looper.getMainLooper());
    }

    @Override
    public int getVerboseLoggingLevel() {
        return 0;
    }

    public int getWifiApState() {
        return apState;
    }

    /** A null config keeps the stored one. */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (config != null)
            apConfig = config;
        apState = enabled ? 13 : 11;
        return true;
    }

    public WifiConfiguration getWifiApConfiguration() {
        return apConfig;
    }

    public boolean setWifiApConfiguration(WifiConfiguration config) {
        apConfig = config;
        return true;
    }
}
