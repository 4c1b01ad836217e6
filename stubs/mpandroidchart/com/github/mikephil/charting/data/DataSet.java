// Stand-in for MPAndroidChart (not served by Maven Central): only the members the app calls,
// holding what they are given. It draws nothing; the chart views are plain Views.
package com.github.mikephil.charting.data;

import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> mYVals;
    private final String mLabel;
    int[] mColors = new int[0];
    boolean mDrawValues = true;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColors = new int[] { color };
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
