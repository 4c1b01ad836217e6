// Stand-in for MPAndroidChart (not served by Maven Central): only the members the app calls,
// holding what they are given. It draws nothing; the chart views are plain Views.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    float mLineWidth, mCircleSize;
    int mHighLightColor, mCircleColor;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }
}
