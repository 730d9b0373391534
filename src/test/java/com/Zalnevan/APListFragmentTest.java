/*
 * Checks the access-point list screen: the rows built from the fed networks, the SSID sort, the
 * open-only and hidden-network settings, and the connection dialog behind the header. feedFour
 * gives each test that uses it the same seven networks. openList goes from the home menu to the
 * list and runs two scans. After that, rows reads every laid-out row of the RecyclerView into one
 * string per network.
 */
package com.Zalnevan;

import static com.ScanFi.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ixdavik.SettingActivity;
import com.ScanFi.R;
import com.ScanFi.ScanfiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tall screen gives the RecyclerView room to lay out every row, since rows only sees child
 * views that exist, not items scrolled off screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class APListFragmentTest {
    /**
     * Four networks the list can place plus three on 6 GHz; with default settings the empty-SSID
     * one and the 6 GHz ones are absent, leaving three rows.
     */
    private static void feedFour() throws Exception {
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP][ESS]", -45, 5180),
                network("Cafe", "aa:bb:cc:00:00:02", "[ESS]", -60, 2412),
                network("", "00:0c:6e:00:00:03", "[ESS]", -70, 2437),
                network("Office", "00:0c:6e:00:00:04", "[WPA2-EAP-CCMP][ESS]", -80, 2462),
                // 6 GHz channels are not in the channel map, so these are left out.
                network("Six1", "00:1a:11:00:06:01", "[ESS]", -40, 5955),
                network("Six2", "00:1a:11:00:06:02", "[ESS]", -40, 5975),
                network("Six3", "00:1a:11:00:06:03", "[ESS]", -40, 5995));
    }

    private static ScanfiActivity openList() {
        ScanfiActivity activity = start();
        tap(activity, R.id.home_list);
        scan(2);
        return activity;
    }

    /** Each shown row as "SSID|MAC - BSSID|channel|band|vendor". */
    private static List<String> rows(ScanfiActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.SSIDText) + "|" + text(row, R.id.BSSIDText) + "|" + text(row, R.id.channelText) + "|"
                    + text(row, R.id.bandnameText) + "|" + text(row, R.id.vendorText));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachNetworkStrongestFirstAndSortsBySsidOnTheNextScan() throws Exception {
        feedFour();
        ScanfiActivity activity = openList();
        // The default order is by level, strongest first: -45, -60, then -80, with the -70 hidden
        // network not shown.
        assertEquals(Arrays.asList(
                "Home|MAC - 00:1a:11:00:00:01|36|5G|Google, Inc.",
                "Cafe|MAC - aa:bb:cc:00:00:02|1|2.4G|LOCAL,Inc.",
                "Office|MAC - 00:0c:6e:00:00:04|11|2.4G|ASUSTek COMPUTER INC."), rows(activity));

        // The sort header turns green at once, but the order only changes after the next scan.
        tap(activity, R.id.ssidSort);
        assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.ssidSort)).getCurrentTextColor());
        scan(1);
        assertEquals(Arrays.asList("Cafe", "Home", "Office"), ssids(activity));
    }

    private static List<String> ssids(ScanfiActivity activity) {
        List<String> ssids = new ArrayList<>();
        for (String row : rows(activity)) ssids.add(row.substring(0, row.indexOf('|')));
        return ssids;
    }

    @Test
    public void openOnlyAndHiddenSettingsFilterTheList() throws Exception {
        feedFour();
        ScanfiActivity activity = start();
        tap(activity, R.id.home_settings);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The settings screen holds a framework PreferenceFragment in R.id.content, and checking
        // its boxes writes the preferences the list reads when it is opened afterwards.
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content);
        ((CheckBoxPreference) prefs.findPreference("pref_owifi")).setChecked(true);
        ((CheckBoxPreference) prefs.findPreference("pref_hiddenssid")).setChecked(true);
        settings.finish();

        tap(activity, R.id.home_list);
        scan(2);
        // With open-only on, only plain [ESS] networks remain, and with hidden shown the empty
        // SSID reads Unknown/Hidden; the open 6 GHz networks still stay out.
        assertEquals(Arrays.asList("Cafe", "Unknown/Hidden"), ssids(activity));
        RecyclerView list = activity.findViewById(R.id.list);
        // The hidden network's SSID is drawn in yellow.
        assertEquals(Color.YELLOW, ((TextView) list.getChildAt(1).findViewById(R.id.SSIDText)).getCurrentTextColor());
    }

    @Test
    public void tappingTheConnectedHeaderOpensTheConnectionDialog() throws Exception {
        feedFour();
        ScanfiActivity activity = openList();
        // ll1 is the connected-network header above the list.
        tap(activity, R.id.ll1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = texts(dialog.getWindow().getDecorView());
        // The full text list is the failure message, so a failure shows what the dialog held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "SSID : \"Home\"", "BSSID/MAC : 00:1a:11:00:00:01", "IP Address : 10.0.0.23")));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
