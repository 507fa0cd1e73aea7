/*
 * Reads and writes single boolean values in a named SharedPreferences file, opening it in private
 * mode (0) on each call.
 */
package kr.braretro.technology.wifi.hotspot.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
  public static boolean readBoolean(Context paramContext, String paramString1, String paramString2, boolean paramBoolean)
  {
    return paramContext.getSharedPreferences(paramString1, 0).getBoolean(paramString2, paramBoolean);
  }

  public static void writeBoolean(Context paramContext, String paramString1, String paramString2, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(paramString1, 0).edit();
    localEditor.putBoolean(paramString2, paramBoolean);
    // commit writes synchronously, so the caller waits for the disk write, and its boolean result
    // is discarded.
    localEditor.commit();
  }
}
