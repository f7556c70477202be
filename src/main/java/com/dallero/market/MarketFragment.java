/*
 * Pages the market list from a fixed list URL and opens the detail screen for a tapped item. A
 * refresh fetches the first page. Any other load adds a cursor equal to the created time of the
 * adapter's last item, so each page follows on from the rows already shown.
 */
package com.dallero.market;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallero.TimeLineFragment;
import com.dallero.base.BaseListAdapter;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.market.MarketItem;
import com.model.dallero.request.market.MarketListRequest;

public class MarketFragment extends TimeLineFragment {
	private String URL = "http://api.littlepaw.example/ios/sharing/list";

	@Override
	protected BaseListAdapter getAdapter() {
		return new MarketAdapter(getActivity());
	}

	/**
	 * Set by onRefresh and cleared by every getUrl call, so only the first URL built after a
	 * refresh goes without a cursor.
	 */
	private boolean refresh;

	protected String getUrl() {

		Uri.Builder builder = Uri.parse(URL).buildUpon();
		// When loading more, page from the creation time of the last item
		if (!refresh && mAdapter != null && mAdapter.getCount() > 0) {
			builder.appendQueryParameter("cursor",
					String.valueOf(((MarketItem) mAdapter.getItem(mAdapter
							.getCount() - 1)).created));
		}
		// Cleared even when no cursor was added, so a load-more that follows a refresh pages from
		// the new last item.
		refresh = false;
		return builder.toString();
	}

	@Override
	public void onRefresh() {
		refresh = true;
		super.onRefresh();
	}

	@Override
	protected BaseRequest getRequest(boolean refresh) {
		return new MarketListRequest(getUrl());
	}
	
	@Override
	public void onItemClick(PLA_AdapterView parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		MarketItem item = (MarketItem) parent.getItemAtPosition(position);
		// The id and name travel as the "id" and "title" extras that MarketDetailActivity reads in
		// onCreate.
		Intent intent = new Intent(getActivity(), MarketDetailActivity.class);
		intent.putExtra("id", item.identity);
		intent.putExtra("title", item.name);
		startActivity(intent);
	}
}
