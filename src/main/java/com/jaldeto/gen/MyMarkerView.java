package com.jaldeto.gen;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

// The marker shown over a chart's selected value
public class MyMarkerView extends MarkerView {
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
