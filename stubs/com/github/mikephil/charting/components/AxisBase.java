// Stand-in for the chart library (3.0 API), which no registry here serves: called members only.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    protected float axisMinimum, axisMaximum;
    protected int labelCount = 6;
    protected boolean drawLabels = true, centerAxisLabels;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }
}
