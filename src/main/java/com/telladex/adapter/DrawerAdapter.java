/*
 * Adapts a list of drawer items to ListView rows. Each row is one TextView, inflated from the
 * given layout or reused when the list passes one back, and shows the item's title with its icon
 * at the start.
 */
package com.telladex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telladex.model.DrawerItem;

import java.util.List;

/**
 * Rows of the navigation drawer: each item's title, with its icon when it has one.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private final int resource;

    public DrawerAdapter(Context context, int resource, List<DrawerItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The layout's root must be a TextView or this cast fails. A recycled row is reused as is,
        // because the lines below set every field again.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        DrawerItem item = getItem(position);
        row.setText(item.title);
        // An icon of 0 clears the start drawable, so a recycled row never keeps the previous
        // item's icon.
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        return row;
    }
}
