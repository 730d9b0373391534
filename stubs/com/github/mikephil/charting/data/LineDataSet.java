// Stand-in for the chart library (3.0 API), which no registry here serves: called members only.
// It holds the list it is given (a null list starts empty) and adds to it; appearance settings
// only matter to drawing, which the stand-in does not do.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> values;
    private final String label;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
    }

    @Override
    public boolean addEntry(Entry e) {
        return values.add(e);
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawFilled(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setLineWidth(float width) {
    }

    public void setValueTextColor(int color) {
    }

    public void setColor(int color) {
    }

    public void setFillColor(int color) {
    }

    public void setMode(Mode mode) {
    }

    public void setCubicIntensity(float intensity) {
    }

    public void setValueFormatter(IValueFormatter formatter) {
    }

    public void setFillFormatter(IFillFormatter formatter) {
    }
}
