package com.ScanFi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app as a user would under Robolectric: Robolectric's ShadowWifiManager stands in for the
 * Wi-Fi device, and the app's AsyncTasks run inline on the main looper.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static ScanResult network(String ssid, String bssid, String capabilities, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    /** Rows of "SSID,BSSID,capabilities,level,frequency"; lines starting with # are skipped. */
    public static List<ScanResult> readNetworks(String path) throws Exception {
        List<ScanResult> networks = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path))) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            networks.add(network(f[0], f[1], f[2], Integer.parseInt(f[3].trim()), Integer.parseInt(f[4].trim())));
        }
        return networks;
    }

    public static ShadowWifiManager wifi() {
        return shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
    }

    /** Feeds scan results; the first network is also the one the device is connected to. */
    public static void feed(ScanResult... networks) throws Exception {
        wifi().setScanResults(new ArrayList<>(Arrays.asList(networks)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(networks[0].SSID);
        shadowOf(info).setBSSID(networks[0].BSSID);
        shadowOf(info).setRssi(networks[0].level);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 23}));
        wifi().setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x1700000a; // 10.0.0.23, in the byte order WifiManager uses
        wifi().setDhcpInfo(dhcp);
    }

    /** Starts the app with location granted and returns it on its home menu. */
    public static ScanfiActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScanfiActivity activity = Robolectric.buildActivity(ScanfiActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses the action bar's Up arrow. */
    public static void up(Activity activity) {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
    }

    /** Lets the scan loop run for the given number of scan delays (1000 ms by default). */
    public static void scan(int cycles) {
        for (int i = 0; i < cycles; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    public static CharSequence title(Activity activity) {
        return ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle();
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
