/*
 * Draws the grid's header rows exactly as CustomGridData does, then paints each returned row with
 * the gridHeaderBackColors colour; the parent builds a new row on every call, so the colour is
 * always set on a fresh view.
 */
package com.jaldeto.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaldeto.onyxpointers.R;

import java.util.ArrayList;
import java.util.List;

// A grid's header row, in the header colour
public class CustomGridHeader extends CustomGridData {
    public CustomGridHeader(Context context, ArrayList<List<String>> rows, int[] cellsWidth, int[] colsIndex, int rowHeight) {
        super(context, rows, cellsWidth, colsIndex, rowHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setBackgroundColor(mContext.getResources().getColor(R.color.gridHeaderBackColors));
        return row;
    }
}
