/*
 * Feeds an ExpandableListView with menu groups and their items. Group titles and group icons are
 * parallel lists read by position. Child titles and child icons are maps keyed by the group's
 * title text, each holding a list read by child position. Every icon is a drawable resource id
 * written as decimal text and parsed when its row is drawn. LangFlag picks between two sets of row
 * layouts.
 */
package com.jaldeto.gen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeto.onyxpointers.R;

import java.util.HashMap;
import java.util.List;

// The main menu: groups and their items, each with its icon (a drawable id as text)
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader;
    private List<String> _listDataHeaderIcons;
    /**
     * Keyed by header text, so two groups with the same title share one child list; a header with
     * no entry makes get return null, and the calls below then throw NullPointerException.
     */
    private HashMap<String, List<String>> _listDataChild;
    private HashMap<String, List<String>> _listDataChildIcons;
    /**
     * 0 selects the main_list layouts; any other value selects their _en versions.
     */
    private int LangFlag;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, List<String> listDataHeaderIcons,
                                 HashMap<String, List<String>> listChildData,
                                 HashMap<String, List<String>> listChildDataIcons, int LangFlag) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataHeaderIcons = listDataHeaderIcons;
        this._listDataChild = listChildData;
        this._listDataChildIcons = listChildDataIcons;
        this.LangFlag = LangFlag;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group is 0), which is allowed
        // because hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(_context).inflate(
                    LangFlag == 0 ? R.layout.main_list_item : R.layout.main_list_item_en, null);
        // The icon list for a group must run parallel to its title list, index for index.
        String icon = _listDataChildIcons.get(_listDataHeader.get(groupPosition)).get(childPosition);
        ((TextView) convertView.findViewById(R.id.MenuListItem)).setText((String) getChild(groupPosition, childPosition));
        ((ImageView) convertView.findViewById(R.id.MenuItemicon)).setImageResource(Integer.parseInt(icon));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return _listDataChild.get(_listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(_context).inflate(
                    LangFlag == 0 ? R.layout.main_list_group : R.layout.main_list_group_en, null);
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText((String) getGroup(groupPosition));
        ((ImageView) convertView.findViewById(R.id.Groupicon)).setImageResource(
                Integer.parseInt(_listDataHeaderIcons.get(groupPosition)));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
