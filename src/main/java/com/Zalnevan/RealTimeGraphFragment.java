/*
 * Plots each access point's signal level across successive Wi-Fi scans as one line in a chart,
 * with a toggle button per network under it. onResume starts a scan and registers a receiver for
 * scan-results broadcasts. Each broadcast waits scanDelay ms and then calls updateData, whose task
 * reads the results on the main thread, appends one point per BSSID, rebuilds the chart's data
 * sets, adds any missing buttons and starts the next scan, so scanning repeats for as long as the
 * receiver is registered. The band toggle picks which frequency-to-channel map filters the
 * results, and switching it or resuming clears the points and buttons.
 */
package com.Zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ixdavik.AppConstants;
import com.ScanFi.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RealTimeGraphFragment extends Fragment {

    private View rootView;

    private ListView listView;
    WifiManager wifiManager;
    /**
     * Holds three random colour components per BSSID, under the keys bssid, bssid+"1" and
     * bssid+"2", each in 100..255.
     */
    HashMap colorByBssid;

    private AdView adContainer;

    /**
     * Label per BSSID: the SSID, or "??" for a hidden network.
     */
    HashMap ssidByBssid;
    /**
     * Entry list per BSSID, where x is the scanCount of the pass that produced it and y is the
     * signal level.
     */
    HashMap pointsByBssid;
    /**
     * BSSIDs that already have a button in buttonContainer.
     */
    List buttonKeys;

    /**
     * The same list object is handed to LineData on the first pass and then cleared and refilled
     * in place on later passes.
     */
    List dataSets;
    LineChart lineChart;
    /**
     * X coordinate for the next pass; it is incremented once per pass and is not reset on resume
     * or on a band switch.
     */
    int scanCount = 0;
    LinearLayout buttonContainer;
    Boolean showOpenWifi = false;
    Boolean showHiddenSsid = false;
    private WifiScanReceiver wifiReceiver;
    private LinearLayout.LayoutParams buttonLayoutParams;
    Random random = new Random();
    /**
     * Delay in ms between a scan-results broadcast and the reload; read from preferences in
     * onResume.
     */
    int scanDelay;

    /**
     * The index is the channel number: index 0 holds 0, so 2412 maps to channel 1 and 2484 to
     * channel 14.
     */
    private static int[] freq24h = {0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457,
            2462, 2467, 2472, 2484
    };
   /**
    * Paired by index with freq5ch; both arrays hold 60 values, e.g. 5180 sits at index 7 and
    * freq5ch[7] is 36.
    */
   private static int[] freq5h = {5035,5040, 5045, 5055,
            5060, 5080, 5170, 5180, 5190, 5200, 5210, 5220, 5230,
            5240, 5250, 5260, 5270, 5280, 5290, 5300, 5310,
            5320, 5500, 5510, 5520, 5530, 5540, 5550, 5560,
            5570, 5580, 5590, 5600,
            5610, 5620, 5630, 5640, 5660, 5670, 5680, 5690, 5700,
            5710, 5720, 5745, 5755, 5765, 5775, 5785, 5795, 5805,
            5825, 4915, 4920, 4925, 4935, 4940, 4945, 4960, 4980
    };

    private static int[] freq5ch = {
            7, 8, 9, 11,
            12, 16, 34, 36, 38, 40,
            42, 44, 46, 48, 50, 52, 54, 56,
            58, 60, 62, 64, 100, 102, 104, 106,
            108, 110, 112, 114, 116, 118, 120, 122,
            124, 126, 128, 132, 134, 136, 138, 140,
            142, 144, 149, 151, 153, 155, 157, 159,
            161, 165, 183, 184, 185, 187, 188, 189,
            192, 196
    };



    // Frequency-to-channel map of the band currently selected by the toggle
    static HashMap channelByFreq = new HashMap();
    /**
     * Both static maps are filled in onCreateView; put replaces an existing key, so recreating the
     * view leaves the same entries.
     */
    final static HashMap channelMap5 = new HashMap();
    final static HashMap channelMap24 = new HashMap();
    ToggleButton band5Toggle;
    /**
     * Matched by index with the colours in createSSIDButton; ColorStateList uses the first
     * matching row, so any enabled button gets the first colour.
     */
    private int[][] buttonStates;


    /**
     * Expects a list to exist for the BSSID already; createSetsForDifferentBands makes sure of
     * this before calling.
     */
    private void createPlotPoints(final int entryNo, final int linelevel,
                                  final String bssid) {
        ArrayList entrys = (ArrayList) pointsByBssid.get(bssid);
        entrys.add(new Entry(entryNo, linelevel));
    }


    /**
     * Creates an empty list for a BSSID seen for the first time, then appends the point
     * (scanCount, level).
     */
    void createSetsForDifferentBands(final ScanResult scanResult, final int scanCount) {

        if (band5Toggle.isChecked()) {
            if (!pointsByBssid.containsKey(scanResult.BSSID)) {
                pointsByBssid.put(scanResult.BSSID, new ArrayList());
            }
        } else {
            if (!pointsByBssid.containsKey(scanResult.BSSID)) {
                pointsByBssid.put(scanResult.BSSID, new ArrayList());
            }
        }


        createPlotPoints(scanCount, scanResult.level, scanResult.BSSID);

    }

    /**
     * Checks the capabilities string in the order WEP, PSK, EAP, and the first match wins; e.g.
     * "[WPA2-PSK-CCMP][ESS]" gives 2. 0 means none was found, and loadLineData treats that as an
     * open network.
     */
    static int getSecurity(final ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return 1;
        } else if (result.capabilities.contains("PSK")) {
            return 2;
        } else if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }


    /**
     * Each broadcast posts one updateData after scanDelay ms, so one cycle takes the scan time
     * plus that delay.
     */
    public class WifiScanReceiver extends BroadcastReceiver {
        final RealTimeGraphFragment fragment;

        public WifiScanReceiver(final RealTimeGraphFragment fragment) {
            this.fragment = fragment;
        }

        public void onReceive(final Context context, final Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            }, scanDelay);


        }
    }


    class getAPData extends AsyncTask {
        final RealTimeGraphFragment fragment;

        public getAPData(final RealTimeGraphFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Does no work off the main thread; everything happens in onPostExecute.
         */
        protected Object doInBackground(final Object[] params) {
            return null;
        }

        protected void onPostExecute(final Object result) {
            // The chart, the band toggle and onResume use the same lists and maps, so they are
            // rebuilt here on the main thread.
            loadLineData();

            // Any exception while adding buttons is ignored, and the chart update below still
            // runs.
            try {
                for(final Object key : pointsByBssid.keySet()) {
                    if(!buttonKeys.contains(key)) {
                        createSSIDButton((String) ssidByBssid.get(key), (String) key);
                        buttonKeys.add(key);
                    }
                }
            } catch (Exception e) {

            }
            // There is no data on the first pass or after lineChart.clear(), so LineData is made
            // around dataSets; otherwise the existing LineData already shares dataSets and only
            // needs notifying.
            LineData data = (LineData) fragment.lineChart.getData();

            if(data == null) {
                data = new LineData(fragment.dataSets);
                fragment.lineChart.removeAllViews();
                fragment.lineChart.setMaxVisibleValueCount(1000);
                fragment.lineChart.clear();
                fragment.lineChart.setData(data);
            } else {
                data.notifyDataChanged();
            }
            // Limits the visible window to 60 x units, and moveViewToX then scrolls to x equal to
            // the total entry count of all sets.
            fragment.lineChart.setVisibleXRangeMaximum(60f);

            fragment.lineChart.notifyDataSetChanged();
            fragment.lineChart.moveViewToX( data.getEntryCount());


            // Starts the next scan; its broadcast reaches WifiScanReceiver and closes the loop.
            fragment.wifiManager.startScan();
        }

        protected void onProgressUpdate(final Object... values) {
        }

        /**
         * Always returns null; its results are left in the fragment's maps and in dataSets.
         */
        private LineData loadLineData() {
            try {
                List<ScanResult> scanResults = fragment.wifiManager.getScanResults();

                Set<ScanResult> tempSet = new HashSet<ScanResult>(scanResults);
                List<ScanResult> cleanList = new ArrayList<ScanResult>(tempSet);

                // Sorts by descending level: for -40 and -70 it returns 40 - 70 = -30, so the -40
                // network comes first.
                Collections.sort(cleanList, new Comparator<ScanResult>() {
                    public int compare(final ScanResult scanResult, final ScanResult scanResult1) {
                        return -scanResult.level + scanResult1.level;
                    }
                });

                // The map is picked again on every pass, so it always follows the toggle's current
                // state.
                if(band5Toggle.isChecked()){
                    channelByFreq.clear();
                    channelByFreq.putAll(channelMap5);
                }
                else {
                    channelByFreq.clear();
                    channelByFreq.putAll(channelMap24);
                }
                // The listener is set again on each pass and replaces the previous one. A click
                // clears the points, buttons, chart data and button keys, so the next pass builds
                // everything for the other band.
                band5Toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(band5Toggle.isChecked()){
                            channelByFreq.clear();
                            channelByFreq.putAll(channelMap5);
                        }
                        else {
                            channelByFreq.clear();
                            channelByFreq.putAll(channelMap24);
                        }
                        pointsByBssid.clear();
                        buttonContainer.removeAllViews();
                        lineChart.clear();
                        buttonKeys.clear();
                    }
                });



                for(final ScanResult scanResult : cleanList) {
                    // Frequencies outside the selected band have no channel and are skipped
                    int channel;
                    try {
                        // get returns null for an unknown frequency, and unboxing null throws
                        // NullPointerException, which is turned into -2.
                        channel = (Integer) channelByFreq.get(scanResult.frequency);
                    } catch (Exception e) {
                        channel = -2;
                    }
                    if (channel >= 0) {

                        // Colours are chosen only the first time a BSSID is seen: nextInt(156) +
                        // 100 gives 100..255 for each component.
                        if(!colorByBssid.containsKey(scanResult.BSSID)) {int value = random.nextInt(156) + 100;colorByBssid.put(scanResult.BSSID, value);value = random.nextInt(156) + 100;colorByBssid.put(scanResult.BSSID+"1", value);value = random.nextInt(156) + 100;colorByBssid.put(scanResult.BSSID+"2", value);}
                        // With showOpenWifi set, only networks with getSecurity 0 are plotted;
                        // otherwise every network is. A hidden network (empty SSID) is plotted
                        // only if showHiddenSsid is set.
                        if(showOpenWifi) {
                            if(getSecurity(scanResult) == 0) {
                                if(scanResult.SSID.equals("")) {
                                    if(showHiddenSsid) {
                                        ssidByBssid.put(scanResult.BSSID, "??");
                                        fragment.createSetsForDifferentBands(scanResult,scanCount);
                                    }
                                } else {
                                    ssidByBssid.put(scanResult.BSSID, scanResult.SSID);
                                    fragment.createSetsForDifferentBands(scanResult,scanCount);
                                }
                            }
                        }
                        else {
                            if(scanResult.SSID.equals("")) {
                                if(showHiddenSsid) {
                                    ssidByBssid.put(scanResult.BSSID, "??");
                                    fragment.createSetsForDifferentBands(scanResult,scanCount);
                                }
                            } else {
                                ssidByBssid.put(scanResult.BSSID, scanResult.SSID);
                                fragment.createSetsForDifferentBands(scanResult,scanCount);
                            }
                        }
                    }
                }

                // scanCount is incremented only after this pass's points are added, so every point
                // from one pass has the same x.
                dataSets.clear();
                scanCount++;
                for(final Object key : pointsByBssid.entrySet()) {
                    // Each set is built from a copy of the BSSID's entries and labelled with its
                    // SSID.
                    final LineDataSet dataSet = new LineDataSet(new ArrayList<Entry>((List<Entry>)((Map.Entry) (key)).getValue()), (String)ssidByBssid.get(((Map.Entry) key).getKey()));
                    // The newest entry is appended to the copy a second time, so each set ends
                    // with two entries at the latest x.
                    dataSet.addEntry( ((List<Entry>)((Map.Entry) (key)).getValue()).get( ((List<Entry>)((Map.Entry) (key)).getValue()).size() - 1));
                    dataSet.setDrawCircleHole( false);
                    dataSet.setDrawCircles( false);
                    dataSet.setValueTextColor(Color.WHITE);
                    dataSet.setDrawValues( false);
                    // Uses the same three stored components as the BSSID's button text.
                    dataSet.setColor(Color.rgb((int)colorByBssid.get(((Map.Entry) key).getKey()), (int)colorByBssid.get(((Map.Entry) key).getKey()+"1"), (int)colorByBssid.get(((Map.Entry) key).getKey()+"2")));
                    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                    dataSets.add(dataSet);
                }
            } catch (Exception e) {
                }
            return null;
        }
    }




    /**
     * An empty SSID is shown as "???". The colour order matches buttonStates, and the first colour
     * is the line colour of this BSSID.
     */
    public void createSSIDButton(final String ssid, String bssid) {
        final ToggleButton newButton = new ToggleButton(getContext());
        newButton.setBackgroundResource(R.drawable.toggle_button);
        newButton.setLayoutParams(buttonLayoutParams);
        newButton.setTextSize(10);
        String buttonSSID;
        if(ssid.equals("")) {
            buttonSSID = "???";
        } else {
            buttonSSID = ssid;
        }
        newButton.setText(buttonSSID);
        newButton.setTextOn(buttonSSID);
        newButton.setTextOff(buttonSSID);
                int[] colors = new int[] {
                Color.rgb((int)colorByBssid.get(bssid), (int)colorByBssid.get(bssid+"1"), (int)colorByBssid.get(bssid+"2")),
                Color.GRAY,
                Color.RED,
                Color.GREEN
        };
        newButton.setTextColor(new ColorStateList(buttonStates, colors));
        buttonContainer.addView(newButton);
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public RealTimeGraphFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate( R.layout.activity_graph, container, false);
        listView = rootView.findViewById(R.id.listView_sh);

        lineChart = rootView.findViewById(R.id.lineChart);
        buttonContainer = rootView.findViewById( R.id.buttonContainer);

        // One LayoutParams object is shared by every SSID button.
        buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(5,5,5,5);


        dataSets = new ArrayList();
        buttonKeys = new ArrayList();

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Scanfi : Real Time Graph");

        final Description description = new Description();
        description.setText("Scanfi");
        description.setTextColor(Color.WHITE);
        lineChart.setDescription(description);
        lineChart.getLegend().setEnabled(false);
        final XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        final YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setAxisMinimum(-100f);
        axisLeft.setAxisMaximum(-20f);
        axisLeft.setTextColor(Color.WHITE);
        lineChart.getAxisRight().setDrawLabels(false);


        // Writes "status" = true through the shared editor; commit writes it at once.
        AppConstants.editor.putBoolean( "status", true );
        AppConstants.editor.commit();


        // The maps are created here, before onResume clears them.
        pointsByBssid = new HashMap();
        colorByBssid = new HashMap();
        ssidByBssid = new HashMap();

        band5Toggle = rootView.findViewById(R.id.toggle5);


        buttonStates = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed}
        };


        Context context = getActivity();
        // WifiManager is taken from the application context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new WifiScanReceiver(this);
        // The band toggle is shown only when the device supports 5 GHz.
        if (wifiManager.is5GHzBandSupported()){
            band5Toggle.setVisibility(View.VISIBLE);
        }
        else{
            band5Toggle.setVisibility(View.GONE);
        }

        // Banner Ad Code

        adContainer = rootView.findViewById( R.id.admob_banner_id_sh);

        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adContainer.loadAd(adRequest);

        // End Banner Ad Code

        for(int i = 0; i< 15; i++) {
            // Maps frequency to channel number, e.g. freq24h[6] = 2437 gives channel 6.
            channelMap24.put(freq24h[i], i);
        }

        // Pairs freq5h[i] with freq5ch[i] for all 60 indexes.
        for(int i = 0; i< 60; i++) {
            channelMap5.put(freq5h[i], freq5ch[i]);
        }
        // Starts the first pass before onResume registers the receiver; that pass ends with
        // startScan.
        updateData();
        return rootView;
    }


    @Override
    public void onDestroy() {
        adContainer.destroy();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops new broadcasts, but an updateData already posted to the Handler can
        // still run once.
        adContainer.pause();
        getActivity().unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        adContainer.resume();
        // A scan is started before the receiver is registered, and its results broadcast drives
        // the loop.
        wifiManager.startScan();
        getActivity().registerReceiver(wifiReceiver, new IntentFilter( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ));

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        showOpenWifi = sharedPrefs.getBoolean( "pref_owifi", false );
        showHiddenSsid = sharedPrefs.getBoolean( "pref_hiddenssid", false );
        // Integer.parseInt throws NumberFormatException if the stored delay is not a whole number.
        scanDelay = Integer.parseInt(sharedPrefs.getString( "pref_ScanDelay", "1000" ) );

        // Each resume starts a new plot without old points or buttons, while scanCount keeps its
        // value so x keeps growing.
        pointsByBssid.clear();
        buttonContainer.removeAllViews();
        // The buttons go with their keys, so the next pass makes them again.
        buttonKeys.clear();
        lineChart.invalidate();


    }

    /**
     * Runs one reload pass: read the scan results, rebuild the chart and buttons, then start the
     * next scan.
     */
    void updateData(){
        // Reloads may overlap on the thread pool, but each one rebuilds the data on the main thread.
        new getAPData(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
