package com.Zalnevan;

import android.view.View;

class HomeFragment$7
        implements View.OnClickListener {
    private HomeFragment fragment;

    HomeFragment$7(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // The all-access-points tile opens RealTimeGraphFragment, and the tap is counted.
        this.fragment.loadFragment(RealTimeGraphFragment.class);
    }
}
