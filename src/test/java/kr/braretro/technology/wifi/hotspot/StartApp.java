// The start, with Robolectric as the Android host: installs the Wi-Fi hotspot device and the
// billing service stand-ins, starts the launcher IntroActivity, follows it into the activity it
// opens, prints what that activity shows and saves a picture of it as target/start.png.
package kr.braretro.technology.wifi.hotspot;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.FileOutputStream;

import standin.BillingService;
import standin.HotspotDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes draw produce real pixels for the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Installs the hotspot device as the Wi-Fi service and the billing stand-in for IabHelper's bind. */
    public static BillingService install() {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService(Context.WIFI_SERVICE, new HotspotDevice(app));
        BillingService billing = new BillingService();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), billing);
        return billing;
    }

    /** Starts IntroActivity and, once its purchase check ends, the activity that it opens. */
    public static Activity launch() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = null;
        // This polls up to 500 times at 10 ms, about 5 s. The sleep lets the billing query's own
        // thread finish, and idling runs what it posted. If nothing starts, next stays null and
        // the following line throws NullPointerException.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(intro).getNextStartedActivity();
        }
        Activity shown = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void start() throws Exception {
        install();
        Activity shown = launch();
        System.out.println("Shown: " + shown.getClass().getSimpleName() + " \"" + shown.getTitle() + "\"");
        View screen = shown.getWindow().getDecorView();
        print(screen, "  ");
        // createBitmap throws for a zero width or height, so the decor view must have been laid
        // out by now.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped, along with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = indent + view.getClass().getSimpleName();
        try {
            if (view.getId() != View.NO_ID)
                line += " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // a generated id has no name
        }
        if (view instanceof TextView)
            line += " \"" + ((TextView) view).getText() + "\"";
        System.out.println(line + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
