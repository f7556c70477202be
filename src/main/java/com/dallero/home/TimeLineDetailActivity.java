/*
 * Hosts the post detail fragment, built from the intent's "id" and "type" extras.
 */
package com.dallero.home;

import android.os.Bundle;

import com.dallero.BaseActivity;
import com.dallero.R;

/**
 * A post's detail: hosts TimeLineDetailFragment for the "id" and "type" extras.
 */
public class TimeLineDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        // After recreation, the fragment manager restores the existing fragment, so adding only on
        // a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, TimeLineDetailFragment.getInstance(
                    getIntent().getStringExtra("id"), getIntent().getStringExtra("type"))).commitAllowingStateLoss();
        }
    }
}
