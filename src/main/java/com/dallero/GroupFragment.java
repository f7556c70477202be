/*
 * Builds a screen with a tab strip over a three-page pager of group lists, placed under a mock
 * action bar layout. onCreateView stacks the two layouts and onViewCreated connects the pager, its
 * adapter and the tabs. The pager opens on the middle page, and setShowFirstItem lets other code
 * jump to the first page later. The adapter creates each page's fragment on demand and names its
 * tab.
 */
package com.dallero;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallero.group.GroupListFragment;
import com.dallero.group.HotGroupListFragment;
import com.dallero.group.MyGroupListFragment;
import com.viewpagerindicator.TabPageIndicator;

import roboguice.inject.InjectView;

public class GroupFragment extends BaseFragment {

    @InjectView(R.id.pager)
    private ViewPager pager;

    @InjectView(R.id.tabs)
    private TabPageIndicator tabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned as a LinearLayout holding the mock action bar, and the group
        // container is appended below it as its last child.
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.mock_action_bar_layout,null);
        View view = inflater.inflate(R.layout.group_container_layout, null);
        mainLayout.addView(view);
        return mainLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call runs before pager and tabStrip are touched here.
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the page fragments live inside this fragment,
        // not directly in the activity.
        pager.setAdapter(new GroupFragmentAdapter(getChildFragmentManager()));
        // The tab strip must be bound after the adapter is set, since it reads page titles and the
        // page count from that adapter.
        tabStrip.setViewPager(pager);
        // Index 1 selects the hot topics page, so the screen opens on the second tab rather than
        // the first.
        pager.setCurrentItem(1);
    }

    public void setShowFirstItem() {
        // pager is null until the view has been created, so a call made earlier does nothing
        // instead of failing.
        if (pager != null && pager.getAdapter().getCount() > 0) {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Maps positions 0 to 2 to the all groups, hot and my lists. getCount, getItem and
     * getPageTitle must agree on these three positions.
     */
    private class GroupFragmentAdapter extends FragmentPagerAdapter {

        public GroupFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Any position other than 0, 1 or 2 returns null, but getCount keeps the pager within
            // that range.
            Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = GroupListFragment.getInstance("all");
                    break;
                case 1:
                    fragment = HotGroupListFragment.getInstance("hot");
                    break;
                case 2:
                    fragment = new MyGroupListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles use the same position order as getItem, so tab 1 is labelled for the hot
            // list.
            String title = null;
            switch (position) {
                case 0:
                    title = "全部小组";
                    break;
                case 1:
                    title = "热门话题";
                    break;
                case 2:
                    title = "我的话题";
                    break;

            }

            return title;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
