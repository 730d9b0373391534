/*
 * Opens SurveyDatabase.db with two tables: SurveyMapData holds one row per survey keyed by
 * SURVEY_ID, and SurveyMapPointsData holds signal points that refer to a survey by the same id,
 * with no declared foreign key.
 */
package com.Meldeto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SurveyMapDbHelper extends SQLiteOpenHelper
{
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE SurveyMapData (SURVEY_ID INTEGER PRIMARY KEY,SSID_BSSID TEXT,FLOOR_MAP_URL TEXT)";
    /**
     * Point rows have no key of their own, so many points may share one SURVEY_ID.
     */
    private static final String SQL_CREATE_ENTRIES_POINTS =
            "CREATE TABLE SurveyMapPointsData (SURVEY_ID INTEGER,STRENGTH TEXT,XAIS INTEGER,YAXIS INTEGER)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS SurveyMapData";
    private static final String SQL_DELETE_ENTRIES_POINTS =
            "DROP TABLE IF EXISTS SurveyMapPointsData";

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "SurveyDatabase.db";

    public SurveyMapDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES_POINTS);
    }
    /**
     * Any version change, up or down, deletes all stored surveys and points.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // discard both tables and recreate the schema
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_DELETE_ENTRIES_POINTS);
        // Recreates both tables through onCreate, so the helper ends with the current schema.
        onCreate(db);
    }
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public String getDatabaseName() {
        // Returns the DATABASE_NAME given to the constructor.
        return super.getDatabaseName();
    }

}
