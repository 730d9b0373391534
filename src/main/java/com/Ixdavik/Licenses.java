/*
 * Shows the licenses screen from the licenses_screen layout and installs its toolbar as the action
 * bar, with an up arrow back to the parent screen.
 */
package com.Ixdavik;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Licenses extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses_screen);
        Toolbar mToolbar = findViewById(R.id.toolbar_lc);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
