/*
 * Chart value formatter that labels every point above -100 with one fixed string and leaves the
 * rest blank.
 */
package com.Ixdavik;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ValueFormatter implements IValueFormatter{
    private  String mFormat;

    public ValueFormatter(String format){
        mFormat = format;
    }
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The bound is strict: a value of -99.5 gets the label, while -100 or lower gets an empty
        // string.
        if (value > -100) {
            return mFormat;
        }else{
            return "";
        }

    }
}
