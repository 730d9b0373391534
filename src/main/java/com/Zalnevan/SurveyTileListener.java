/*
 * Tile click handler that has the home fragment open WifiSurveyFragment, counted as one
 * navigation.
 */
package com.Zalnevan;

import android.view.View;

class SurveyTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    SurveyTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadFragment(WifiSurveyFragment.class);
    }
}
