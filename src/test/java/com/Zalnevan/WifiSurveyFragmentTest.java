/*
 * Exercises the Wi-Fi survey screen: the first-visit intro, the dialog that starts a survey on a
 * chosen network, pins placed on the floor plan, image loading through the Gallery provider, and
 * the SurveyMapDbHelper tables that keep surveys and points. openSurvey grants storage
 * permissions, starts the activity and opens the survey tile. It also sets the activity and survey
 * fields that the other helpers read. tapTile and newSurvey drive the grid and the new-survey
 * dialog, storedPoints reads a table back, and pin reads the newest pin on the plan.
 */
package com.Zalnevan;

import static com.ScanFi.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Meldeto.SurveyMapDbHelper;
import com.ScanFi.R;
import com.ScanFi.ScanfiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiSurveyFragmentTest {
    /**
     * The selector lists a network as SSID, a dash, then BSSID.
     */
    private static final String HOME = "Home - 00:1a:11:00:00:01";

    /**
     * Stands in for the gallery: every image it is asked for is the file at {@link #path}. A null
     * path gives no cursor, and an empty one a cursor without the file path column.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static so a test can set the image before Robolectric creates the provider; every query
         * reads it.
         */
        static String path;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (path == null) return null;
            // A non-empty path gives a cursor over the requested columns with one row holding the
            // path, so the query must ask for a single column. An empty path gives only a title
            // column, with no file path column.
            MatrixCursor cursor = new MatrixCursor(path.isEmpty() ? new String[]{"title"} : projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ScanfiActivity activity;
    private WifiSurveyFragment survey;

    private void openSurvey() {
        // Granted before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = start();
        tap(activity, R.id.home_survey);
        survey = (WifiSurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View tile(int position) {
        return survey.surveyGrid.getChildAt(position);
    }

    private void tapTile(int position) {
        // Goes through the GridView's item click path rather than clicking the view, then lets the
        // main looper run what follows.
        survey.surveyGrid.performItemClick(tile(position), position, 0);
        idle();
    }

    /** Taps "New", picks the network in the selector and presses the dialog button. */
    private List<String> newSurvey(String network, int button) {
        tapTile(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.ssid_spinner);
        List<String> choices = choices(spinner);
        // indexOf gives -1 for a name not in the list, and Math.max turns that into 0, the first
        // entry.
        spinner.setSelection(Math.max(0, choices.indexOf(network)));
        idle();
        // In the tests below, BUTTON_NEUTRAL opens the survey with no image and BUTTON_POSITIVE
        // leads to a gallery pick.
        dialog.getButton(button).performClick();
        idle();
        return choices;
    }

    private static List<String> choices(Spinner spinner) {
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) choices.add(spinner.getItemAtPosition(i).toString());
        return choices;
    }

    private static List<String> storedPoints(String table) {
        Cursor c = new SurveyMapDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM " + table, null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            // Column 0 is skipped, so a row reads as its other columns joined by spaces, e.g.
            // level, x and y as "-50 150 300".
            for (int i = 1; i < c.getColumnCount(); i++) row.append(c.getString(i)).append(' ');
            rows.add(row.toString().trim());
        }
        c.close();
        return rows;
    }

    private TextView pin() {
        ViewGroup plan = survey.surveyView.findViewById(R.id.Survey_view);
        // The plan's last child is the pin added most recently.
        return plan.getChildAt(plan.getChildCount() - 1).findViewById(R.id.pin_rssi);
    }

    @Test
    public void theIntroShowsOnTheFirstVisitOnly() throws Exception {
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437));
        openSurvey();
        // On the first visit the intro is an extra child, and back removes it.
        assertEquals(2, survey.surveyContainer.getChildCount());
        survey.surveyContainer.findViewById(R.id.back_btn).performClick();
        assertEquals(1, survey.surveyContainer.getChildCount());

        up(activity);
        tap(activity, R.id.home_survey);
        survey = (WifiSurveyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A fresh fragment on the second visit still has one child, so the seen intro is
        // remembered beyond the fragment.
        assertEquals(1, survey.surveyContainer.getChildCount());
    }

    @Test
    public void aSurveyPinsTheLevelWhereTheFloorPlanIsPressedAndKeepsIt() throws Exception {
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437),
                network("Cafe", "aa:bb:cc:00:00:02", "[ESS]", -70, 2412));
        openSurvey();
        List<String> choices = newSurvey(HOME, AlertDialog.BUTTON_NEUTRAL);
        // The selector's first entry is a prompt, followed by each fed network.
        assertEquals("Tap To Select an Access Point", choices.get(0));
        assertTrue(choices.contains(HOME) && choices.contains("Cafe - aa:bb:cc:00:00:02"));
        assertEquals(HOME, ((TextView) survey.surveyView.findViewById(R.id.ssid_name)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // The touch-down sets the press position, so the long click that follows places the pin at
        // 150, 300.
        survey.surveyView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 300, 0));
        survey.surveyView.performLongClick();
        // The pin shows ?? until a scan arrives, and the next scan writes Home's -50 into it.
        assertEquals("??", pin().getText().toString());
        scan(1);
        assertEquals("-50", pin().getText().toString());
        // At -50 the pin image is the amber drawable.
        assertEquals(R.drawable.ic_location_pin_amber, shadowOf(((View) pin().getParent()).findViewById(R.id.pin_image).getBackground()).getCreatedFromResId());
        List<String> points = storedPoints("SurveyMapPointsData");
        assertEquals(1, points.size());
        // The point is stored once, as its level and the press coordinates.
        assertEquals("-50 150 300", points.get(0));

        survey.surveyView.findViewById(R.id.back_btn).performClick();
        idle();
        // Back returns to the grid, now holding the New tile at 0 and the saved survey, named
        // after the network, at 1.
        assertEquals(2, survey.surveyGrid.getChildCount());
        assertEquals(HOME, ((TextView) tile(1).findViewById(R.id.surveyname)).getText().toString());

        tapTile(1);
        // Reopening the saved survey redraws the pin from the stored point.
        assertEquals("-50", pin().getText().toString());
        survey.surveyView.findViewById(R.id.back_btn).performClick();
        idle();

        // Deleting the tile removes the survey and its points from both tables.
        tile(1).findViewById(R.id.delete_survey).performClick();
        idle();
        assertEquals(1, survey.surveyGrid.getChildCount());
        assertTrue(storedPoints("SurveyMapPointsData").isEmpty());
        assertTrue(storedPoints("SurveyMapData").isEmpty());
    }

    @Test
    public void loadNewStartsTheSurveyOnTheImagePickedFromTheGallery() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40 by 30 PNG in the cache, whose width is checked after loading.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = image.getPath();
        // Registers Gallery under the authority used in the picked content URI.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437));
        openSurvey();
        newSurvey(HOME, AlertDialog.BUTTON_POSITIVE);

        // The positive button starts an ACTION_PICK on external images, answered with a URI that
        // Gallery serves.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        idle();
        BitmapDrawable plan = (BitmapDrawable) survey.surveyView.findViewById(R.id.Survey_view).getBackground();
        // The plan's background is the picked bitmap, 40 pixels wide.
        assertEquals(40, plan.getBitmap().getWidth());
    }

    @Test
    public void theSelectorKeepsScanningPastNetworksOnUnknownFrequencies() throws Exception {
        ScanResult home = network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437);
        // 5955 MHz is a 6 GHz frequency with no channel in the app's map.
        ScanResult sixGhz = network("Six", "00:1a:11:00:00:06", "[ESS]", -40, 5955);
        feed(home, sixGhz);
        openSurvey();
        tapTile(0);
        Spinner spinner = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ssid_spinner);
        // A network that appears later must still reach the open selector after two more scans,
        // while the 6 GHz one stays out.
        feed(home, sixGhz, network("Later", "aa:bb:cc:00:00:07", "[ESS]", -60, 2412));
        scan(2);
        assertEquals(Arrays.asList("Tap To Select an Access Point", HOME, "Later - aa:bb:cc:00:00:07"), choices(spinner));
    }

    @Test
    public void anInterruptedPermissionRequestOrAnUnreadablePickStartsNoSurvey() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437));
        openSurvey();
        // Empty permission and result arrays are what an interrupted request delivers, and the
        // screen must start nothing from them.
        survey.onRequestPermissionsResult(1000, new String[0], new int[0]);
        // A null path gives no cursor and an empty one gives a cursor without the path column, and
        // neither may open a survey.
        for (String path : new String[]{null, ""}) {
            Gallery.path = path;
            newSurvey(HOME, AlertDialog.BUTTON_POSITIVE);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
            idle();
            assertNull(survey.surveyView);
        }
    }

    @Test
    public void anUpgradeRecreatesBothTables() {
        SurveyMapDbHelper helper = new SurveyMapDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // One point row in the four-column layout storedPoints reads: id, level, x, y.
        db.execSQL("INSERT INTO SurveyMapPointsData VALUES (1, '-50', 150, 300)");
        // Upgrading from version 1 to 2 recreates the tables, so the row is gone.
        helper.onUpgrade(db, 1, 2);
        assertTrue(storedPoints("SurveyMapPointsData").isEmpty());
    }

    @Test
    public void noSurveyStartsWhileThePlaceholderIsSelected() throws Exception {
        // With no networks, the selector holds only its scanning placeholder.
        wifi().setScanResults(new ArrayList<>());
        openSurvey();
        List<String> choices = newSurvey("Scanning for Access Points..", AlertDialog.BUTTON_NEUTRAL);
        assertEquals("[Scanning for Access Points..]", choices.toString());
        // Pressing the button with the placeholder selected shows a toast and creates neither a
        // survey view nor a stored survey.
        assertNull(survey.surveyView);
        assertEquals("Please select an access point", ShadowToast.getTextOfLatestToast());
        assertTrue(storedPoints("SurveyMapData").isEmpty());
    }
}
