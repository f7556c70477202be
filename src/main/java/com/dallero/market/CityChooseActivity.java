/*
 * Shows the cities from a string array resource in a plain list, returns the tapped one as the
 * activity result and closes.
 */
package com.dallero.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallero.BaseActivity;
import com.dallero.R;

/**
 * Lists the cities; the one tapped goes back to the caller under "extra_countrycode_key".
 */
public class CityChooseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] cities = getResources().getStringArray(R.array.market_cities);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The city name itself goes back under this key, and only a tap sets RESULT_OK;
				// backing out leaves RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().putExtra("extra_countrycode_key", cities[position]));
				finish();
			}
		});
		setContentView(list);
	}
}
