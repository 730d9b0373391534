package com.Zalnevan;

import android.view.View;

class HomeFragment$1
        implements View.OnClickListener {
    private HomeFragment fragment;

    HomeFragment$1(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        // The list tile opens APListFragment, and the tap is counted.
        this.fragment.loadFragment(APListFragment.class);
    }
}
