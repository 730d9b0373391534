/*
 * Tile click handler that has the home fragment open APListFragment as one counted navigation.
 */
package com.Zalnevan;

import android.view.View;

class ListTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    ListTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadFragment(APListFragment.class);
    }
}
