/*
 * Shows each access point from the latest Wi-Fi scan as a triangle on a channel axis, peaking at
 * its signal level. onCreateView sets up the chart, the maps and the static frequency-to-channel
 * tables, then calls updateData. updateData picks the 2.4 or 5 GHz table from the toggle, clears
 * the point map and runs ChannelSpreadDataTask, which calls createSetsForDifferentBands and
 * getSecurity and reads the package-private fields directly. onResume registers the scan receiver
 * and reloads settings, onPause unregisters it, and while registered each scan result leads to
 * another updateData.
 */
package com.Zalnevan;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.Ixdavik.AppConstants;
import com.ScanFi.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ChannelSpreadFragment extends Fragment {

	WifiManager wifiManager;
	LineChart chart;
	private View RTView;
	List<ILineDataSet> dataSets;
	/**
	 * BSSID to its list of three chart entries, rebuilt on each pass.
	 */
	HashMap pointsByBssid;
	/**
	 * BSSID to the label drawn for it, ?? for a shown hidden network.
	 */
	HashMap ssidByBssid;
	Boolean showOpenOnly = Boolean.FALSE;
	Boolean showHiddenSsid = Boolean.FALSE;
	private AdView adContainer;
    private InterstitialAd mInterstitialAd;
	/**
	 * Milliseconds the receiver waits after a scan broadcast before refreshing, read from settings
	 * in onResume.
	 */
	int scanDelay;
	/**
	 * Color components from 100 to 255, keyed by BSSID and by BSSID with 1 or 2 appended.
	 */
	HashMap colorByBssid;
	Random random = new Random();
	private ToggleButton ghzTog;

	/**
	 * Static and read by the update task. It maps a frequency in MHz to a channel x value, and
	 * updateData swaps it for the map of the selected band.
	 */
	static HashMap activeChannels = new HashMap();
	private ChannelSpreadScanReceiver wifiReceiver;

	/**
	 * 2.4GHz center frequency for channel[i], zero based.
	 */
	private static int[] freq24h = new int[] { 0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484 };

	/**
	 * 5 GHz center frequencies in MHz, paired by index with freq5ch; both hold 60 values, matching
	 * the fill loop in onCreateView.
	 */
	private static int[] freq5h = new int[] { 5035, 5040, 5045, 5055, 5060, 5080, 5170, 5180, 5190, 5200, 5210, 5220, 5230, 5240, 5250, 5260, 5270, 5280, 5290, 5300, 5310, 5320, 5500, 5510, 5520, 5530, 5540, 5550, 5560, 5570, 5580, 5590, 5600, 5610, 5620, 5630, 5640, 5660, 5670, 5680, 5690, 5700, 5710, 5720, 5745, 5755, 5765, 5775, 5785, 5795, 5805, 5825, 4915, 4920, 4925, 4935, 4940, 4945, 4960, 4980 };

	/**
	 * 5GHz channel number for the frequency at the same index in freq5h.
	 */
	private static int[] freq5ch = new int[] { 7, 8, 9, 11, 12, 16, 34, 36, 38, 40, 42, 44, 46, 48, 50, 52, 54, 56, 58, 60, 62, 64, 100, 102, 104, 106, 108, 110, 112, 114, 116, 118, 120, 122, 124, 126, 128, 132, 134, 136, 138, 140, 142, 144, 149,
			151, 153, 155, 157, 159, 161, 165, 183, 184, 185, 187, 188, 189, 192, 196 };

	/**
	 * Frequency in MHz to 5 GHz channel number, for example 5180 to 36; filled in onCreateView.
	 */
	private static HashMap channelsFrequency5H = new HashMap();
	/**
	 * Frequency in MHz to its index in freq24h, so 2412 maps to 1 and 2484 to 14; the leading 0
	 * only pads index 0.
	 */
	private static HashMap channelsFrequency24H = new HashMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		RTView = inflater.inflate(R.layout.channel_spread, container, false);
		chart = RTView.findViewById(R.id.chart1);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Scanfi : Channel Spread");
		XAxis xAxis;
		Description d = new Description();
		d.setText("Scanfi");
		d.setTextColor(Color.WHITE);
		chart.setDescription(d);
		Legend l = chart.getLegend();
		l.setEnabled(false);
		xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		xAxis.setTextColor(Color.WHITE);
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTextColor(Color.WHITE);
		// The y axis spans levels from -100 to -20, and -100 is also the base of every plotted
		// triangle.
		leftAxis.setAxisMaximum(-20);
		leftAxis.setAxisMinimum(-100);
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawLabels(false);
		ghzTog = RTView.findViewById(R.id.ghz_tog);
		AppConstants.editor.putBoolean("status", true);
		AppConstants.editor.commit();

		pointsByBssid = new HashMap();
		ssidByBssid = new HashMap();
		colorByBssid = new HashMap();
		wifiReceiver = new ChannelSpreadScanReceiver(this);
		wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		dataSets = new ArrayList<>();

		if (!wifiManager.is5GHzBandSupported())
			ghzTog.setVisibility(View.GONE);
		else
			ghzTog.setVisibility(View.VISIBLE);

		this.adContainer = this.RTView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        this.adContainer.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
		int i;
		// Refilled on every view creation; repeated puts overwrite the same keys, so the static
		// maps keep one entry per frequency.
		for (i = 0; i < 15; i++) {
			channelsFrequency24H.put(freq24h[i], i);
		}
		for (i = 0; i < 60; i++) {
			channelsFrequency5H.put(freq5h[i], freq5ch[i]);
		}
		// The tables must be filled before this call, since updateData copies one of them into
		// activeChannels.
		updateData();
		return RTView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// close_count rises by one per pause up to 5. The pause that reads 5 resets it and shows
		// the interstitial if it is loaded, so the ad comes at most on every sixth pause.
		int click_count = AppConstants.sPref.getInt("close_count", 0);
        if (click_count > 4) {
            AppConstants.editor.putInt("close_count", 0);
            if (this.mInterstitialAd.isLoaded())
                this.mInterstitialAd.show();
        } else {
            AppConstants.editor.putInt("close_count", click_count + 1);
        }
        AppConstants.editor.commit();
		// Pairs with the registration in onResume.
		getActivity().unregisterReceiver(wifiReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			wifiManager.startScan();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getActivity().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity());

		showOpenOnly = share.getBoolean("pref_owifi", false);
		showHiddenSsid = share.getBoolean("pref_hiddenssid", false);
		// Stored as a string preference and parsed to the milliseconds used by postDelayed.
		scanDelay = Integer.parseInt(share.getString("pref_ScanDelay", "1000"));

		chart.invalidate();
		// Drops points from before the pause; the next updateData rebuilds them.
		pointsByBssid.clear();
	}

	/**
	 * Selects the channel map and x range from the toggle, then has the task build the chart data.
	 * Any exception is ignored.
	 */
	final void updateData() {
		try {
			pointsByBssid.clear();

			// 5 GHz x values are channel numbers, 7 to 196 in the table; 2.4 GHz x values are
			// indices 1 to 14.
			if (ghzTog.isChecked()) {
				activeChannels.clear();
				activeChannels.putAll(channelsFrequency5H);
				chart.getXAxis().setAxisMaximum(200);
				chart.getXAxis().setAxisMinimum(7);
				chart.getXAxis().setLabelCount(12);
			} else {
				activeChannels.clear();
				activeChannels.putAll(channelsFrequency24H);
				chart.getXAxis().setAxisMaximum(14);
				chart.getXAxis().setAxisMinimum(-1);
				chart.getXAxis().setLabelCount(11);
			}

			new ChannelSpreadDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses or creates the BSSID's list, clears it and fills three points, so a BSSID seen twice
	 * in one pass keeps only its last result. Triangles reach 10 either side on 5 GHz and 2 on 2.4
	 * GHz.
	 */
	final void createSetsForDifferentBands(ScanResult result, int ch) {
		if (ghzTog.isChecked()) {
			if (pointsByBssid.containsKey(result.BSSID))
				((List) pointsByBssid.get(result.BSSID)).clear();
			else {
				pointsByBssid.put(result.BSSID, new ArrayList<Entry>());
			}
			createPlotPoints(ch, 10, result.level, result.BSSID);

		} else {
			if (!pointsByBssid.containsKey(result.BSSID)) {
				pointsByBssid.put(result.BSSID, new ArrayList<Entry>());
			} else {
				((List) pointsByBssid.get(result.BSSID)).clear();
			}
			createPlotPoints(ch, 2, result.level, result.BSSID);
		}
	}

	/**
	 * Plots a triangle with base points at -100 on both sides of the channel and the peak at the
	 * level. Example: channel 6 at -55 with diff 2 gives (4,-100), (6,-55), (8,-100).
	 */
	private void createPlotPoints(int centerFreq, int diff, int level, String BSSID) {
		((List) pointsByBssid.get(BSSID)).add(new Entry(centerFreq - diff, -100f));
		((List) pointsByBssid.get(BSSID)).add(new Entry(centerFreq, level));
		((List) pointsByBssid.get(BSSID)).add(new Entry(centerFreq + diff, -100f));

	}

	/**
	 * Checks the capabilities text for WEP, then PSK, then EAP, and returns 1, 2 or 3 for the
	 * first found, else 0, which the task treats as open. Example: a string holding WPA2-PSK
	 * returns 2.
	 */
	static int getSecurity(ScanResult result) {
		if (result.capabilities.contains("WEP")) {
			return 1;
		} else if (result.capabilities.contains("PSK")) {
			return 2;
		} else if (result.capabilities.contains("EAP")) {
			return 3;
		}
		return 0;
	}
}
