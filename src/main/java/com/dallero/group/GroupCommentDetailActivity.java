/*
 * Shows a group comment's details in a fragment built from the id extra in the launching intent.
 */
package com.dallero.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallero.BaseActivity;
import com.dallero.R;

public class GroupCommentDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.grou_comment_detail);
        // The fragment manager restores the fragment after recreation, so adding it again would
        // stack a duplicate.
        if(savedInstanceState==null){
            String id=this.getIntent().getStringExtra("id");
            Fragment f=GroupCommentDetailFragment.getInstance(id);
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment,f).commitAllowingStateLoss();
        }
    }
}
