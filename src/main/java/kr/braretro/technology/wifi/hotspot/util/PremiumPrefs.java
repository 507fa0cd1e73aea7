/*
 * Keeps two boolean flags in one preferences file through PrefsHelper: a premium flag and whether
 * station Wi-Fi was on before the hotspot started. Both read as false when never written.
 */
package kr.braretro.technology.wifi.hotspot.util;

import android.content.Context;

public class PremiumPrefs
{
  private static String premiumKey = "premium";
  /**
   * The key says wifi_ap_state, but it stores the boolean Wi-Fi flag that WifiApHelper writes in
   * turnOn and reads in turnOff.
   */
  private static String apStateKey = "wifi_ap_state";

  public static void setPremium(Context paramContext, boolean paramBoolean)
  {
    PrefsHelper.writeBoolean(paramContext, "kr.braretro.technology.wifi.hotspot", premiumKey, paramBoolean);
  }

  public static boolean isPremium(Context paramContext)
  {
    return PrefsHelper.readBoolean(paramContext, "kr.braretro.technology.wifi.hotspot", premiumKey, false);
  }

  public static void setWifiWasEnabled(Context paramContext, boolean paramBoolean)
  {
    PrefsHelper.writeBoolean(paramContext, "kr.braretro.technology.wifi.hotspot", apStateKey, paramBoolean);
  }

  public static boolean wasWifiEnabled(Context paramContext)
  {
    return PrefsHelper.readBoolean(paramContext, "kr.braretro.technology.wifi.hotspot", apStateKey, false);
  }
}
