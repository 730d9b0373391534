/*
 * On each scan-results broadcast, posts ChannelSpreadRefresh on a Handler for the current thread
 * after the fragment's scanDelay milliseconds, which refreshes the chart.
 */
package com.Zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class ChannelSpreadScanReceiver extends BroadcastReceiver {

    final ChannelSpreadFragment fragment;

    public ChannelSpreadScanReceiver(final ChannelSpreadFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onReceive(final Context c, final Intent intent) {

        new Handler().postDelayed(new ChannelSpreadRefresh(this), fragment.scanDelay);

    }
}
