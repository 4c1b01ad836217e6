/*
 * Builds the list row for one bar chart. The constructor passes the data to ChartItem and keeps a
 * title and a caller-chosen item type. getView inflates the bar-chart row layout only when no
 * recycled view is given, then sets the title and gives the stored data to the row's BarChart.
 */
package com.jaldeto.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.jaldeto.onyxpointers.R;

public class BarChartItem extends ChartItem {
    private String mTitle;
    private int mType;

    public BarChartItem(BarData cd, Context c, String title, int type) {
        super(cd);
        mTitle = title;
        mType = type;
    }

    @Override
    public int getItemType() {
        return mType;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        if (convertView == null)
            convertView = LayoutInflater.from(c).inflate(R.layout.list_item_barchart, null);
        ((TextView) convertView.findViewById(R.id.tvBarChartTitle)).setText(mTitle);
        ((BarChart) convertView.findViewById(R.id.chart)).setData((BarData) mChartData);
        return convertView;
    }
}
