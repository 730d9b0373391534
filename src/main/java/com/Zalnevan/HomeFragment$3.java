package com.Zalnevan;

import android.view.View;

class HomeFragment$3
        implements View.OnClickListener {
    private HomeFragment fragment;

    HomeFragment$3(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // The speed tile opens SpeedTestFragment, and the tap is counted.
        this.fragment.loadFragment(SpeedTestFragment.class);
    }
}
