package com.dallero.base.quickAdapter;

import android.view.View;
import android.widget.TextView;

/**
 * One row of a BaseQuickAdapter; it rides on the row view as its tag, so a recycled row keeps it.
 */
public class BaseAdapterHelper {
    private final View view;

    BaseAdapterHelper(View view) {
        this.view = view;
        view.setTag(this);
    }

    public void setText(int viewId, String value) {
        ((TextView) view.findViewById(viewId)).setText(value);
    }

    public View getView() {
        return view;
    }
}
