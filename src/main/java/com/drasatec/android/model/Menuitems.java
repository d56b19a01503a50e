package com.drasatec.android.model;

/**
 * One row of the main menu popup: its title and its icon drawable.
 */
public class Menuitems {

    private String title;
    private int icon;

    public Menuitems(String title, int icon) {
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
