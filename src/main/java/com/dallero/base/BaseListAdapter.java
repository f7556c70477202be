/*
 * Base for list adapters: it holds the row list, plus a Picasso instance and an inflater for
 * subclasses, which supply getView. setData and appendData call notifyDataSetChanged. addItemLast,
 * clear, addItem and removeItem change mData without notifying, so callers must refresh the view
 * themselves.
 */
package com.dallero.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dallero.utils.CollectionUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mData = new ArrayList<T>();
    protected Picasso picasso;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.picasso = RoboGuice.getInjector(context).getInstance(Picasso.class);
        inflater = LayoutInflater.from(context);
    }

    /**
     * This constructor uses the caller's list object directly rather than copying it, and it does
     * not set inflater.
     */
    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.picasso = RoboGuice.getInjector(context).getInstance(Picasso.class);
        mData = data;
    }

    @Override
    public int getCount() {
        // mData is null after setData(null), which is reported as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public void appendData(List<T> data){
        // When the current list is null or empty, the data goes through setData, which copies it.
        // For example, appending 3 items to an empty adapter makes mData a fresh copy of those 3.
        if (CollectionUtils.isEmpty(mData)) {
            setData(data);
        } else {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setData(List<T> data) {
        if (data == null) {
            mData = null;
        } else {
            mData = new ArrayList<T>(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void addItemLast(List<T> datas) {
        // If mData is null, this call and the mutators below throw.
        mData.addAll(datas);
    }

    public void clear() {
        mData.clear();
    }

    public void addItem(T item) {
        mData.add(item);
    }

    public void removeItem(T item) {
        mData.remove(item);
    }
}
