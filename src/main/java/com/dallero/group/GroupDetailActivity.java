/*
 * Hosts GroupDetailFragment for the "id" extra of the launching intent, adding it only on first
 * creation because after recreation the fragment manager restores it.
 */
package com.dallero.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallero.BaseActivity;
import com.dallero.R;

public class GroupDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_detail_layout);

        if (savedInstanceState == null) {
            Fragment fragment = GroupDetailFragment.getInstance(getIntent().getStringExtra("id"));

            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commitAllowingStateLoss();
        }
    }
}
