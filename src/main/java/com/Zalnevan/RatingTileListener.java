/*
 * Tile click handler that has the home fragment open ChannelRatingFragment, counted as one
 * navigation.
 */
package com.Zalnevan;

import android.view.View;

class RatingTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    RatingTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadFragment(ChannelRatingFragment.class);
    }
}
