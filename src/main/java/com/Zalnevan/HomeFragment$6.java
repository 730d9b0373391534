package com.Zalnevan;

import android.view.View;

class HomeFragment$6
        implements View.OnClickListener {
    private HomeFragment fragment;

    HomeFragment$6(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // The rating tile opens ChannelRatingFragment, and the tap is counted.
        this.fragment.loadFragment(ChannelRatingFragment.class);
    }
}
