/*
 * Mutable record of one scanned access point; APListFragment fills one per BSSID.
 */
package com.Ixdavik;

public class AccessPointInfo {
    public String Capabilities;
    public String SSID;
    public int Strength;
    public int Channel;
    public String BSSID;
    public String Vendor;
    public int hidden;
    /**
     * Holds getSecurity's code: 1 WEP, 2 PSK, 3 EAP, 0 open.
     */
    public int security_type;
    public int frequency;
}
