// Stand-in for the chart library (3.0 API), which no registry here serves: called members only.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
