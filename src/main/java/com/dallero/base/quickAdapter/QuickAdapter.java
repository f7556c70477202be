/*
 * Gives BaseQuickAdapter subclasses a Picasso instance, taken from the RoboGuice injector for the
 * adapter's context, for loading row images.
 */
package com.dallero.base.quickAdapter;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.RoboGuice;

/**
 * BaseQuickAdapter with the app's Picasso at hand for the rows' images.
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T> {
    protected Picasso picasso;

    public QuickAdapter(Context context, int layoutResId) {
        // With no data, the base class starts from an empty list.
        this(context, layoutResId, null);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
        this.picasso = RoboGuice.getInjector(context).getInstance(Picasso.class);
    }
}
