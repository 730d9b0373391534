/*
 * Tile click handler that asks the home fragment to swap in RealTimeGraphFragment, counted as one
 * navigation.
 */
package com.Zalnevan;

import android.view.View;

class AllAPTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    AllAPTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadFragment(RealTimeGraphFragment.class);
    }
}
