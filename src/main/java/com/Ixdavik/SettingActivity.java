/*
 * Hosts the settings screen: it lays out setting_activity, sets its toolbar as the action bar with
 * an up arrow, then puts a SettingFragment into the content container.
 */
package com.Ixdavik;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        Toolbar mToolbar = findViewById(R.id.toolbar_preferences);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The platform fragment manager is needed because SettingFragment extends the platform
        // PreferenceFragment, not an AndroidX fragment.
        getFragmentManager().beginTransaction()
                .replace(R.id.content, new SettingFragment())
                .commit();
    }
}
