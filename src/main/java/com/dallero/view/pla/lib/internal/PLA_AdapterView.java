package com.dallero.view.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

/**
 * A list whose clicked rows are read back through its adapter.
 */
public interface PLA_AdapterView<T extends Adapter> {

    T getAdapter();

    Object getItemAtPosition(int position);

    interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
