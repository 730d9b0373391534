/*
 * Fill formatter for the channel spread lines that puts the fill boundary at -100, the chart's
 * y-axis minimum, so each triangle is shaded down to the bottom.
 */
package com.Zalnevan;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

class ChannelSpreadFillFormatter
        implements IFillFormatter {
    private ChannelSpreadDataTask task;

    ChannelSpreadFillFormatter(ChannelSpreadDataTask task) {
        this.task = task;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return -100.0F;
    }
}
