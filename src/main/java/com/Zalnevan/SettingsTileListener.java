/*
 * Tile click handler that opens SettingActivity with request code 1; no fragment load happens, so
 * it raises the home fragment's navigation count itself.
 */
package com.Zalnevan;

import android.content.Intent;
import android.view.View;

import com.Ixdavik.SettingActivity;

class SettingsTileListener
        implements View.OnClickListener {
    private HomeFragment fragment;

    SettingsTileListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.navigationCount++;
        Intent intent = new Intent(this.fragment.getActivity(), SettingActivity.class);
        this.fragment.startActivityForResult(intent, 1);
    }
}
