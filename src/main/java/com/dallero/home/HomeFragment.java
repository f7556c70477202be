package com.dallero.home;

import android.support.v4.app.Fragment;

/**
 * The "more" tab of MainActivity, which no tab button opens; an empty page.
 */
public class HomeFragment extends Fragment {
}
