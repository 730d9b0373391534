package com.Zalnevan;

class ChannelSpreadFragment$WifiScanReceiver$1
        implements Runnable {
    private ChannelSpreadFragment$WifiScanReceiver receiver;

    /**
     * Keeps the receiver so the delayed run can reach its fragment.
     */
    ChannelSpreadFragment$WifiScanReceiver$1(ChannelSpreadFragment$WifiScanReceiver channelSpreadFragment$WifiScanReceiver) {
        this.receiver = channelSpreadFragment$WifiScanReceiver;
    }

    @Override
    public void run() {
        // Runs after the delay and rebuilds the chart from the latest scan results.
        this.receiver.fragment.updateData();
    }
}
