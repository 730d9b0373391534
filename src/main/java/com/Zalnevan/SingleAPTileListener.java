/*
 * Tile click handler that has the home fragment open SingleAPFragment, counted as one navigation.
 */
package com.Zalnevan;

import android.view.View;

class SingleAPTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    SingleAPTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadFragment(SingleAPFragment.class);
    }
}
