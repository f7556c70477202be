/*
 * Shows NewEventFragment in R.id.content under a fixed title.
 */
package com.dallero.home.index;

import android.os.Bundle;

import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.newevent.NewEventFragment;

/**
 * The daily list, from the home page's shortcut.
 */
public class SnsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("每日精选");
        setContentView(R.layout.fragment_container);
        // On recreation, the fragment manager brings back the existing fragment; adding it again
        // would put a second one on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new NewEventFragment()).commit();
        }
    }
}
