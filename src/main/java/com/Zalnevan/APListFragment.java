/*
 * Lists nearby Wi-Fi access points in a RecyclerView and keeps the list refreshing in a loop.
 * onResume gets the WifiManager, clears the map and registers WifiScanReceiver. Each scan-results
 * broadcast waits scanDelay milliseconds, then calls updateData, whose getAPData task reads the
 * results on a worker thread and files each kept one into apMap by BSSID through addAccessPoint.
 * onPostExecute sorts apMap with sortName by the shared "sort" preference, copies its entries into
 * apList for the adapter and starts the next scan, which brings the next broadcast. The sort
 * buttons only store the preference, and onPause unregisters the receiver.
 */
package com.Zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Meldeto.ConnectedInfoDiag;
import com.Meldeto.OUIAdapter;
import com.Meldeto.WifiListRecycleAdapter;
import com.Ixdavik.AccessPointInfo;
import com.Ixdavik.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class APListFragment extends Fragment {
    /**
     * This map is shared by every instance, and onCreateView fills it from the tables below;
     * refilling does no harm because the same keys get the same values. Keys are frequencies in
     * MHz and values are channel numbers, which scanAccessPoints reads back as Integer.
     */
    static final HashMap freqToChannel = new HashMap<>();
    /**
     * The position is the channel number, so entry i maps to channel i: 2412 gives 1 and 2437
     * gives 6, and 0 maps to channel 0.
     */
    private static int[] freq24h = {0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484};
    /**
     * This array pairs with freq5ch position by position, and both are 60 long to match the fill
     * loop; for example, 5180 is at index 7 and freq5ch[7] is 36.
     */
    private static int[] freq5h = {5035, 5040, 5045, 5055, 5060, 5080, 5170, 5180, 5190, 5200, 5210, 5220, 5230, 5240, 5250, 5260, 5270, 5280, 5290, 5300, 5310, 5320, 5500, 5510, 5520, 5530, 5540, 5550, 5560, 5570, 5580, 5590, 5600, 5610, 5620, 5630, 5640, 5660, 5670, 5680, 5690, 5700, 5710, 5720, 5745, 5755, 5765, 5775, 5785, 5795, 5805, 5825, 4915, 4920, 4925, 4935, 4940, 4945, 4960, 4980};
    private static int[] freq5ch = {7, 8, 9, 11, 12, 16, 34, 36, 38, 40, 42, 44, 46, 48, 50, 52, 54, 56, 58, 60, 62, 64, 100, 102, 104, 106, 108, 110, 112, 114, 116, 118, 120, 122, 124, 126, 128, 132, 134, 136, 138, 140, 142, 144, 149, 151, 153, 155, 157, 159, 161, 165, 183, 184, 185, 187, 188, 189, 192, 196
    };
    Button ssidButton, bssidButton, channelButton, dbButton;
    WifiManager wifiManager;
    /**
     * Holds Map.Entry objects from apMap and is handed to the adapter at construction; afterwards
     * it is only cleared and refilled in place, never reassigned.
     */
    ArrayList apList;
    private View listView, conlayout;
    private RecyclerView list;
    private AccessPointInfo APInfo;
    private int strength;
    private OUIAdapter OUIAdpt = null;
    private TextView connTV, ipTv;
    /**
     * Receives each BSSID added through addAccessPoint and is written from the worker thread.
     */
    private List BSSIDS;
    private SharedPreferences sharedPref;
    private String sortType;
    /**
     * Largest apMap size seen since the last onResume, which resets it to 0.
     */
    int peakCount = 0;
    boolean scanIdle = true;
    /**
     * Keyed by BSSID, so a BSSID seen again overwrites its earlier AccessPointInfo; sortName
     * replaces the map object itself on each pass.
     */
    Map apMap;
    private AdView adContainer;
    /**
     * Number of milliseconds the receiver waits before the next pass, parsed from the string
     * preference pref_ScanDelay, which defaults to 1000.
     */
    int scanDelay;
    Toast sortToast;
    private InterstitialAd mInterstitialAd;
    WifiListRecycleAdapter adapter = null;
    private WifiScanReceiver wifiReceiver;
    /**
     * openOnly and showHidden mirror preferences read in onCreateView and onResume; needsRefresh
     * is set by the sort buttons and when apMap grows past peakCount, and cleared after each list
     * rebuild.
     */
    Boolean openOnly = false, showHidden = false, needsRefresh = true;

    /**
     * @return Security type: 1 WEP, 2 PSK, 3 EAP, 0 open
     */
    static int getSecurity(ScanResult wifiInfo) {
        // The checks run in this order using case-sensitive substring search, so capabilities
        // holding both PSK and EAP yield 2.
        if (wifiInfo.capabilities.contains("WEP")) {
            return 1;
        } else if (wifiInfo.capabilities.contains("PSK")) {
            return 2;
        } else if (wifiInfo.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    /**
     * Sorts the access points by the current "sort" preference
     */
    public static LinkedHashMap sortName(Map mp) {
        // Copies the entries into a list so they can be sorted; keys are BSSIDs and values are
        // AccessPointInfo.
        List list = new ArrayList(mp.entrySet());
        // The comparator rereads the "sort" preference on every comparison, so a button press
        // changes the order at the next sort with no other state involved.
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (AppConstants.sPref.getString("sort", "db").equals("ssid")) {
                    return ((AccessPointInfo) ((Map.Entry) (o1)).getValue()).SSID.compareToIgnoreCase(((AccessPointInfo) ((Map.Entry) (o2)).getValue()).SSID);
                } else if (AppConstants.sPref.getString("sort", "db").equals("bssid")) {
                    return ((AccessPointInfo) ((Map.Entry) (o1)).getValue()).BSSID.compareToIgnoreCase(((AccessPointInfo) ((Map.Entry) (o2)).getValue()).BSSID);
                } else if (AppConstants.sPref.getString("sort", "db").equals("db")) {
                    // Sorts by strength, strongest first: for -40 against -70 it returns 40 - 70 =
                    // -30, so -40 comes first.
                    return  -((AccessPointInfo) ((Map.Entry) (o1)).getValue()).Strength + ((AccessPointInfo) ((Map.Entry) (o2)).getValue()).Strength;
                } else if (AppConstants.sPref.getString("sort", "db").equals("ch")) {
                    // Sorts by channel in ascending order; channel numbers are small, so the
                    // subtraction cannot overflow.
                    return ((AccessPointInfo) ((Map.Entry) (o1)).getValue()).Channel - ((AccessPointInfo) ((Map.Entry) (o2)).getValue()).Channel;
                }
                // Any other stored value falls back to strength order.
                return  -((AccessPointInfo) ((Map.Entry) (o1)).getValue()).Strength + ((AccessPointInfo) ((Map.Entry) (o2)).getValue()).Strength;
            }
        });
        // A LinkedHashMap keeps insertion order, so the sorted order survives into the returned
        // map.
        LinkedHashMap temp = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            temp.put(entry.getKey(), entry.getValue());
        }
        return temp;
    }

    /**
     * Update AP Data
     */
    final void updateData() {
        // One pass at a time: passes share apMap, BSSIDS and APInfo.
        new getAPData(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Add a new AP
     */
    final void addAccessPoint(ScanResult wifiInfo, String SSID, int channel, int hidden) {
        // Runs on the getAPData worker thread, so BSSIDS, APInfo and strength are written off the
        // main thread.
        BSSIDS.add(wifiInfo.BSSID);
        APInfo = new AccessPointInfo();
        APInfo.SSID = SSID;
        APInfo.Capabilities = wifiInfo.capabilities;
        APInfo.BSSID = wifiInfo.BSSID;
        try {
            // The first 8 characters of a colon-separated BSSID, such as aa:bb:cc from
            // aa:bb:cc:dd:ee:ff, are its first three octets; any exception from the substring or
            // the lookup falls back to "Unknown".
            APInfo.Vendor = OUIAdapter.getVendor(wifiInfo.BSSID.substring(0, 8),getContext());
        } catch (Exception e) {
            APInfo.Vendor = "Unknown";
        }
        // level is the signal in dBm, a negative number that is stronger the nearer it is to zero;
        // the db sort relies on this.
        APInfo.Strength = wifiInfo.level;
        APInfo.frequency = wifiInfo.frequency;
        strength = wifiInfo.level;
        // The caller has already resolved channel from freqToChannel; hidden is 1 for the
        // Unknown/Hidden label and 0 otherwise.
        APInfo.Channel = channel;
        APInfo.hidden = hidden;
        APInfo.security_type = getSecurity(wifiInfo);
        // The main thread sorts and clears apMap under the same lock.
        synchronized (this) { apMap.put(wifiInfo.BSSID, APInfo); }
    }

    /**
     * Set layout, initialize variables
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        listView = layoutinflater.inflate(R.layout.fragment_list_view, viewgroup, false);
        conlayout = listView.findViewById(R.id.ll1);
        list = listView.findViewById(R.id.list);
        ssidButton = listView.findViewById(R.id.ssidSort);
        bssidButton = listView.findViewById(R.id.bssidSort);
        channelButton = listView.findViewById(R.id.chSort);
        dbButton = listView.findViewById(R.id.dbSort);
        connTV = listView.findViewById(R.id.textView7);
        ipTv = listView.findViewById(R.id.textView13);
        OUIAdpt = new OUIAdapter();
        apList = new ArrayList();
        BSSIDS = new ArrayList();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Scanfi : List View");
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        openOnly = sharedPref.getBoolean("pref_owifi", false);
        showHidden = sharedPref.getBoolean("pref_hiddenssid", false);
        // A pref_ScanDelay string that is not a number makes parseInt throw NumberFormatException
        // here, and again in onResume.
        scanDelay = Integer.parseInt(sharedPref.getString("pref_ScanDelay", "1000"));
        // AppConstants.sPref and editor must be assigned before this runs, because AppConstants
        // itself never assigns them.
        sortType = AppConstants.sPref.getString("sort", "db");
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        // apMap must exist before updateData starts a pass, since addAccessPoint and onPostExecute
        // use it.
        apMap = new HashMap();
        updateData();
        // Highlights the stored sort; any value other than ssid, bssid or db lights the channel
        // button.
        Button t = sortType.equals("ssid") ? ssidButton : (sortType.equals("bssid") ? bssidButton : (sortType.equals("db") ? dbButton : channelButton));
        t.setTextColor(Color.GREEN);
        wifiReceiver = new WifiScanReceiver(this);
        adapter = new WifiListRecycleAdapter(apList);
        // The loop bounds equal the array lengths, 15 and 60; if a table changes length, its bound
        // must change too, or the loop throws ArrayIndexOutOfBoundsException or skips entries.
        for (int i = 0; i < 15; i++) {
            freqToChannel.put(freq24h[i], i);
        }
        for (int i = 0; i < 60; i++) {
            freqToChannel.put(freq5h[i], freq5ch[i]);
        }
        adContainer = listView.findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adContainer.loadAd(adRequest);
        // The interstitial is loaded here and shown only from onPause, once enough pauses have
        // been counted.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequestI = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        mInterstitialAd.loadAd(adRequestI);
        // A single Toast is built once and reused by all four sort buttons.
        sortToast = Toast.makeText(getActivity(), "Sorting Information,please wait...", Toast.LENGTH_SHORT);
        sortToast.setGravity(Gravity.CENTER, 0, 0);
        // Tapping the connection row opens ConnectedInfoDiag with the current wifiManager, which
        // onResume assigns.
        conlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConnectedInfoDiag(getActivity(), wifiManager).show();
            }
        });
        ssidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sort button commits its key at once and recolors the four buttons so that
                // only its own is green; the list order changes at the next onPostExecute, when
                // sortName reads the key.
                AppConstants.editor.putString("sort", "ssid");
                AppConstants.editor.commit();
                ssidButton.setTextColor(Color.GREEN);
                bssidButton.setTextColor(Color.WHITE);
                channelButton.setTextColor(Color.WHITE);
                dbButton.setTextColor(Color.WHITE);
                needsRefresh = true;
                sortToast.show();
            }
        });
        bssidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.editor.putString("sort", "bssid");
                AppConstants.editor.commit();
                ssidButton.setTextColor(Color.WHITE);
                bssidButton.setTextColor(Color.GREEN);
                channelButton.setTextColor(Color.WHITE);
                dbButton.setTextColor(Color.WHITE);
                needsRefresh = true;
                sortToast.show();
            }
        });
        channelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.editor.putString("sort", "ch");
                AppConstants.editor.commit();
                ssidButton.setTextColor(Color.WHITE);
                bssidButton.setTextColor(Color.WHITE);
                channelButton.setTextColor(Color.GREEN);
                dbButton.setTextColor(Color.WHITE);
                sortToast.show();
                needsRefresh = true;
            }
        });
        dbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.editor.putString("sort", "db");
                AppConstants.editor.commit();
                ssidButton.setTextColor(Color.WHITE);
                bssidButton.setTextColor(Color.WHITE);
                channelButton.setTextColor(Color.WHITE);
                dbButton.setTextColor(Color.GREEN);
                sortToast.show();
                needsRefresh = true;
            }
        });
        list.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adContainer.destroy();
        // Clears the shared status flag when the fragment is destroyed.
        AppConstants.editor.putBoolean("status", false);
        AppConstants.editor.commit();
    }

    /**
     * Static nested class that holds its fragment explicitly; one instance is registered in
     * onResume and unregistered in onPause.
     */
    public static class WifiScanReceiver extends BroadcastReceiver {
        final APListFragment fragment;

        public WifiScanReceiver(APListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // new Handler() binds to the looper of the thread running onReceive, which is the main
            // thread for a receiver registered without a handler, so updateData runs there; with a
            // delay of 1000, the next pass starts one second after the broadcast.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fragment.updateData();
                }
            }, fragment.scanDelay);
        }
    }

    /**
     * Handles one scan pass: doInBackground collects results into apMap off the main thread, and
     * onPostExecute rebuilds the list on the main thread.
     */
    class getAPData extends AsyncTask {

        private APListFragment fragment;
        private String scanAccessPoints() {
            try {
                // Any exception inside this try ends the pass early and is only printed; entries
                // already added stay in apMap, and onPostExecute still runs because null is
                // returned normally.
                List scanResults = fragment.wifiManager.getScanResults();
                // Passing the results through a HashSet drops those equal under ScanResult's
                // equals and loses the scan order, which sortName later replaces.
                Set mySet = new HashSet(scanResults);
                List<ScanResult> newList = new ArrayList<ScanResult>(mySet);
                Iterator iterator = newList.iterator();
                // totalCount counts every result, including those skipped below, and is passed to
                // publishProgress.
                int totalCount = 0;
                while (iterator.hasNext()) {
                    ScanResult wifiInfo = (ScanResult) iterator.next();
                    totalCount++;
                    // A frequency missing from the map, such as a 6 GHz one, counts as channel -1.
                    int channel = APListFragment.freqToChannel.containsKey(wifiInfo.frequency) ? (Integer) APListFragment.freqToChannel.get(wifiInfo.frequency) : -1;
                    // Results with no known channel are skipped entirely, whatever the other
                    // filters say.
                    if (channel < 0) {
                        continue;
                    }
                    // When openOnly is set, only results for which getSecurity returns 0 pass; a
                    // "[WPA2-PSK-CCMP][ESS]" network, for example, gives 2 and is skipped. In
                    // either branch, an empty SSID is added as Unknown/Hidden with hidden set to
                    // 1, and only when showHidden is set.
                    if (fragment.openOnly) {
                        if (getSecurity(wifiInfo) == 0) {
                            if (wifiInfo.SSID.equals("")) {
                                if (fragment.showHidden) {
                                    fragment.addAccessPoint(wifiInfo, "Unknown/Hidden", channel, 1);
                                }
                            } else {
                                fragment.addAccessPoint(wifiInfo, wifiInfo.SSID, channel, 0);
                            }
                        }
                    } else if (wifiInfo.SSID.equals("")) {
                        if (fragment.showHidden) {
                            fragment.addAccessPoint(wifiInfo, "Unknown/Hidden", channel, 1);
                        }
                    } else {
                        fragment.addAccessPoint(wifiInfo, wifiInfo.SSID, channel, 0);
                    }
                }
                publishProgress(totalCount);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Repeats the onPostExecute steps but replaces apMap without the fragment lock, so it must
         * not overlap a pass that is still adding entries.
         */
        private void updateList() {
            if (fragment.peakCount < fragment.apMap.size()) {
                fragment.peakCount = fragment.apMap.size();
                fragment.needsRefresh = true;
            }
            fragment.apList.clear();
            fragment.apMap = APListFragment.sortName(fragment.apMap);
            fragment.apList.addAll(fragment.apMap.entrySet());
            fragment.adapter.notifyDataSetChanged();
            fragment.needsRefresh = false;
            fragment.scanIdle = true;
            try {
                fragment.wifiManager.startScan();
            } catch (Exception e) {

            }
        }

        getAPData(APListFragment fragment) {
            this.fragment = fragment;
        }

        protected Object doInBackground(Object aobj[]) {
            return scanAccessPoints();
        }

        protected void onProgressUpdate(Object aobj[]) {
        }

        protected void onPostExecute(Object obj) {
            // Example: if the last peak was 5 and this pass leaves 7 entries, peakCount becomes 7.
            if (fragment.peakCount < fragment.apMap.size()) {
                fragment.peakCount = fragment.apMap.size();
                fragment.needsRefresh = true;
            }
            fragment.apList.clear();
            // sortName returns a new map, so the swap and the copy happen under the fragment lock
            // that addAccessPoint and onResume also take; otherwise a put racing the swap could
            // land in the discarded map.
            synchronized (fragment) {
                fragment.apMap = APListFragment.sortName(fragment.apMap);
                fragment.apList.addAll(fragment.apMap.entrySet());
            }
            // Runs after apList is refilled, so the adapter redraws in the new order.
            fragment.adapter.notifyDataSetChanged();
            fragment.needsRefresh = false;
            fragment.scanIdle = true;
            // Starting the next scan keeps the loop going: its results broadcast reaches
            // WifiScanReceiver, which schedules the next pass. If startScan throws, the error is
            // ignored, and no new pass starts until another broadcast arrives.
            try {
                fragment.wifiManager.startScan();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wifiReceiver != null) {
            // Pairs with registerReceiver in onResume; after this, new broadcasts schedule no
            // passes, though a delayed post already queued can still run one.
            getActivity().unregisterReceiver(wifiReceiver);
        }
        if (adContainer != null)
            adContainer.pause();
        // close_count counts pauses: stored values 0 to 4 are incremented, and when it reaches 5
        // the next pause resets it to 0 and shows the interstitial if it is loaded. So at most
        // every sixth pause shows it.
        int closeCount = AppConstants.sPref.getInt("close_count", 0);
        if (closeCount > 4) {
            AppConstants.editor.putInt("close_count", 0);
            AppConstants.editor.commit();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else {
            AppConstants.editor.putInt("close_count", ++closeCount);
            AppConstants.editor.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched from the application context on every resume; scanAccessPoints, the connection
        // dialog and startScan all read this field.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Requests a scan so that a results broadcast can restart the update loop once the
        // receiver below is registered.
        wifiManager.startScan();
        adContainer.resume();
        // Drops entries from before the pause, so the list shows only points from scans made after
        // resuming; peakCount restarts along with it.
        synchronized (this) { apMap.clear(); }
        peakCount = 0;
        // The preferences are reread here so that changes made while the fragment was paused apply
        // to the next pass.
        openOnly = sharedPref.getBoolean("pref_owifi", false);
        showHidden = sharedPref.getBoolean("pref_hiddenssid", false);
        scanDelay = Integer.parseInt(sharedPref.getString("pref_ScanDelay", "1000"));
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        connTV.setText("Connected to : " + wifiManager.getConnectionInfo().getSSID() + " [ MAC: " + wifiManager.getConnectionInfo().getBSSID() + " ]");
        // formatIpAddress expects the address as an int in little-endian byte order, which is how
        // DhcpInfo stores it.
        ipTv.setText("IP Address : " + Formatter.formatIpAddress(wifiManager.getDhcpInfo().ipAddress) + " Link Speed : " + wifiManager.getConnectionInfo().getLinkSpeed() + " Mbps");
    }
}
