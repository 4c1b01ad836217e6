// Stand-in for MPAndroidChart (not served by Maven Central): only the members the app calls,
// holding what they are given. It draws nothing; the chart views are plain Views.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }
}
