/*
 * Static holders for one shared preferences object and its editor, read and written across
 * screens.
 */
package com.Ixdavik;

import android.content.SharedPreferences;

public class AppConstants {
    public static SharedPreferences sPref;
    public static SharedPreferences.Editor editor;

}
