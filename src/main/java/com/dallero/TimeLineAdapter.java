package com.dallero;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.home.user.TimeLineListAdapter;

/**
 * Rows of TimeLine for the XListView timelines: the rows of TimeLineListAdapter, with the author's
 * avatar and name shown only when showUser is set.
 */
public class TimeLineAdapter extends TimeLineListAdapter {
    private boolean showUser;

    public TimeLineAdapter(FragmentActivity activity, boolean showUser) {
        super(activity);
        this.showUser = showUser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.user_image).setVisibility(showUser ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.user_name).setVisibility(showUser ? View.VISIBLE : View.GONE);
        return view;
    }
}
