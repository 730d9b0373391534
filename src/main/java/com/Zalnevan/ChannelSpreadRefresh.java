/*
 * Runnable posted by the scan receiver that runs the channel spread fragment's updateData when its
 * delay ends.
 */
package com.Zalnevan;

class ChannelSpreadRefresh
        implements Runnable {
    private ChannelSpreadScanReceiver receiver;

    ChannelSpreadRefresh(ChannelSpreadScanReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.fragment.updateData();
    }
}
