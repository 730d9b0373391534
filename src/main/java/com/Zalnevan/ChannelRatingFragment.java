/*
 * Rates Wi-Fi channels from 0 to 10 by how many scanned networks sit on each selected channel, and
 * lists them sorted by channel number. onCreateView builds the static frequency-to-label map and
 * the list, and onResume registers WifiScanReceiver and loads the chosen channel sets and scan
 * delay. Each scan-results broadcast schedules updateData after scanDelay ms. updateData runs
 * getAPData, which counts networks per channel, rebuilds the shared ratings list, notifies the
 * adapter and calls startScan. That scan's broadcast repeats the cycle until onPause unregisters
 * the receiver.
 */
package com.Zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Meldeto.ConnectedInfoDiag;
import com.Meldeto.RatingListRecycleAdapter;
import com.Ixdavik.AppConstants;
import com.Ixdavik.RatingInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelRatingFragment extends Fragment {


    /**
     * Index i holds the centre frequency of 2.4 GHz channel i. Slot 0 is a placeholder, so the
     * label loop can use the index itself as the channel number; the 15 entries match that loop's
     * bound.
     */
    private static int[] freq24h = {
            0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484
    };
    /**
     * Paired by index with freq5ch, and both hold 60 entries to match the label loop's bound. The
     * order is irrelevant to counting because lookups go through freqToLabel.
     */
    private static int[] freq5h = {5035, 5040, 5045, 5055, 5060, 5080, 5170, 5180,
            5190, 5200, 5210, 5220, 5230, 5240, 5250, 5260, 5270, 5280, 5290, 5300, 5310, 5320, 5500, 5510,
            5520, 5530, 5540, 5550, 5560, 5570, 5580, 5590, 5600, 5610, 5620, 5630, 5640, 5660, 5670, 5680,
            5690, 5700, 5710, 5720,
            5745, 5755, 5765, 5775,	5785, 5795, 5805,
            5825, 4915, 4920, 4925,
            4935, 4940, 4945, 4960,
            4980};
    /**
     * freq5ch[i] is the channel number printed in the label for frequency freq5h[i].
     */
    private static int[] freq5ch = {7, 8, 9, 11, 12, 16, 34, 36, 38, 40, 42, 44, 46, 48, 50,
            52, 54, 56,58 , 60, 62, 64, 100,
            102, 104, 106, 108, 110, 112, 114, 116, 118, 120, 122, 124, 126, 128, 132, 134,
            136, 138, 140, 142, 144, 149, 151,
            153, 155, 157, 159, 161, 165, 183, 184, 185, 187, 188, 189, 192, 196};
    private AdView adContainer;
    /**
     * Maps an Integer frequency in MHz to a label such as "CH# 6 (2437 MHz)". A scan result is
     * counted only when its label is spelled exactly like an entry in the selected channel set.
     */
    static final HashMap freqToLabel = new HashMap();

    WifiManager wifiManager;
    ToggleButton toggle5GHz;

    // channel, number of nodes
    HashMap channelCounts;

    private View conlayout;

    private WifiScanReceiver wifiReceiver;
    private View ChannelView;

    private RecyclerView ratingListView;
    private TextView connTV, ipTv;

    RatingListRecycleAdapter ratingAdapter = null;
    RatingInfo currentRating;
    ArrayList ratings;

    /**
     * Milliseconds between a scan-results broadcast and the rating refresh, read from preferences
     * in onResume.
     */
    int scanDelay;

    /**
     * Holds the fragment strongly and defers each refresh by the fragment's current scanDelay.
     */
    public static class WifiScanReceiver extends BroadcastReceiver {
        final ChannelRatingFragment fragment;

        public WifiScanReceiver(ChannelRatingFragment frag) {
            fragment = frag;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The no-argument Handler binds to the looper of the thread calling onReceive, so
            // updateData runs there after the delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fragment.updateData();
                }
            }, fragment.scanDelay);
        }
    }

    final void updateData() {

        new getAPData(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Rebuilds ratings, refreshes the list and starts the next scan, all in onPostExecute on the UI
     * thread, because the ratings list backs the RecyclerView.
     */
    class getAPData extends AsyncTask {
        private ChannelRatingFragment fragment;

        getAPData(ChannelRatingFragment frag) {
            fragment = frag;
        }

        /**
         * Returns null every time. Its real output is the side effect on fragment.ratings and
         * fragment.channelCounts, and any exception aborts the rebuild silently.
         */
        private ScanResult scanChannels() {

            try {
                List<ScanResult> wifiList = fragment.wifiManager.getScanResults();

                // Going through a HashSet drops scan results that ScanResult's equals treats as
                // duplicates.
                HashSet<ScanResult> filterList = new HashSet<ScanResult>(wifiList);
                wifiList = new ArrayList<ScanResult>(filterList);

                // Get channel counts
                fragment.channelCounts = new HashMap();
                // Starts at 1 so the division in the rating formula never divides by zero, even
                // when no network was counted.
                int num_networks = 1;

                // Seeding every selected label with 0 makes those labels the only keys. Channels
                // with no networks still get a row, and unselected channels are never counted.
                if (fragment.toggle5GHz.isChecked()) {
                    for (String s : (Set<String>) selectedCh5) {
                        fragment.channelCounts.put(s, 0);
                    }
                } else {
                    for (String s : (Set<String>) selectedCh24) {
                        fragment.channelCounts.put(s, 0);
                    }

                }
                for (ScanResult result : wifiList) {
                    String freq = (String) freqToLabel.get(result.frequency);
                    if (freq != null) {
                        try {
                            // For a label outside the selected set, get returns null and unboxing
                            // throws. The catch skips that network, leaving both its count and
                            // num_networks unchanged.
                            int count = (int) fragment.channelCounts.get(freq);
                            fragment.channelCounts.put(freq, count + 1);
                            num_networks++;
                        } catch (Exception e) {
                            continue;
                        }
                    }
                }
                fragment.ratings.clear();
                Iterator iterator = fragment.channelCounts.entrySet().iterator();
                while (iterator.hasNext()) {
                    fragment.currentRating = new RatingInfo();
                    Map.Entry mapElement = (Map.Entry) iterator.next();
                    // Rating is (100 - count*100/num_networks)/10 with integer division. For
                    // example, with 3 counted networks num_networks is 4, so a channel with 2
                    // gives (100 - 50)/10 = 5 and an empty channel gives 10.
                    int rating = (100 - (((int) mapElement.getValue()) * 100) / num_networks) / 10;
                    fragment.currentRating._channelInfo = mapElement.getKey().toString();
                    fragment.currentRating.nodes = mapElement.getValue().toString();
                    fragment.currentRating._rating = rating;
                    fragment.ratings.add(fragment.currentRating);
                    // Removing each entry as it is converted leaves channelCounts empty after the
                    // loop.
                    iterator.remove();
                }
                Collections.sort(fragment.ratings, new Comparator<RatingInfo>() {
                    @Override
                    public int compare(RatingInfo t1, RatingInfo t2) {
                        int val1,val2;
                        try {
                            // Characters 4 to 7 of "CH# 149 (5745 MHz)" give "149". For "CH# 6
                            // (2437 MHz)" they give "6 (", which fails to parse, so the catch
                            // compares characters 4 to 6 instead ("6 " trimmed to 6).
                            val1 =  Integer.parseInt(t1._channelInfo.substring(4,7).trim());
                            val2 = Integer.parseInt(t2._channelInfo.substring(4,7).trim());
                        }
                        // for 2.4 ghz showing 1 digit val for CH#
                        catch (Exception e){
                            return Integer.compare(Integer.parseInt(t1._channelInfo.substring(4,6).trim()),
                                    Integer.parseInt(t2._channelInfo.substring(4,6).trim()));
                        }
                        return Integer.compare(val1, val2);
                        }

                });

            } catch (Exception e) { }
            return null;
        }

        /**
         * Refreshes the rating list and starts the next scan
         */
        private void refreshRatings() {

            if (fragment.ratingAdapter != null) {
                fragment.ratingAdapter.notifyDataSetChanged();
            }

            fragment.wifiManager.startScan();
        }


        private void progressUpdate() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // No background work is done. All processing happens in onPostExecute on the UI
            // thread.
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            progressUpdate();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Ratings are rebuilt before the adapter is notified, so the list shows the new data.
            // The next scan starts only after that.
            scanChannels();
            refreshRatings();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedStateInstance) {
        ChannelView = inflate.inflate(R.layout.fragment_channel_rating_list, container, false);
        conlayout = ChannelView.findViewById(R.id.connectedlayout);

        ratingListView = ChannelView.findViewById(R.id.rating_rview);
        connTV = ChannelView.findViewById(R.id.conn_info);
        ipTv = ChannelView.findViewById(R.id.ip_info);
        toggle5GHz = ChannelView.findViewById(R.id.toggle5G);
        // The application context is used so the WifiManager is not tied to the activity instance.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new WifiScanReceiver(this);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(RecyclerView.VERTICAL);
        ratingListView.setLayoutManager(lm);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Scanfi : Channel Ratings");

        // The band toggle is shown only when the hardware supports 5 GHz. Its checked state picks
        // which selected set seeds channelCounts.
        if (wifiManager.is5GHzBandSupported()) {
            toggle5GHz.setVisibility(View.VISIBLE);
        } else
            toggle5GHz.setVisibility(View.GONE);

        adContainer = ChannelView.findViewById(R.id.adContainer);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adContainer.loadAd(adRequest);

        int i;
        // Index i doubles as the channel number, so i = 6 produces "CH# 6 (2437 MHz)". The static
        // map is refilled on each view creation, and put overwrites the same keys.
        for (i = 0; i < 15; i++) {
            freqToLabel.put(freq24h[i], "CH# " + i + " (" + freq24h[i] + " MHz)");
        }

        for (i = 0; i < 60; i++) {
            freqToLabel.put(freq5h[i], "CH# " + freq5ch[i] + " (" + freq5h[i] + " MHz)");
        }

        conlayout.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             new ConnectedInfoDiag(getActivity(),wifiManager).show();
                                         }
                                     });

        // onPostExecute runs only after onCreateView returns, because it is posted to the main
        // thread. By then ratings below has been assigned.
        updateData();

        // scanChannels clears and refills this same list object rather than replacing it, so the
        // reference handed to the adapter stays the one that is updated.
        ratings = new ArrayList<>();
        ratingAdapter = new RatingListRecycleAdapter(ratings);
        ratingListView.setAdapter(ratingAdapter);
        return ChannelView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores false under "status" when the fragment is destroyed. commit writes it before
        // returning.
        AppConstants.editor.putBoolean("status",false);
        AppConstants.editor.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Once unregistered, broadcasts no longer reach
        // updateData, so the scan-refresh loop stops.
        getActivity().unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the first scan of the cycle. The receiver is registered right after so it catches
        // that scan's results.
        wifiManager.startScan();
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        connTV.setText("Connected to : " + wifiManager.getConnectionInfo().getSSID() + " [ MAC: " + wifiManager.getConnectionInfo().getBSSID() + " ]");
        ipTv.setText("IP Address : " + Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress) + "" +
                " Link Speed : " + wifiManager.getConnectionInfo().getLinkSpeed() + " Mbps" );

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When the user has saved no selection, the default sets below are used.
        selectedCh5 = sharedPrefs.getStringSet("prefch5H",USch5Hdef);
        selectedCh24 = sharedPrefs.getStringSet("prefch24H",USch24Hdef);

        // Stored as a string preference, so a value that is not numeric throws
        // NumberFormatException here.
        scanDelay = Integer.parseInt(sharedPrefs.getString("pref_ScanDelay","1000"));
    }

    // Channel Default Values
    static Set selectedCh24 = null;
    /**
     * Both selected sets stay null until onResume loads them from preferences. These defaults list
     * channels 1 to 14 for 2.4 GHz and must use the exact label format built from freqToLabel.
     */
    private static Set USch24Hdef = new HashSet<>(Arrays.asList("CH# 1 (2412 MHz)","CH# 2 (2417 MHz)",
                    "CH# 3 (2422 MHz)",
                    "CH# 4 (2427 MHz)","CH# 5 (2432 MHz)",
                    "CH# 6 (2437 MHz)",
                    "CH# 7 (2442 MHz)","CH# 8 (2447 MHz)",
                    "CH# 9 (2452 MHz)",
                    "CH# 10 (2457 MHz)","CH# 11 (2462 MHz)",
                    "CH# 12 (2467 MHz)",
                    "CH# 13 (2472 MHz)","CH# 14 (2484 MHz)"));


    static Set selectedCh5 = null;

    /**
     * Default 5 GHz selection: channels 36 to 48 and 149 to 165, in the same label format.
     */
    private static Set USch5Hdef = new HashSet<>(Arrays.asList("CH# 36 (5180 MHz)",
            "CH# 38 (5190 MHz)",
            "CH# 40 (5200 MHz)",
            "CH# 42 (5210 MHz)",
            "CH# 44 (5220 MHz)",
            "CH# 46 (5230 MHz)",
            "CH# 48 (5240 MHz)",

            "CH# 149 (5745 MHz)",
            "CH# 151 (5755 MHz)",
            "CH# 153 (5765 MHz)",
            "CH# 155 (5775 MHz)",
            "CH# 157 (5785 MHz)",
            "CH# 159 (5795 MHz)",
            "CH# 161 (5805 MHz)",
            "CH# 165 (5825 MHz)" ));
}
