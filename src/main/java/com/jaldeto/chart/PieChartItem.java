/*
 * Builds the list row for one pie chart the same way BarChartItem does, but with the pie-chart row
 * layout and a PieChart view; the cast in getView holds because the constructor takes only
 * PieData.
 */
package com.jaldeto.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.jaldeto.onyxpointers.R;

public class PieChartItem extends ChartItem {
    private String mTitle;

    public PieChartItem(PieData cd, Context c, String title) {
        super(cd);
        mTitle = title;
    }

    @Override
    public int getItemType() {
        // Always 2, while BarChartItem reports whatever type its caller gave it.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        if (convertView == null)
            convertView = LayoutInflater.from(c).inflate(R.layout.list_item_piechart, null);
        ((TextView) convertView.findViewById(R.id.tvBarChartTitle)).setText(mTitle);
        ((PieChart) convertView.findViewById(R.id.chart)).setData((PieData) mChartData);
        return convertView;
    }
}
