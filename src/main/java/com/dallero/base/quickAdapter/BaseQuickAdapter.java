/*
 * Holds its own copy of the items and inflates one layout per new row. A recycled row is reused
 * through the helper stored in its tag, and each row is handed with its item to convert. addAll
 * and clear change the copy and notify the list to redraw.
 */
package com.dallero.base.quickAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items whose rows all come from one layout; subclasses fill a row in
 * convert through the row's helper.
 */
public abstract class BaseQuickAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutResId;
    private final List<T> data;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // The list is copied, so later changes to the caller's list do not appear here; a null
        // list starts empty.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper;
        if (convertView == null) {
            // The parent is passed for layout params, but false leaves attaching to the ListView.
            helper = new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        } else {
            // The helper's constructor stored it as the row's tag, so a recycled row brings its
            // helper with it.
            helper = (BaseAdapterHelper) convertView.getTag();
        }
        convert(helper, getItem(position));
        return helper.getView();
    }

    public void addAll(List<T> items) {
        // notifyDataSetChanged after each change makes the list ask for its rows again.
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
