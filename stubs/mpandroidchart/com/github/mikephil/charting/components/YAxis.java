// Stand-in for MPAndroidChart (not served by Maven Central): only the members the app calls,
// holding what they are given. It draws nothing; the chart views are plain Views.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class YAxis {
    Typeface mTypeface;
    int mLabelCount = 6;
    float mSpaceTop = 10f;
    boolean mStartAtZero = true, mDrawLabels = true;

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }
}
