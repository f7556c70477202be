package com.dallero.market;

import android.os.Bundle;

import com.dallero.BaseActivity;

/**
 * The market of shared items, opened from the home header.
 */
public class MarketActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MarketFragment()).commit();
		}
	}
}
