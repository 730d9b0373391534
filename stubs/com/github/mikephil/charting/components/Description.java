// Stand-in for the chart library (3.0 API), which no registry here serves: called members only.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
