/*
 * Feeds a grid shown as a list of rows. Each item is a list of cell strings, drawn as a horizontal
 * LinearLayout of single-line TextViews. Cell widths come from mCellsWidth through mColsIndex, and
 * every cell gets the same row height.
 */
package com.jaldeto.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// A grid's rows: one item a row, a cell a column in the width its column is given
public class CustomGridData extends BaseAdapter {
    protected Context mContext;
    private ArrayList<List<String>> mRows;
    private int[] mCellsWidth;
    /**
     * Maps a cell's position in its row to an index into mCellsWidth. With colsIndex {2, 0} and
     * cellsWidth {100, 80, 60}, a row's first cell is 60 pixels wide and its second 100. A row
     * with more cells than this array has entries throws ArrayIndexOutOfBoundsException.
     */
    private int[] mColsIndex;
    private int mRowHeight;

    public CustomGridData(Context context, ArrayList<List<String>> rows, int[] cellsWidth, int[] colsIndex, int rowHeight) {
        mContext = context;
        mRows = rows;
        mCellsWidth = cellsWidth;
        mColsIndex = colsIndex;
        mRowHeight = rowHeight;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        List<String> cells = mRows.get(position);
        for (int j = 0; j < cells.size(); j++) {
            TextView cell = new TextView(mContext);
            cell.setText(cells.get(j));
            cell.setSingleLine(true);
            row.addView(cell, new LinearLayout.LayoutParams(mCellsWidth[mColsIndex[j]], mRowHeight));
        }
        return row;
    }
}
