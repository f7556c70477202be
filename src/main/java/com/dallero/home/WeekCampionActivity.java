/*
 * Hosts two ranking tabs in a ViewPager with a tab indicator, and both tab fragments are built for
 * the same id taken from the launching intent. The id is read before the adapter is installed
 * because getItem passes it to each tab fragment when that fragment is created. The index extra
 * picks the tab shown first.
 */
package com.dallero.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallero.BaseActivity;
import com.dallero.R;
import com.viewpagerindicator.TabPageIndicator;

import roboguice.inject.InjectView;

public class WeekCampionActivity extends BaseActivity{
    @InjectView(R.id.tabs)
    private TabPageIndicator tabStrip;

    int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_campion_layout);
        id = getIntent().getStringExtra("id");
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new WeekFragmentAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(pager);
        // Defaults to 0 when no index was passed; it is applied after the indicator is bound so
        // the indicator follows the selected page.
        index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);

    }

    private class WeekFragmentAdapter extends FragmentPagerAdapter {
        public WeekFragmentAdapter(FragmentManager fm){
            super(fm);
        }

        /**
         * Position 0 gives the left fragment and 1 the right one; getCount returns 2, so no other
         * position is requested and the null default is not returned.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i){
                case 0:
                    fragment = WeekCampionLeftFragment.getInstance(id);
                    break;
                case 1:
                    fragment = WeekCampionRightFragment.getInstance(id);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position){
                case 0:
                    title = "热宠指数";
                    break;
                case 1:
                    title = "小zoo";
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private String id;
}
