/*
 * Chart setup happens once per view in onCreateView, while the scan loop lives between onResume
 * and onPause. onResume reads the delay, registers the receiver, shows the connection and starts a
 * scan. Each results broadcast posts updateData after scanDelay ms, and updateData appends one
 * point and starts the next scan. The chart, the data set and scanCount are shared by these steps
 * and are only touched on the main thread.
 */
package com.Zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Follows the network the device is connected to: its SSID and BSSID, and its signal level in dBm
 * as one chart point per scan cycle. Each scan broadcast waits scanDelay ms, adds the point and
 * starts the next scan.
 */
public class SingleAPFragment extends Fragment {
    WifiManager wifiManager;
    LineChart lineChart;
    private TextView ssidText, bssidText;
    private LineDataSet levels;
    /** X coordinate of the next point. */
    int scanCount = 0;
    int scanDelay;

    /**
     * Does no chart work itself; it defers updateData by scanDelay ms, so points are spaced at
     * least that far apart. The Handler takes the main looper, since a receiver registered without
     * a handler runs onReceive on the main thread.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    updateData();
                }
            }, scanDelay);
        }
    };

    public SingleAPFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_single_ap, container, false);
        ssidText = rootView.findViewById(R.id.single_ssid);
        bssidText = rootView.findViewById(R.id.single_bssid);
        lineChart = rootView.findViewById(R.id.single_chart);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Scanfi : Single Access Point");
        Description description = new Description();
        description.setText("Scanfi");
        description.setTextColor(Color.WHITE);
        lineChart.setDescription(description);
        lineChart.getLegend().setEnabled(false);
        lineChart.getXAxis().setTextColor(Color.WHITE);
        YAxis axisLeft = lineChart.getAxisLeft();
        // A fixed dBm range, so the scale stays put as points arrive.
        axisLeft.setAxisMinimum(-100f);
        axisLeft.setAxisMaximum(-20f);
        axisLeft.setTextColor(Color.WHITE);
        lineChart.getAxisRight().setDrawLabels(false);
        // A null list gives an empty set in MPAndroidChart; updateData appends to this same set,
        // which the LineData below wraps.
        levels = new LineDataSet(null, "Signal level");
        levels.setDrawCircles(false);
        levels.setDrawValues(false);
        lineChart.setData(new LineData(levels));
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored as a string, so it is parsed; with no value set the delay is 1000 ms. A
        // non-numeric value throws NumberFormatException. Read on every resume, so a change made
        // in settings applies on return.
        scanDelay = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_ScanDelay", "1000"));
        // Registered before startScan, so that scan's broadcast is received.
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Fills the texts at once instead of after the first cycle.
        showConnection();
        wifiManager.startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, new broadcasts no longer reach updateData.
        getActivity().unregisterReceiver(wifiReceiver);
    }

    /**
     * Returns the info so updateData reads the RSSI from the same query that refreshed the texts.
     */
    private WifiInfo showConnection() {
        WifiInfo info = wifiManager.getConnectionInfo();
        ssidText.setText("SSID : " + info.getSSID());
        bssidText.setText("BSSID/MAC : " + info.getBSSID());
        return info;
    }

    final void updateData() {
        // x is scanCount before the increment: the first point sits at 0, the next at 1, so x
        // counts cycles, not time.
        levels.addEntry(new Entry(scanCount++, showConnection().getRssi()));
        // LineData recomputes its bounds from the grown set, then the chart recomputes its axes,
        // before invalidate redraws.
        lineChart.getData().notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
        // Its broadcast re-enters the receiver, closing the loop.
        wifiManager.startScan();
    }
}
