/*
 * Feeds a list popup from a list of Menuitems, one row per item, with the position used as the row
 * id. getView reuses a recycled row when one is passed in and inflates row_menu only otherwise. It
 * then fills the icon resource and title from getItem for that position.
 */
package com.drasatec.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatec.android.model.Menuitems;

import java.util.List;

/**
 * Adapter of the main menu popup; each row shows the item's icon and title.
 */
public class ListPopupWindowAdapter extends BaseAdapter {

    private Context context;
    private List<Menuitems> menuitems;

    public ListPopupWindowAdapter(Context context, List<Menuitems> menuitems) {
        this.context = context;
        this.menuitems = menuitems;
    }

    @Override
    public int getCount() {
        return menuitems.size();
    }

    @Override
    public Menuitems getItem(int position) {
        return menuitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; since no holder is kept, the two views are looked up again
        // on every call, recycled or not.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false);
        }
        ImageView menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
        TextView menuTitle = (TextView) convertView.findViewById(R.id.menuTitle);
        // getIcon holds a drawable resource id, so it goes straight to setImageResource.
        menuIcon.setImageResource(getItem(position).getIcon());
        menuTitle.setText(getItem(position).getTitle());
        return convertView;
    }
}
