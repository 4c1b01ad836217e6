// Stand-in for MPAndroidChart (not served by Maven Central): only the members the app calls,
// holding what they are given. It draws nothing; the chart views are plain Views.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    XAxisPosition mPosition;
    Typeface mTypeface;
    boolean mDrawGridLines = true, mDrawAxisLine = true;
    int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }
}
