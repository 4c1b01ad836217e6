/*
 * Holds a navigation drawer row's title and its icon, a drawable resource id that the drawer
 * adapter passes to setImageResource.
 */
package com.jaldeto.gen;

// One row of the navigation drawer
public class YsNavDrawerItem {
    private String title;
    private int icon;

    public YsNavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
