// Stand-in for the rate-this-app library com.b.a.b, which no registry serves: it counts starts in
// its own preferences, offers to rate after a few, and opens the app's store page.
package com.b.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class b {
    private static final int STARTS_BEFORE_ASKING = 3;

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE);
    }

    /** Records that the user chose to rate, so that c asks no more. */
    public static void a(Activity activity) {
        prefs(activity).edit().putBoolean("rated", true).apply();
    }

    /** Counts this start. */
    public static void b(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        prefs.edit().putInt("starts", prefs.getInt("starts", 0) + 1).apply();
    }

    /** Offers to rate once the app has started a few times, until the user chooses to rate. */
    public static void c(final Activity activity) {
        SharedPreferences prefs = prefs(activity);
        if (prefs.getBoolean("rated", false) || prefs.getInt("starts", 0) < STARTS_BEFORE_ASKING)
            return;
        new AlertDialog.Builder(activity)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a(activity);
                        d(activity);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /** Opens the app's store page. */
    public static void d(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
