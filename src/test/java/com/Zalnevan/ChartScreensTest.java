/*
 * Opens each chart screen from the home menu and reads its chart data and rating list straight
 * from fragment fields. open marks 5 GHz as supported, starts the activity, taps the given tile
 * and runs two scans. screen then returns the fragment in content_frame, cast to whatever type the
 * caller assigns it to. setsByLabel, trace and row turn data sets and rating entries into maps and
 * strings, so each test compares against literal expected values.
 */
package com.Zalnevan;

import static com.ScanFi.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.MultiSelectListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixdavik.RatingInfo;
import com.Ixdavik.SettingActivity;
import com.ScanFi.R;
import com.ScanFi.ScanfiActivity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The channel spread, channel rating, real-time graph and single AP screens, read through their charts and lists. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {
    private static ScanfiActivity open(int tile) {
        // Set before start so the activity sees 5 GHz support from its first launch.
        wifi().setIs5GHzBandSupported(true);
        ScanfiActivity activity = start();
        tap(activity, tile);
        scan(2);
        return activity;
    }

    /**
     * Unchecked cast: T is inferred from the assignment target, so a wrong type fails with
     * ClassCastException at the caller, not here.
     */
    private static <T> T screen(ScanfiActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Keys are the data set labels, here SSIDs; a repeated label keeps only the last set.
     */
    private static Map<String, ILineDataSet> setsByLabel(LineData data) {
        Map<String, ILineDataSet> sets = new HashMap<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            sets.put(data.getDataSetByIndex(i).getLabel(), data.getDataSetByIndex(i));
        }
        return sets;
    }

    /** The points of a set as "x,y", with repeats of the same point dropped. */
    private static List<String> trace(ILineDataSet set) {
        List<String> points = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            String point = (int) e.getX() + "," + (int) e.getY();
            // Only a repeat of the point just added is dropped; the same point seen again after a
            // different one is kept. Coordinates are truncated to int, so 6.7 and 6.2 both read as
            // 6.
            if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) points.add(point);
        }
        return points;
    }

    /** A rating row as "label nodes rating". */
    private static String row(Object info) {
        // Throws ClassCastException if the ratings list holds anything but RatingInfo.
        RatingInfo rating = (RatingInfo) info;
        return rating._channelInfo + " " + rating.nodes + " " + rating._rating;
    }

    @Test
    public void channelSpreadDrawsOneTrianglePerNetworkOnTheChosenBand() throws Exception {
        // Written before the activity starts, so the empty-SSID network is drawn, labelled ??.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_hiddenssid", true).commit();
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437),
                network("", "00:1a:11:00:00:02", "[WPA2-PSK-CCMP]", -70, 2412),
                network("Five", "00:1a:11:00:00:03", "[WPA2-PSK-CCMP]", -60, 5180));
        ScanfiActivity activity = open(R.id.home_spread);
        ChannelSpreadFragment spread = screen(activity);

        Map<String, ILineDataSet> sets = setsByLabel(spread.chart.getData());
        assertEquals(new TreeSet<>(Arrays.asList("Home", "??")), new TreeSet<>(sets.keySet()));
        // Home on channel 6 at -50 is a triangle from channel 4 to 8, at -100 at both ends and at
        // its level at the peak; the hidden one on channel 1 spans -1 to 3 the same way.
        assertEquals(Arrays.asList("4,-100", "6,-50", "8,-100"), trace(sets.get("Home")));
        assertEquals(Arrays.asList("-1,-100", "1,-70", "3,-100"), trace(sets.get("??")));

        // After the next scan the chart shows 5 GHz, where the triangle is wider: 36 ± 10, so 26
        // to 46, peaking at -60.
        tap(activity, R.id.ghz_tog);
        scan(1);
        sets = setsByLabel(spread.chart.getData());
        assertEquals(Arrays.asList("Five"), new ArrayList<>(sets.keySet()));
        assertEquals(Arrays.asList("26,-100", "36,-60", "46,-100"), trace(sets.get("Five")));
    }

    @Test
    public void channelRatingsCountNodesPerSelectedChannelInChannelOrder() throws Exception {
        feed(network("A", "00:1a:11:00:00:01", "[ESS]", -50, 2437),
                network("B", "00:1a:11:00:00:02", "[ESS]", -60, 2437),
                network("C", "00:1a:11:00:00:03", "[ESS]", -70, 2462),
                network("D", "00:1a:11:00:00:04", "[ESS]", -70, 5180));
        ScanfiActivity activity = open(R.id.home_rating);
        ChannelRatingFragment rating = screen(activity);

        List<String> rows = new ArrayList<>();
        for (Object info : rating.ratings) {
            rows.add(row(info));
        }
        // Channels 1 to 14 appear in channel order with node count and rating; A and B share
        // channel 6, C is on 11, and D on 5180 MHz is left out on this band. Empty channels rate
        // 10.
        assertEquals(Arrays.asList("CH# 1 (2412 MHz) 0 10", "CH# 2 (2417 MHz) 0 10", "CH# 3 (2422 MHz) 0 10",
                "CH# 4 (2427 MHz) 0 10", "CH# 5 (2432 MHz) 0 10", "CH# 6 (2437 MHz) 2 5", "CH# 7 (2442 MHz) 0 10",
                "CH# 8 (2447 MHz) 0 10", "CH# 9 (2452 MHz) 0 10", "CH# 10 (2457 MHz) 0 10", "CH# 11 (2462 MHz) 1 7",
                "CH# 12 (2467 MHz) 0 10", "CH# 13 (2472 MHz) 0 10", "CH# 14 (2484 MHz) 0 10"), rows);
        // The vendor text view shows the first channel's label.
        assertEquals("CH# 1 (2412 MHz)", ((TextView) activity.findViewById(R.id.vendor)).getText().toString());

        tap(activity, R.id.toggle5G);
        scan(1);
        // 15 rows on 5 GHz, with channel 36 (5180 MHz) first and channel 165 (5825 MHz) last.
        assertEquals(15, rating.ratings.size());
        assertEquals("CH# 36 (5180 MHz) 1 5", row(rating.ratings.get(0)));
        assertEquals("CH# 165 (5825 MHz)", ((RatingInfo) rating.ratings.get(14))._channelInfo);
    }

    @Test
    public void settingsOfferTheRatingScreensChannelLabelsAndTheRatingsFollowTheChoice() throws Exception {
        feed(network("A", "00:1a:11:00:00:01", "[ESS]", -50, 2437), network("C", "00:1a:11:00:00:03", "[ESS]", -70, 2462));
        ScanfiActivity activity = open(R.id.home_rating);
        // Back to the menu, which is where the settings tile is.
        up(activity);
        tap(activity, R.id.home_settings);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content);
        MultiSelectListPreference ch24 = (MultiSelectListPreference) prefs.findPreference("prefch24H");
        MultiSelectListPreference ch5 = (MultiSelectListPreference) prefs.findPreference("prefch5H");
        // 14 selectable 2.4 GHz channels; on 5 GHz all 15 start selected.
        assertEquals(14, ch24.getEntryValues().length);
        assertEquals(15, ch5.getValues().size());
        for (MultiSelectListPreference list : Arrays.asList(ch24, ch5)) {
            for (CharSequence label : list.getEntryValues()) {
                // Each label offered in settings must be a value of freqToLabel, so a saved choice
                // matches a label the rating screen builds.
                assertTrue(label.toString(), ChannelRatingFragment.freqToLabel.containsValue(label.toString()));
            }
        }
        // With only channel 6 kept, the reopened screen rates that channel alone, with A as its
        // one node.
        ch24.setValues(new HashSet<>(Arrays.asList("CH# 6 (2437 MHz)")));
        settings.finish();

        tap(activity, R.id.home_rating);
        scan(2);
        List ratings = ((ChannelRatingFragment) screen(activity)).ratings;
        assertEquals(1, ratings.size());
        assertEquals("CH# 6 (2437 MHz) 1 5", row(ratings.get(0)));
    }

    @Test
    public void realTimeGraphPlotsEachNetworkOncePerScanWithOneButtonEach() throws Exception {
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437),
                network("Cafe", "00:1a:11:00:00:02", "[ESS]", -65, 2412),
                network("Five", "00:1a:11:00:00:03", "[ESS]", -60, 5180));
        ScanfiActivity activity = open(R.id.home_all_ap);
        RealTimeGraphFragment graph = screen(activity);

        Map<String, ILineDataSet> sets = setsByLabel(graph.lineChart.getData());
        // Five on 5180 MHz stays off while the 2.4 GHz band is shown.
        assertEquals(new TreeSet<>(Arrays.asList("Home", "Cafe")), new TreeSet<>(sets.keySet()));
        // Each network's points sit at its fixed level, their x values run without gaps, and the
        // last x is scanCount - 1: one point per scan from 0. After two scans there are at least
        // two distinct x values.
        for (String ssid : sets.keySet()) {
            TreeSet<Float> xs = new TreeSet<>();
            ILineDataSet set = sets.get(ssid);
            for (int i = 0; i < set.getEntryCount(); i++) {
                xs.add(set.getEntryForIndex(i).getX());
                assertEquals(ssid.equals("Home") ? -50f : -65f, set.getEntryForIndex(i).getY(), 0f);
            }
            assertTrue(xs.size() >= 2);
            assertEquals(graph.scanCount - 1, xs.last(), 0f);
            assertEquals(xs.size(), (int) (xs.last() - xs.first()) + 1);
        }
        // One button per plotted network, labelled by SSID.
        assertEquals(new TreeSet<>(Arrays.asList("Home", "Cafe")), new TreeSet<>(texts(graph.buttonContainer)));

        // Switching band clears the buttons and the chart at once, and both refill from the next
        // scan with only Five.
        tap(activity, R.id.toggle5);
        assertEquals(0, graph.buttonContainer.getChildCount());
        assertNull(graph.lineChart.getData());
        scan(1);
        assertEquals(Arrays.asList("Five"), texts(graph.buttonContainer));
        assertEquals(Arrays.asList("Five"), new ArrayList<>(setsByLabel(graph.lineChart.getData()).keySet()));
    }

    @Test
    public void singleApShowsTheConnectedNetworkAndAddsOnePointPerScanAtItsLevel() throws Exception {
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437),
                network("Cafe", "00:1a:11:00:00:02", "[ESS]", -65, 2412));
        ScanfiActivity activity = open(R.id.home_single_ap);
        SingleAPFragment single = screen(activity);
        // The connected network's SSID appears in quotes.
        assertTrue(texts(activity.findViewById(R.id.content_frame)).containsAll(
                Arrays.asList("SSID : \"Home\"", "BSSID/MAC : 00:1a:11:00:00:01")));
        // Home's level drops to -62 for the third scan.
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -62, 2437));
        scan(1);
        // The two opening scans at -50 give x 0 and 1, and the third scan adds x 2 at -62.
        assertEquals(Arrays.asList("0,-50", "1,-50", "2,-62"), trace(single.lineChart.getData().getDataSetByIndex(0)));
    }
}
