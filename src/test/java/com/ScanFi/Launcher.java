package com.ScanFi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: launches the app in Robolectric with location granted and the networks of
 * stubs/networks.csv, taps the home tile named by -Dtile (for example home_list) and then the view
 * named by -Dtap (for example startTest), runs a few scan cycles, prints the screen's texts and
 * saves target/screen.png. -Dpref_<key>=<value> sets a text setting first, as the settings screen
 * would. Not a test: the plain test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        List<ScanResult> networks = AppDriver.readNetworks("stubs/networks.csv");
        AppDriver.feed(networks.toArray(new ScanResult[0]));
        AppDriver.wifi().setIs5GHzBandSupported(true);
        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("pref_")) settings.putString(key, System.getProperty(key));
        }
        settings.commit();
        Activity screen = AppDriver.start();
        String tile = System.getProperty("tile", "");
        if (!tile.isEmpty()) {
            AppDriver.tap(screen, screen.getResources().getIdentifier(tile, "id", screen.getPackageName()));
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null) {
                screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            }
            String tap = System.getProperty("tap", "");
            if (!tap.isEmpty()) {
                AppDriver.tap(screen, screen.getResources().getIdentifier(tap, "id", screen.getPackageName()));
            }
            AppDriver.scan(3);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
