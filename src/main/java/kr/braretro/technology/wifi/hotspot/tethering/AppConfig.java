/*
 * Process-wide flags and the last read hotspot state, kept as mutable static fields.
 */
package kr.braretro.technology.wifi.hotspot.tethering;

public class AppConfig
{
  public static final String tag = "a";
  public static boolean busy = false;
  public static boolean turningOn = false;
  public static boolean turningOff = false;
  public static int lastState;
  /**
   * WifiApHelper overwrites this in turnOn and turnOff; 14 is also HotspotManager's fallback
   * state.
   */
  public static int apState = 14;
  public static boolean overridePremium = false;
  public static boolean premiumOverride = false;
}
