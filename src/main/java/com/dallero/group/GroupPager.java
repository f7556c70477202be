package com.dallero.group;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of slide ads in the header of the hot topics list (hot_group_list_header).
 */
public class GroupPager extends ViewPager {

    public GroupPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
