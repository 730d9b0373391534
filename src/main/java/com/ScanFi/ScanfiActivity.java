package com.ScanFi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.Ixdavik.About;
import com.Ixdavik.AppConstants;
import com.Ixdavik.Licenses;
import com.Zalnevan.HomeFragment;
import com.Zalnevan.NoPermissionFragment;

/**
 * The start: hosts the home menu and each feature screen in R.id.content_frame, under a Toolbar
 * that serves as the action bar. Scan results need fine location, so the menu shows only once it
 * is granted.
 */
public class ScanfiActivity extends AppCompatActivity {
    private static final int LOCATION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen reads these, so they are set before any screen is made.
        AppConstants.sPref = PreferenceManager.getDefaultSharedPreferences(this);
        AppConstants.editor = AppConstants.sPref.edit();
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        checkPermissions();
    }

    /**
     * Shows the home menu when fine location is granted, otherwise asks for it.
     */
    public void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            show(new HomeFragment());
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            show(granted ? new HomeFragment() : new NoPermissionFragment());
        }
    }

    private void show(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
    }

    /**
     * True on a feature screen, which shows the Up arrow; false on the home menu.
     */
    public void enableViews(boolean enable) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Feature screens sit on the back stack above the home menu.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_about) {
            startActivity(new Intent(this, About.class));
            return true;
        } else if (item.getItemId() == R.id.menu_licenses) {
            startActivity(new Intent(this, Licenses.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
