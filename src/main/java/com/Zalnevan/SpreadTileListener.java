/*
 * Tile click handler that has the home fragment open ChannelSpreadFragment, counted as one
 * navigation.
 */
package com.Zalnevan;

import android.view.View;

class SpreadTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    SpreadTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadFragment(ChannelSpreadFragment.class);
    }
}
