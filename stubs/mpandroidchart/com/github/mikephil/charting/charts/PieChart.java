// Stand-in for MPAndroidChart (not served by Maven Central): only the members the app calls,
// holding what they are given. It draws nothing; the chart views are plain Views.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {
    private PieData mData;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
    }

    public PieData getData() {
        return mData;
    }
}
