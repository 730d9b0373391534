/*
 * Runs a Wi-Fi site survey screen. A grid shows saved surveys after a "New" tile. Opening one lays
 * a floor map over the grid, and each long press on the map drops a pin that records the signal
 * level of one chosen access point. Scan results reach WifiScanReceiver, which waits scanDelay
 * milliseconds and calls updateData. updateData fills the access point picker, completes any
 * pending pin and requests the next scan, so the cycle runs for as long as the receiver stays
 * registered. Surveys and their pins are stored in two SQLite tables keyed by SURVEY_ID, and the
 * callbacks share selectedSsid, primaryKey, the last touch point and the pinPending and
 * selectingAccessPoint flags.
 */
package com.Zalnevan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.Meldeto.SurveyGridAdapter;
import com.Meldeto.SurveyMapDbHelper;
import com.Ixdavik.AppConstants;
import com.Ixdavik.SurveyInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiSurveyFragment extends Fragment{
    private Spinner apListSpinner;
    GridView surveyGrid;
    /**
     * Views of the pin that createPin made last. updateData writes the measured level into pin_tv
     * and recolors pin_img, so a pending reading lands on whichever pin was created most recently.
     */
    private View pin_drop;
    private ImageView pin_img;
    private TextView pin_tv;
    private SurveyMapDbHelper surveyMapDbHelper;
    private RelativeLayout survey_view;
    View surveyView;
    RelativeLayout surveyContainer;
    SurveyGridAdapter surveyGridAdapter;
    /**
     * Milliseconds that WifiScanReceiver waits before calling updateData. onResume reads it from
     * the pref_ScanDelay preference, with 1000 when that is unset.
     */
    int scanDelay;
    /**
     * When this is null while selectingAccessPoint is set, updateData builds a new adapter over
     * accessPointList and gives it to the spinner.
     */
    ArrayAdapter accessPointAdapter = null;
    /**
     * Maps a frequency in MHz to a channel number. onCreateView fills it from freq24h, where the
     * index is the channel, and from the paired freq5h and freq5ch arrays.
     */
    private static HashMap channelsFrequency = new HashMap();
    /**
     * Set in onCreateView and returned by getInstance.
     */
    static public WifiSurveyFragment wifiSurveyFragment;
    /**
     * pinPending is set by a long press and cleared once a scan result for selectedSsid fills the
     * pin. selectingAccessPoint is true while the picker dialog is open, and updateData touches
     * the spinner only then.
     */
    Boolean pinPending = false, selectingAccessPoint = false;
    /**
     * Label of the chosen access point, either "SSID - BSSID" or "Unknown/Hidden - BSSID".
     * updateData matches scan results against it, and it is stored in the SSID_BSSID column.
     */
    String selectedSsid;
    private View WifiSurveyView;
    /**
     * accessPointList backs the spinner and keeps its placeholder at index 0. seenBssids keeps a
     * BSSID from being listed twice across scan passes. surveyList backs the grid, with the "New"
     * tile at index 0.
     */
    List accessPointList,seenBssids,surveyList;
    WifiManager wifiManager;
    private AdView adContainer;
    private WifiScanReceiver wifiReceiver;
    private Boolean wifisurveyfirststart = false;
    /**
     * primaryKey is the SURVEY_ID of the open survey. touchX and touchY hold the last ACTION_DOWN
     * point on the map; they set where a pin is placed and are stored with its row.
     */
    private int primaryKey; int touchX = 0, touchY = 0;
    /**
     * Both are read from preferences in onResume. hiddenwifi lists networks with an empty SSID,
     * and openwifi restricts the list to networks without WEP, PSK or EAP.
     */
    private Boolean hiddenwifi = false, openwifi = false;
    /**
     * The index is the channel number. For example, index 6 holds 2437, so 2437 maps to channel 6;
     * index 0 holds 0.
     */
    private static int[] freq24h = {0, 2412, 2417, 2422, 2427,
            2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484};
    /**
     * freq5h and freq5ch each have 60 entries and are paired by index. For example, index 7 pairs
     * 5180 with 36.
     */
    private static int[] freq5h = {5035, 5040, 5045, 5055, 5060, 5080, 5170,
            5180, 5190, 5200, 5210, 5220, 5230, 5240, 5250, 5260, 5270, 5280,
            5290, 5300, 5310, 5320, 5500, 5510, 5520, 5530, 5540, 5550, 5560, 5570, 5580,
            5590, 5600, 5610, 5620, 5630, 5640, 5660, 5670, 5680, 5690, 5700,
            5710, 5720, 5745, 5755, 5765, 5775, 5785, 5795, 5805, 5825, 4915,
            4920, 4925, 4935, 4940, 4945, 4960, 4980};
    private static int[] freq5ch = {7, 8, 9, 11, 12, 16, 34, 36, 38, 40, 42, 44,
            46, 48, 50, 52, 54, 56, 58, 60, 62, 64, 100, 102, 104, 106, 108, 110,
            112, 114, 116, 118, 120, 122, 124, 126, 128, 132, 134, 136, 138, 140,
            142, 144, 149, 151, 153, 155, 157, 159, 161, 165, 183, 184, 185, 187,
            188, 189, 192, 196};
    /**
     * Passed as the default sets to getStringSet in onResume.
     */
    private static Set USch24Hdef = new HashSet(Arrays.asList("CH# 1 (2412 MHz)",
            "CH# 2 (2417 MHz)", "CH# 3 (2422 MHz)", "CH# 4 (2427 MHz)",
            "CH# 5 (2432 MHz)", "CH# 6 (2437 MHz)", "CH# 7 (2442 MHz)", "CH# 8 (2447 MHz)",
            "CH# 9 (2452 MHz)", "CH# 10 (2457 MHz)", "CH# 11 (2462 MHz)", "CH# 12 (2467 MHz)",
            "CH# 13 (2472 MHz)", "CH# 14 (2484 MHz)"));
    private static Set USch5Hdef = new HashSet(Arrays.asList("CH# 36 (5180 MHz)",
            "CH# 38 (5190 MHz)", "CH# 40 (5200 MHz)", "CH# 42 (5210 MHz)",
            "CH# 44 (5220 MHz)", "CH# 46 (5230 MHz)", "CH# 48 (5240 MHz)",
            "CH# 149 (5745 MHz)", "CH# 151 (5755 MHz)", "CH# 153 (5765 MHz)",
            "CH# 155 (5775 MHz)", "CH# 157 (5785 MHz)", "CH# 159 (5795 MHz)",
            "CH# 161 (5805 MHz)", "CH# 165 (5825 MHz)"));
    private static Set usChannels24GHz;
    private static Set usChannels5GHz;

    private HashMap ssidtobssid;

    /**
     * Built in onCreateView. checkPermissions shows it when a rationale should be given, and its
     * positive button repeats the request with code 1000.
     */
    private AlertDialog.Builder permissionDialog;

    //  Load a new floor map from storage.
    final void LoadNewPlan() {
        // Request code 1 is the code onActivityResult checks before it resolves the picked image
        // to a path and starts a survey on it.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

     /**
      * Opens the survey overlay. FloorURL is a file path, or "default" for the built-in map. When
      * Existing is true, key becomes primaryKey. When it is false, a new id is made, stored in
      * SurveyMapData and appended to surveyList. Either way the stored pins for primaryKey are
      * drawn at the end.
      */
     final void StartSurvey(String FloorURL, boolean Existing, int key) {

        Drawable floor_map;
        // "default" skips decoding. If decodeFile returns null, a toast shows and the default map
        // is used, so the survey still opens.
        if (!(FloorURL.equals("default"))) {
            Bitmap Floor_bitmap;
            Floor_bitmap = BitmapFactory.decodeFile(FloorURL);
            if (Floor_bitmap != null) {
                floor_map = new BitmapDrawable(Floor_bitmap);
            } else {
                Toast.makeText(getActivity(), "There was an error loading from gallery, make sure your have allowed Scanfi to access your external storage.Loading the default floor map.", Toast.LENGTH_SHORT).show();
                floor_map = getResources().getDrawable(R.drawable.default_map);
            }
        } else
            floor_map = getResources().getDrawable(R.drawable.default_map);

        // A new overlay is inflated on every call, and the surveyView field is replaced.
        // updateData and the close button then work on the latest overlay.
        surveyView = getLayoutInflater().inflate(R.layout.fragment_survey_map, null);
        TextView heading = surveyView.findViewById(R.id.ssid_name);
        heading.setText(selectedSsid);
        survey_view = surveyView.findViewById(R.id.Survey_view);
        survey_view.setBackground(floor_map);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        SecureRandom random = new SecureRandom();
        if (!Existing) {
            // nextInt(100000) gives 0 to 99999, for example 4821. It is kept both as the int key
            // and as the string Survey_ID, which the grid item click later turns back into an int
            // with Integer.parseInt.
            int surveyId = random.nextInt(100000);
            primaryKey = surveyId;
            WriteMapDataToDatabase(surveyId, FloorURL);
            SurveyInfo temp = new SurveyInfo();
            temp.SSID_BSSID = selectedSsid;
            temp.floor_plan = FloorURL;
            temp.Survey_ID = primaryKey + "";
            surveyList.add(temp);
        } else
            primaryKey = key;
        Button close = surveyView.findViewById(R.id.back_btn);
        close.setWidth(50);
        close.setHeight(50);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grid is refreshed on close so that a survey appended to surveyList in this
                // call shows as a tile. An adapter is created first if there is none.
                if (surveyGridAdapter == null) {
                    surveyGridAdapter = new SurveyGridAdapter(getActivity(), surveyList);
                    surveyGrid.setAdapter(surveyGridAdapter);
                } else
                    surveyGridAdapter.notifyDataSetChanged();
                surveyContainer.removeView(surveyView);
                Toast a = Toast.makeText(getActivity(), "Survey Closed!", Toast.LENGTH_SHORT);
                a.setGravity(Gravity.CENTER, 0, 0);
                a.show();
            }
        });
        surveyView.setLayoutParams(params);
        // Added on top of the grid inside surveyContainer; the close button removes it again.
        surveyContainer.addView(surveyView);

        // Records the point only on ACTION_DOWN and returns false so the event goes on. The long
        // click below can still fire, and since OnLongClickListener gets no coordinates, it reads
        // touchX and touchY instead.
        surveyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchX = (int) motionEvent.getX();
                    touchY = (int) motionEvent.getY();
                }
                return false;
            }
        });
        surveyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The order matters. The flag is set and a scan is requested, and only then is the
                // "??" placeholder pin created. When updateData later completes the reading,
                // pin_tv and pin_img refer to this pin.
                pinPending = true;
                wifiManager.startScan();
                createPin(touchX, touchY, "??");
                return true;
            }
        });
        // For a resumed survey this redraws its saved pins; for a new id it loads whatever rows
        // already carry that id.
        ReadFromDataBase(primaryKey + "");

    }

     /**
      * Shows the access point picker dialog. "Use default" starts a survey on the built-in map,
      * "Load new" opens the gallery, and "Cancel" closes it. Every button clears
      * selectingAccessPoint so updateData stops changing the spinner.
      */
     private void NewSurvey() {
        // The placeholder goes in first, at index 0. Selection mode is switched on before updateData,
        // so results already available are listed right away after it, once the spinner has its
        // adapter.
        accessPointList.add("Scanning for Access Points..");
        selectingAccessPoint = true;
        View listView_ssids = getLayoutInflater().inflate(R.layout.wifi_survey_ssid_selector, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setView(listView_ssids);
        apListSpinner = listView_ssids.findViewById(R.id.ssid_spinner);
        accessPointAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, accessPointList);
        apListSpinner.setAdapter(accessPointAdapter);
        updateData();
        apListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a missing item before selectedSsid is replaced; a position with a
                // null item keeps the previous selection.
                if (i <=adapterView.getCount()&&adapterView.getItemAtPosition(i) !=null  ) {
                    selectedSsid = adapterView.getItemAtPosition(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        builder.setMessage("Please select a floor plan and SSID to start the survey!");
        final Toast toast = Toast.makeText(getContext(), "Please select an access point", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        builder.setPositiveButton("Load new", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                selectingAccessPoint = false;
                // An empty selection or either placeholder label is refused. Only the toast shows,
                // and the lists are left as they are.
                if(selectedSsid.equals("") || selectedSsid.equals("Tap To Select an Access Point") || selectedSsid.equals("Scanning for Access Points.."))
                    toast.show();
                else {
                    toast.setText("New Survey Started");
                    toast.show();
                    // Dropping the adapter and emptying both lists lets the next picker start
                    // fresh, and the same access points can be listed again.
                    accessPointAdapter = null;accessPointList.clear(); seenBssids.clear();
                    LoadNewPlan();
                }
            }
        });
        builder.setNeutralButton("Use default", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                selectingAccessPoint = false;
                if(selectedSsid.equals("") || selectedSsid.equals("Tap To Select an Access Point") || selectedSsid.equals("Scanning for Access Points.."))
                    toast.show();

                else {
                    toast.setText("New Survey Started");
                    toast.show();
                    accessPointAdapter = null;accessPointList.clear(); seenBssids.clear();
                    StartSurvey("default", false, 0);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                selectingAccessPoint = false;
                // Cancelling also empties the lists, so a later NewSurvey begins with only its
                // placeholder.
                accessPointAdapter = null;accessPointList.clear(); seenBssids.clear();
            }
        });
        builder.create().show();
    }


    /**
     * Draws one pin for each stored point of a survey. Indexes 1, 2 and 3 follow the columns
     * array: XAIS, YAXIS and STRENGTH. These names must match those in WritePointsDataToDatabase.
     * STRENGTH is read as text and createPin parses it.
     */
    private void ReadFromDataBase(String surveyId) {
        SQLiteDatabase db = surveyMapDbHelper.getReadableDatabase();
        String selection = "SURVEY_ID = ?";
        String[] columns = new String[]{"SURVEY_ID", "XAIS", "YAXIS", "STRENGTH"};
        String[] arg = {surveyId};
        Cursor c = db.query("SurveyMapPointsData", columns, selection, arg, null, null, null);
        while (c.moveToNext())
            createPin(c.getInt(1), c.getInt(2), c.getString(3));
        c.close();
    }

    /**
     * Appends one SurveyInfo per SurveyMapData row to surveyList, after the "New" tile that
     * onCreateView adds first. The grid shows these entries.
     */
    private List ReadFromMapDataBase() {
        SQLiteDatabase db = surveyMapDbHelper.getReadableDatabase();
        String[] columns = new String[]{"SURVEY_ID", "SSID_BSSID", "FLOOR_MAP_URL"};
        Cursor c = db.query("SurveyMapData", columns, null, null, null, null, null);
        List temp = new ArrayList();
        while (c.moveToNext())
        {
            SurveyInfo entry = new SurveyInfo();
            entry.Survey_ID = c.getString(0);
            entry.SSID_BSSID = c.getString(1);
            entry.floor_plan = c.getString(2);
            surveyList.add(entry);
        }
        c.close();
        return temp;
    }

    /**
     * Writes one row per survey. SSID_BSSID comes from the current selectedSsid, so that must be
     * set before StartSurvey is called for a new survey.
     */
    private void WriteMapDataToDatabase(int id, String FloorURL) {
        SQLiteDatabase db = surveyMapDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SURVEY_ID", id);
        values.put("SSID_BSSID", selectedSsid);
        values.put("FLOOR_MAP_URL", FloorURL);
        db.insert("SurveyMapData", null, values);
    }

    /**
     * Writes one row for each completed pin, with the level in dBm stored as a string, for example
     * "-52".
     */
    private void WritePointsDataToDatabase(int id, int xAxis, int yAxis, String strength) {
        SQLiteDatabase db = surveyMapDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SURVEY_ID", id);
        values.put("XAIS", xAxis);
        values.put("YAXIS", yAxis);
        values.put("STRENGTH", strength);
        db.insert("SurveyMapPointsData", null, values);
    }

    //  Create pin on survey to measure RSSI.
    final void createPin(int x, int y, String strength) {
        // The "??" placeholder is not parsed, so it keeps rssi 0 and gets the dark green pin until
        // a reading replaces it.
        int rssi = 0;
        if (!strength.equals("??"))
            rssi = Integer.parseInt(strength);
        pin_drop = getLayoutInflater().inflate(R.layout.custom_pin, null);
        pin_img = pin_drop.findViewById(R.id.pin_image);
        // -45 and above is dark green, -46 to -59 is amber, and -60 or below uses the default pin.
        // For example, -52 gives amber and -70 gives the default pin.
        if (rssi >= -45)
            pin_img.setBackgroundResource(R.drawable.ic_location_pin_dark_green);
        else if (rssi < -45 && rssi > -60)
            pin_img.setBackgroundResource(R.drawable.ic_location_pin_amber);
        else
            pin_img.setBackgroundResource(R.drawable.ic_location_pin);
        pin_tv = pin_drop.findViewById(R.id.pin_rssi);
        pin_tv.setText(strength);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The pin's top-left corner is placed 50 px to the left of and 125 px above the touch
        // point. For example, a touch at (300, 400) gives margins (250, 275).
        param.setMargins(x - 50, y - 125, 0, 0);
        pin_drop.setLayoutParams(param);
        survey_view.addView(pin_drop);
    }

    public static WifiSurveyFragment getInstance() {
        return wifiSurveyFragment;
    }

    /**
     * Checked in order: WEP, then PSK, then EAP, and the first match wins. For example,
     * "[WPA2-PSK-CCMP][ESS]" gives 2 and "[ESS]" gives 0, which the openwifi filter in updateData
     * treats as open.
     */
    private static int getSecurity(ScanResult result) {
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
     * Runs one pass over the latest scan results. It adds new access points to the picker list,
     * completes a pending pin with the matching network's level, refreshes the spinner while
     * selecting, and always ends by requesting another scan.
     */
    final void updateData() {
        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // The results go through a HashSet, so the loop does not follow the scan order.
            Set<ScanResult> ts = new HashSet<>(scanResults);
            List<ScanResult> list = new ArrayList<>(ts);
            for (ScanResult result : list) {
                // Each visible frequency maps to a channel number, e.g. 2437 gives 6 and 5180
                // gives 36. A frequency missing from the table, such as a 6 GHz one, gives -1. A
                // negative channel skips the listing and pin steps below.
                int channel = channelsFrequency.containsKey(result.frequency) ? (int) channelsFrequency.get(result.frequency) : -1;
                if (channel >= 0) {
                    // With openwifi on, only networks where getSecurity returns 0 are considered,
                    // and only those BSSIDs are marked as seen. A hidden network is marked as seen
                    // even when hiddenwifi leaves it out of the list.
                    if(openwifi) {
                        if(getSecurity(result) == 0 && !seenBssids.contains(result.BSSID)) {
                            seenBssids.add(result.BSSID);
                            if(result.SSID.equals("")) {
                                if(hiddenwifi) {
                                    accessPointList.add("Unknown/Hidden - "+result.BSSID);
                                }
                            }
                            else {
                                accessPointList.add(result.SSID + " - "+result.BSSID);
                            }
                        }
                    }
                    else if(!seenBssids.contains(result.BSSID)) {
                        seenBssids.add(result.BSSID);
                        if(result.SSID.equals("")) {
                            if(hiddenwifi) {
                                accessPointList.add("Unknown/Hidden - "+result.BSSID);
                            }
                        }
                        else {
                            accessPointList.add(result.SSID + " - "+result.BSSID);
                        }
                    }

                }

                // A pin is completed only while an overlay exists and a pin is pending. The first
                // result whose label equals selectedSsid writes the row and clears pinPending, so
                // later matches in the same pass change nothing.
                if (channel >= 0 && surveyView != null )
                    if (pinPending) {
                        if (selectedSsid.equals(result.SSID+" - "+result.BSSID) || selectedSsid.equals("Unknown/Hidden - "+result.BSSID)) {
                            pin_tv.setText(result.level + "");
                            WritePointsDataToDatabase(primaryKey, touchX, touchY, result.level + "");
                            pinPending = false;
                            if (result.level >= -45)
                                pin_img.setBackgroundResource(R.drawable.ic_location_pin_dark_green);
                            else if (result.level < -45 && result.level > -60)
                                pin_img.setBackgroundResource(R.drawable.ic_location_pin_amber);
                            else
                                pin_img.setBackgroundResource(R.drawable.ic_location_pin);
                        }
                    }
               // The placeholder at index 0 becomes the tap prompt once any result has been
               // processed while selecting.
               if(selectingAccessPoint)
                        accessPointList.set(0,"Tap To Select an Access Point");
            }
            // Creates the spinner adapter if none exists; otherwise it notifies the existing
            // adapter so that newly added entries appear.
            if(accessPointAdapter == null && selectingAccessPoint) {
                accessPointAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, accessPointList);
                apListSpinner.setAdapter(accessPointAdapter);
            }
            else if(selectingAccessPoint)
                accessPointAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starting the next scan here keeps the cycle going: the receiver waits scanDelay, calls
        // this method, and this method requests another scan, even after a failed pass.
        wifiManager.startScan();
    }

    /*
    * Delete the survey from database.
     * */
    public void DeleteSurveyFromDatabase(String surveyId){
        SQLiteDatabase db = surveyMapDbHelper.getWritableDatabase();
        String selection = "SURVEY_ID = ?";
        String[] sel = {surveyId};
        db.delete("SurveyMapData",selection,sel);
        db.delete("SurveyMapPointsData",selection,sel);
    }

    /**
     * NewSurvey needs both the read and the write storage permission. The rationale check looks
     * only at READ_EXTERNAL_STORAGE. A request uses code 1000, which onRequestPermissionsResult
     * handles.
     */
    public void checkPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            NewSurvey();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionDialog.create().show();
            }
             else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from LoadNewPlan.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // The picked content URI is resolved to a file path through the MediaStore DATA
                // column, because StartSurvey decodes the floor map from a path.
                // A provider may return no cursor, no row or no such column; then no survey starts.
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null) return;
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (picturePath != null) StartSurvey(picturePath, false, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the static field so getInstance can return this fragment.
        wifiSurveyFragment = this;
        WifiSurveyView = inflater.inflate(R.layout.fragment_wifi_survey, container, false);
        surveyContainer = WifiSurveyView.findViewById(R.id.survey_container_first);
        // On first start an intro view covers the screen. Its close button stores false under this
        // key, so the intro is not shown again.
        wifisurveyfirststart = AppConstants.sPref.getBoolean("wifisurveyfirststart", true);
        if (wifisurveyfirststart) {
            final View view = getLayoutInflater().inflate(R.layout.fragment_survey_first_view,null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            surveyContainer.addView(view);
            View close = view.findViewById(R.id.back_btn);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstants.editor.putBoolean("wifisurveyfirststart", false);
                    AppConstants.editor.commit();
                    surveyContainer.removeView(view);
                }
            });
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Scanfi : Wifi Survey");
        permissionDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
        permissionDialog.setTitle("Why the application needs access to location or storage ?");
        permissionDialog.setMessage("Unfortunately Android OS needs these permission stating system version 6.0," +
                "for more information please refer http://goo.gl/71Hrl5 " +
                "this app can not function without this permission.Storage permission is required " +
                "for loading custom floor plans for wifi survey from gallery.We only use these permissions " +
                "for the purpose of this app. ");
        permissionDialog.setPositiveButton("Grant permission", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            }
        });
        permissionDialog.setNegativeButton("Not Now!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //  Do nothing
            }
        });
        // The lists are created before ReadFromMapDataBase and the grid adapter use surveyList,
        // and before any scan pass uses the picker lists.
        accessPointList = new ArrayList<>();
        seenBssids = new ArrayList<>();
        surveyList = new ArrayList<>();
        surveyGrid = WifiSurveyView.findViewById(R.id.surveymap_grid);
        surveyMapDbHelper = new SurveyMapDbHelper(getContext());
        // The first grid entry is the "New" tile. Item clicks compare the surveyid tag with "New"
        // to tell it apart from saved surveys.
        SurveyInfo temp = new SurveyInfo();
        temp.floor_plan = "New";
        surveyList.add(temp);
        ReadFromMapDataBase();
        surveyGridAdapter = new SurveyGridAdapter(getContext(), surveyList);
        surveyGrid.setAdapter(surveyGridAdapter);
        ssidtobssid = new HashMap();
        // Any touch on the grid ends selection mode and empties the picker lists. It returns false
        // so that item clicks still arrive.
        surveyGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectingAccessPoint = false; accessPointAdapter = null;accessPointList.clear(); seenBssids.clear();
                return false;
            }
        });
        surveyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // SurveyGridAdapter tags each tile with its id, SSID label and floor map path. These
                // are used to reopen the survey with its stored key.
                if(view.getTag(R.id.surveyid).equals("New"))
                {
                    checkPermissions();
                }
                else{
                    Toast a = Toast.makeText(getActivity(), "Survey Resumed!", Toast.LENGTH_SHORT);
                    a.setGravity(Gravity.CENTER, 0, 0);
                    a.show();
                    selectedSsid = view.getTag(R.id.ssid).toString();
                    StartSurvey(view.getTag(R.id.surveyurl).toString(), true, Integer.parseInt(view.getTag(R.id.surveyid).toString()));
                }
            }
        });
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new WifiScanReceiver(this);
        getActivity().registerReceiver(wifiReceiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Fills 15 pairs from freq24h (frequency to index) and 60 pairs from freq5h and freq5ch
        // (frequency to channel).
        for (int i = 0; i < 15; i++)
            channelsFrequency.put(freq24h[i], i);
        for (int i = 0; i < 60; i++)
            channelsFrequency.put(freq5h[i], freq5ch[i]);

        adContainer = WifiSurveyView.findViewById(R.id.ad_banner);
        // The ad request is marked for child-directed treatment.
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adContainer.loadAd(adRequest);
        return WifiSurveyView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adContainer.destroy();
        // Stores false under "status"; commit writes synchronously.
        AppConstants.editor.putBoolean("status", false);
        AppConstants.editor.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        adContainer.pause();
        // Emptying the lists and unregistering the receiver stops the scan cycle from changing the
        // picker while the fragment is paused.
        accessPointList.clear();
        seenBssids.clear();
        getActivity().unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1000:
                // An interrupted request delivers empty arrays.
                if(grantResults.length>0){
                    String read_permission = permissions[1];  // WRITE_EXTERNAL_STORAGE
                    // The results follow the order of the requested array, so index 0 is
                    // READ_EXTERNAL_STORAGE, and that grant alone is enough to open the picker.
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        //Granted,open storage.
                       NewSurvey();
                    }
                    else if(grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)
                    {
                        //Denied -> show message to open settings
                        if(!shouldShowRequestPermissionRationale(read_permission))
                        {
                            // Shown when a denial comes with no rationale to show, which happens
                            // when the user has asked not to be asked again.
                            AlertDialog.Builder locDi = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
                            locDi.setTitle("Required premissions denied");
                            locDi.setMessage("The premissions required to use this fucntion were denied,please reinstall and/or allow grant the permissions.Press OK to close");
                            locDi.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //  Do nothing
                                }
                            });
                            locDi.create();
                            locDi.show();
                        }
                    }
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adContainer.resume();
        // Each resume registers the receiver again and rereads the preferences, so settings
        // changed while paused take effect.
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            hiddenwifi = pref.getBoolean("pref_hiddenssid",false);
            openwifi = pref.getBoolean("pref_owifi",false);
            pref.getStringSet("prefch5H", USch5Hdef);
            pref.getStringSet("prefch24H", USch24Hdef);
            // The delay is stored as a string preference and parsed here; the default is 1000 ms.
            scanDelay = Integer.parseInt(pref.getString("pref_ScanDelay", "1000"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Each scan-results broadcast schedules a single call to updateData after scanDelay
     * milliseconds. The Handler is created in onReceive, so the call runs on the looper of the
     * thread that received the broadcast. Because updateData requests the next scan, every result
     * feeds the next pass.
     */
    public static class WifiScanReceiver extends BroadcastReceiver {
        final WifiSurveyFragment fragment;

        public WifiScanReceiver(WifiSurveyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Do something after DELAY milli sec.
                    fragment.updateData();
                }
            }, fragment.scanDelay);
        }
    }
}
