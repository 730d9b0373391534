/*
 * Turns the latest Wi-Fi scan results into one filled, triangle-shaped line per access point and
 * hands them to the fragment's chart. The fragment's updateData creates and runs the task.
 * onPostExecute filters the results by channel map, security and hidden-SSID settings, and records
 * SSID labels and lasting random colors. It then has the fragment build each point list and turns
 * the lists into styled data sets. The chart update ends by starting a new scan; the receiver
 * answers its results with updateData, so each pass drives the next.
 */
package com.Zalnevan;

import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.Ixdavik.ValueFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the data sets and pushes them to the chart, both in onPostExecute on the main thread,
 * because the chart and updateData use the same lists and maps.
 */
class ChannelSpreadDataTask extends AsyncTask {
        /**
         * Owner of every map, list, setting and the chart that this task reads and writes.
         */
        private ChannelSpreadFragment fragment;

        ChannelSpreadDataTask(ChannelSpreadFragment fragment) {
                this.fragment = fragment;
        }

        /**
         * Returns at once, so onPostExecute follows as soon as the pool has run the task.
         */
        @Override
        protected Object doInBackground(Object[] params) {
                return null;
        }

        @Override
        protected void onPostExecute(Object result) {
                buildChannelData();
                updateChart();
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
                updateProgress();
        }

        /**
         * Rebuilds the fragment's dataSets from scratch and returns null, which onPostExecute
         * ignores. An exception at any step ends the pass, and the data sets added before it stay
         * in place.
         */
        private String buildChannelData() {
                try {
                        List<ScanResult> curResults = fragment.wifiManager.getScanResults();
                        HashSet<ScanResult> set = new HashSet<>(curResults);
                        for (ScanResult result : new ArrayList<>(set)) {
                                int ch;
                                try {
                                        // The map has Integer keys, so the int frequency is boxed.
                                        // A frequency missing from the selected band gives null,
                                        // the unboxing throws, and the -2 fallback makes the check
                                        // below skip the result. Example: 2437 MHz gives channel 6
                                        // in the 2.4 GHz map but is absent from the 5 GHz map.
                                        ch = (int) ChannelSpreadFragment.activeChannels.get(result.frequency);
                                } catch (Exception e) {
                                        ch = -2;
                                }

                                if (ch >= 0) {
                                        // Each BSSID gets three random components from 100 to 255,
                                        // stored under the BSSID and under the BSSID with 1 or 2
                                        // appended. They are set only once, so its color stays the
                                        // same across passes.
                                        if (!fragment.colorByBssid.containsKey(result.BSSID)) {
                                                fragment.colorByBssid.put(result.BSSID, fragment.random.nextInt(156) + 100);
                                                fragment.colorByBssid.put(result.BSSID + 1, fragment.random.nextInt(156) + 100);
                                                fragment.colorByBssid.put(result.BSSID + 2, fragment.random.nextInt(156) + 100);
                                        }
                                        // With the open-only setting, any result that getSecurity
                                        // reports as WEP, PSK or EAP is skipped. In both branches
                                        // a network with an empty SSID is labelled ?? when hidden
                                        // SSIDs are shown and skipped otherwise.
                                        if (fragment.showOpenOnly) {
                                                if (ChannelSpreadFragment.getSecurity(result) != 0) {
                                                        continue;
                                                } else {
                                                        if (result.SSID.equals("")) {
                                                                if (fragment.showHiddenSsid) {
                                                                        fragment.ssidByBssid.put(result.BSSID, "??");
                                                                } else {
                                                                        continue;
                                                                }
                                                        } else {
                                                                fragment.ssidByBssid.put(result.BSSID, result.SSID);
                                                        }
                                                }

                                        } else if (result.SSID.equals("")) {
                                                if (fragment.showHiddenSsid) {
                                                        fragment.ssidByBssid.put(result.BSSID, "??");
                                                } else {
                                                        continue;
                                                }
                                        } else {

                                                fragment.ssidByBssid.put(result.BSSID, result.SSID);
                                        }

                                        // Reached only for results that passed the filters, so
                                        // every key in pointsByBssid already has a label and a
                                        // color.
                                        fragment.createSetsForDifferentBands(result, ch);
                                }
                        }
                        // updateData clears pointsByBssid before running the task, so the rebuilt
                        // sets cover only the results of this pass.
                        fragment.dataSets.clear();
                        for (Map.Entry entry : (Set<Map.Entry>) fragment.pointsByBssid.entrySet()) {
                                LineDataSet dataSet = new LineDataSet((List<Entry>) entry.getValue(), (String) fragment.ssidByBssid.get(entry.getKey()));
                                dataSet.addEntry(((List<Entry>) entry.getValue()).get(((List<Entry>) entry.getValue()).size() - 1));
                                dataSet.setDrawCircleHole(false);
                                dataSet.setDrawCircles(false);

                                dataSet.setLineWidth(2);
                                dataSet.setDrawFilled(true);
                                dataSet.setValueTextColor(Color.WHITE);
                                dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                                dataSet.setCubicIntensity(0.05f);

                                dataSet.setValueFormatter(new ValueFormatter((String) fragment.ssidByBssid.get(entry.getKey())));

                                dataSet.setFillFormatter(new ChannelSpreadFillFormatter(this));
                                // Fill and line share the color made from the three components
                                // stored for this BSSID.
                                dataSet.setFillColor(Color.rgb((int) fragment.colorByBssid.get(entry.getKey()), (int) fragment.colorByBssid.get((String) entry.getKey() + 1), (int) fragment.colorByBssid.get((String) entry.getKey() + 2)));
                                dataSet.setColor(Color.rgb((int) fragment.colorByBssid.get(entry.getKey()), (int) fragment.colorByBssid.get((String) entry.getKey() + 1), (int) fragment.colorByBssid.get((String) entry.getKey() + 2)));
                                dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                                fragment.dataSets.add(dataSet);
                        }
                } catch (Exception e) {
            	  
                }
                return null;
        }

        /**
         * On the first pass the chart has no data, so it is given a LineData over dataSets. Later
         * passes refill that same list, so notifying the data and the chart is enough before the
         * redraw.
         */
        private void updateChart() {
                LineData data = fragment.chart.getData();

                if (data == null) {
                        LineData barData = new LineData(fragment.dataSets);
                        fragment.chart.removeAllViews();
                        fragment.chart.setMaxVisibleValueCount(1000);
                        fragment.chart.clear();
                        fragment.chart.setData(barData);
                } else {
                        data.notifyDataChanged();
                        fragment.chart.notifyDataSetChanged();
                }

                fragment.chart.invalidate();
                // Requests the next scan; its results broadcast reaches ChannelSpreadScanReceiver,
                // which calls updateData again after scanDelay.
                fragment.wifiManager.startScan();

        }

        private static void updateProgress() {
        }
}
