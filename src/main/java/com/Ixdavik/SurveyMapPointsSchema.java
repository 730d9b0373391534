/*
 * Names the SurveyMapPointsData table, with one row per measured point: survey ID, the two axis
 * positions and strength; BaseColumns supplies _ID, and the private constructor blocks instances.
 */
package com.Ixdavik;

import android.provider.BaseColumns;

public class SurveyMapPointsSchema {
    private SurveyMapPointsSchema() {
    }


    public static class MapsPointEntry implements BaseColumns {
        public static final String TABLE_NAME = "SurveyMapPointsData";
        public static final String COLUMN_NAME_SURVEY_ID = "SURVEY_ID";
        public static final String COLUMN_NAME_XAXIS = "XAIS";
        public static final String COLUMN_NAME_YAXIS = "YAXIS";
        public static final String COLUMN_NAME_STRENGTH = "STRENGTH";
    }
}
