/*
 * Drives the main activity under Robolectric to check the home menu, the location-permission gate,
 * tile navigation with the Up arrow, and the options menu. Every test begins with the one network
 * fed in networks(). The activity is opened either through start(), for the granted path, or by
 * building it directly so the location request can be answered by hand. The tests then read the
 * fragment in content_frame, the action bar title and the Up flag through screen and upShown.
 */
package com.ScanFi;

import static com.ScanFi.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.Ixdavik.About;
import com.Ixdavik.AppConstants;
import com.Ixdavik.Licenses;
import com.Ixdavik.SettingActivity;
import com.Zalnevan.APListFragment;
import com.Zalnevan.ChannelRatingFragment;
import com.Zalnevan.ChannelSpreadFragment;
import com.Zalnevan.HomeFragment;
import com.Zalnevan.NoPermissionFragment;
import com.Zalnevan.RealTimeGraphFragment;
import com.Zalnevan.SingleAPFragment;
import com.Zalnevan.SpeedTestFragment;
import com.Zalnevan.WifiSurveyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanfiActivityTest {
    /**
     * Runs before each test, so every screen opened has one 2.4 GHz network to show; 2437 MHz is
     * channel 6.
     */
    @Before
    public void networks() throws Exception {
        feed(network("Home", "00:1a:11:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437));
    }

    /**
     * The fragment now hosted in content_frame, where each tile's screen is swapped in;
     * findFragmentById gives null if none has been added.
     */
    private static Fragment screen(ScanfiActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Masks DISPLAY_HOME_AS_UP out of the display option bits; the cast requires an
     * AppCompatActivity with a support action bar.
     */
    private static boolean upShown(Activity activity) {
        return (((AppCompatActivity) activity).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void withLocationGrantedTheHomeMenuShowsItsEightTiles() {
        // start() is the path on which location is available, so the home menu shows straight
        // away.
        ScanfiActivity activity = start();
        assertTrue(screen(activity) instanceof HomeFragment);
        assertEquals("Scanfi : Wifi Analyzer", title(activity));
        assertFalse(upShown(activity));
        // The title comes first, then the eight tile labels in layout order.
        assertEquals(Arrays.asList("Scanfi : Wifi Analyzer", "Wi-Fi List", "Wi-Fi Survey", "Speed Test", "Single AP",
                "Channel Spread", "Channel Ratings", "All APs Graph", "Settings"), texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void withLocationDeniedTheNoPermissionScreenShowsAndAllowAsksAgain() {
        // Built without start(), so the location request made on launch is still unanswered and is
        // answered below.
        ScanfiActivity activity = Robolectric.buildActivity(ScanfiActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // A DENIED result swaps in the no-permission screen once the main looper has run.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(screen(activity) instanceof NoPermissionFragment);

        // Allow must issue a fresh request, which assertNotSame shows is a new object and not the
        // first request again.
        tap(activity, R.id.allow_bt);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        // Granted on the application as well as in the result array, so the callback's answer and
        // any later permission check agree.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    @Test
    public void exitOnTheNoPermissionScreenClosesTheApp() {
        ScanfiActivity activity = Robolectric.buildActivity(ScanfiActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // Exit finishes the activity instead of leaving it on the no-permission screen.
        tap(activity, R.id.exit_bt);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreenAndUpComesBackToTheMenu() {
        ScanfiActivity activity = start();
        // Each row holds the tile's view id, the fragment class it must open and the title that
        // screen sets.
        Object[][] tiles = {
                {R.id.home_list, APListFragment.class, "Scanfi : List View"},
                {R.id.home_survey, WifiSurveyFragment.class, "Scanfi : Wifi Survey"},
                {R.id.home_speed, SpeedTestFragment.class, "Scanfi : Speed Test"},
                {R.id.home_single_ap, SingleAPFragment.class, "Scanfi : Single Access Point"},
                {R.id.home_spread, ChannelSpreadFragment.class, "Scanfi : Channel Spread"},
                {R.id.home_rating, ChannelRatingFragment.class, "Scanfi : Channel Ratings"},
                {R.id.home_all_ap, RealTimeGraphFragment.class, "Scanfi : Real Time Graph"},
        };
        for (Object[] tile : tiles) {
            tap(activity, (Integer) tile[0]);
            // One scan runs after each tap, so the screen is checked after it has handled a scan.
            scan(1);
            assertEquals(tile[1], screen(activity).getClass());
            assertEquals(tile[2], title(activity));
            assertTrue(upShown(activity));

            // Up must restore the home fragment, its title and a hidden Up arrow, so the next tile
            // starts from the menu.
            up(activity);
            assertTrue(screen(activity) instanceof HomeFragment);
            assertEquals("Scanfi : Wifi Analyzer", title(activity));
            assertFalse(upShown(activity));
        }
        // Each of the seven tile taps adds one to click_count; settings is tapped after this
        // check.
        assertEquals(tiles.length, AppConstants.sPref.getInt("click_count", 0));

        tap(activity, R.id.home_settings);
        // Settings is a separate activity rather than a fragment, so the test reads the intent it
        // started.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOptionsMenuOpensAboutAndLicenses() {
        ScanfiActivity activity = start();
        // Each row holds the menu item id, the activity it must start and the toolbar id in that
        // activity's layout.
        Object[][] items = {{R.id.menu_about, About.class, R.id.toolbar_about}, {R.id.menu_licenses, Licenses.class, R.id.toolbar_lc}};
        for (Object[] item : items) {
            shadowOf(activity).clickMenuItem((Integer) item[0]);
            // getNextStartedActivity removes the intent it returns, so the second item reads only
            // the intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            // Built from the exact intent the menu sent; its toolbar must act as the support
            // action bar (same title), carry a navigation icon, show Up and hold two texts.
            AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(((Class<?>) item[1]).asSubclass(Activity.class), started).setup().get();
            Toolbar toolbar = screen.findViewById((Integer) item[2]);
            assertEquals(screen.getSupportActionBar().getTitle(), toolbar.getTitle());
            assertNotNull(toolbar.getNavigationIcon());
            assertTrue(upShown(screen));
            assertEquals(2, texts(screen.getWindow().getDecorView()).size());
        }
    }
}
