/*
 * Feeds the navigation drawer's ListView from a list of YsNavDrawerItem, one row per item by
 * position. getView inflates the row layout only when no recycled view is given, then sets the
 * icon from the item's drawable id and sets the title text.
 */
package com.jaldeto.gen;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeto.onyxpointers.R;

import java.util.ArrayList;

// The navigation drawer's rows
public class YsNavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<YsNavDrawerItem> navDrawerItems;
    private int LangFlag;

    public YsNavDrawerListAdapter(Context context, ArrayList<YsNavDrawerItem> navDrawerItems, int LangFlag) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.LangFlag = LangFlag;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_plan_face_item, null);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        // LangFlag 0 aligns titles right and any other value aligns them left; unlike the main
        // menu adapter, the row layout itself stays the same.
        txtTitle.setGravity(LangFlag == 0 ? Gravity.RIGHT : Gravity.LEFT);
        return convertView;
    }
}
