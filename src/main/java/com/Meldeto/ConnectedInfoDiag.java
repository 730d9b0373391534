/*
 * Shows a dialog with no title that lists the current Wi-Fi connection: SSID, BSSID, IP, netmask,
 * gateway, both DNS servers, DHCP lease and link speed. All of these are read in onCreate from the
 * WifiManager passed to the constructor, and the single button closes the dialog.
 */
package com.Meldeto;

import android.app.Activity;
import android.app.Dialog;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.Wireless.R;

public class ConnectedInfoDiag extends Dialog implements android.view.View.OnClickListener {
    public Activity c;
    public Dialog d;
    public Button yes, no;
    private TextView digssid, digbssid, iptv, dignetm, diggate, digdns1, digdns2, diglease, diglnksp;
    private WifiManager this_wm;

    public ConnectedInfoDiag(Activity a, WifiManager this_wm) {
        super(a);
        this.c = a;
        this.this_wm = this_wm;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog, whatever the view id.
        switch (v.getId()) {
            case R.id.ok:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_connected_diag);
        digssid = findViewById(R.id.digssid);
        digbssid = findViewById(R.id.digbssid);
        iptv = findViewById(R.id.iptv);
        dignetm = findViewById(R.id.dignetm);
        diggate = findViewById(R.id.diggate);
        digdns1 = findViewById(R.id.digdns1);
        digdns2 = findViewById(R.id.digdns2);
        diglease = findViewById(R.id.diglease);
        diglnksp = findViewById(R.id.diglnksp);
        yes = findViewById(R.id.ok);
        yes.setOnClickListener(this);
        // Values are read once when the dialog is created, so it shows a snapshot and does not
        // update while open.
        digssid.setText("SSID : " + this_wm.getConnectionInfo().getSSID());
        digbssid.setText("BSSID/MAC : " + this_wm.getConnectionInfo().getBSSID());
        // formatIpAddress turns the packed int address into dotted-quad text; the DhcpInfo fields
        // below are formatted the same way.
        iptv.setText("IP Address : " + Formatter.formatIpAddress(this_wm.getConnectionInfo().getIpAddress()));
        dignetm.setText("Network Mask : " + Formatter.formatIpAddress(this_wm.getDhcpInfo().netmask));
        diggate.setText("Network Gateway : " + Formatter.formatIpAddress(this_wm.getDhcpInfo().gateway));
        digdns1.setText("DNS1 : " + Formatter.formatIpAddress(this_wm.getDhcpInfo().dns1));
        digdns2.setText("DNS2 : " + Formatter.formatIpAddress(this_wm.getDhcpInfo().dns2));
        // The lease duration is printed as the raw number, with no unit.
        diglease.setText("Lease Duration : " + this_wm.getDhcpInfo().leaseDuration);
        diglnksp.setText("Link Speed : " + this_wm.getConnectionInfo().getLinkSpeed() + " Mbps");
    }
}
