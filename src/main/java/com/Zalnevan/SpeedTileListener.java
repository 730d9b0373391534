/*
 * Tile click handler that has the home fragment open SpeedTestFragment as one counted navigation.
 */
package com.Zalnevan;

import android.view.View;

class SpeedTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    SpeedTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadFragment(SpeedTestFragment.class);
    }
}
