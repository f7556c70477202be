package com.dallero.match;

import android.os.Bundle;

import com.dallero.BaseActivity;
import com.dallero.R;

/**
 * A contest: hosts MatchDetailFragment for the "event" extra (an Event from the list) or the
 * "event_id" extra.
 */
public class MatchDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, MatchDetailFragment.getInstance(
                    getIntent().getSerializableExtra("event"), getIntent().getStringExtra("event_id")))
                    .commitAllowingStateLoss();
        }
    }
}
