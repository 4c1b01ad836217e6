/*
 * Holds one chart's data for a row in a list of charts; each subclass reports its row type and
 * casts the data back to its own kind in getView.
 */
package com.jaldeto.chart;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

// One chart of a screen's list of charts
public abstract class ChartItem {
    protected ChartData<?> mChartData;

    public ChartItem(ChartData<?> cd) {
        this.mChartData = cd;
    }

    public abstract int getItemType();

    public abstract View getView(int position, View convertView, Context c);
}
