package com.dallero.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dallero.BaseActivity;

/**
 * Where a shop is: its name, address and position. (The map itself is drawn by a map SDK that is
 * not part of this build.)
 */
public class MarkerActivity extends BaseActivity {

	public static void launch(Activity parent, String name, String addr, double lat, double lng) {
		Intent intent = new Intent(parent, MarkerActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("addr", addr);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		parent.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("name"));
		TextView text = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(intent.getStringExtra("name") + "\n" + intent.getStringExtra("addr") + "\n"
				+ intent.getDoubleExtra("lat", 0) + ", " + intent.getDoubleExtra("lng", 0));
		setContentView(text);
	}
}
