/*
 * Names the SurveyMapData table and its columns; the private constructor blocks instances, and
 * BaseColumns adds the standard _ID column name to MapDataEntry.
 */
package com.Ixdavik;

import android.provider.BaseColumns;

public class SurveyMapDatabaseSchema {

    private SurveyMapDatabaseSchema() {
    }

    public static class MapDataEntry implements BaseColumns {
        public static final String TABLE_NAME = "SurveyMapData";
        public static final String COLUMN_NAME_SURVEY_ID = "SURVEY_ID";
        public static final String COLUMN_NAME_SSID_BSSID = "SSID_BSSID";
        public static final String COLUMN_NAME_FLOOR_MAP = "FLOOR_MAP_URL";
    }
}
