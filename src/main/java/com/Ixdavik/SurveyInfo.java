/*
 * Plain holder for one survey row: its ID, SSID/BSSID text and floor plan.
 */
package com.Ixdavik;

public class SurveyInfo {
    public String Survey_ID;
    public String SSID_BSSID;
    public String floor_plan;
}
