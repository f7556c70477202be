/*
 * Base fragment that declares on creation that it adds items to the options menu, so subclasses
 * receive options-menu callbacks.
 */
package com.dallero;

import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

public class BaseFragment extends RoboSherlockFragment {
    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }
}
