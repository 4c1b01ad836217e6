// Stand-in for MPAndroidChart (not served by Maven Central): only the members the app calls,
// holding what they are given. It draws nothing; the chart views are plain Views.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends View {
    private BarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    String mDescription = "";
    boolean mDrawGridBackground = true, mDrawBarShadow = true;
    MarkerView mMarkerView;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The duration is ignored here. The library's animateY animates the values along the Y axis
     * over that many milliseconds, while this stub only invalidates the view.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }
}
