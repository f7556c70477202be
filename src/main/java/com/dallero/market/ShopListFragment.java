/*
 * Shows shops in a pull-to-refresh list placed inside the shop_title layout, building a
 * ShopListRequest from the stored filter fields and page counter whenever the base class asks for
 * a request. onLoad replaces the filters and restarts at page 1. onLoadFinished appends each
 * returned page, clears the old rows first on a refresh, and removes the footer once an empty page
 * arrives. A network location listener runs from onCreateView until onPause and keeps lat and lon
 * current for the adapter and for later requests.
 */
package com.dallero.market;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.market.ui.adapter.ShopListAdapter;
import com.dallero.utils.CollectionUtils;
import com.model.dallero.request.Request;
import com.model.dallero.request.market.ShopItem;
import com.model.dallero.request.market.ShopList;
import com.model.dallero.request.market.ShopListRequest;

/**
 * Pull-to-refresh list of shops, loaded one page at a time. Location fixes update lat, lon and,
 * unless the user picked one, city for the next request but do not start a reload.
 */
public class ShopListFragment extends
		PullToRefreshListFragment<ShopList>  implements AMapLocationListener{

	/**
	 * Default city, used in requests until onLoad or a location fix replaces it.
	 */
	private String city = "北京";
	private String region;
	private String category;
	private String keyword;
	private double lat;
	private double lon;
	private String sort;
	
	/**
	 * Page number sent as the request offset; onLoad resets it to 1 and getOffset advances it.
	 */
	private int page;
	
	private LocationManagerProxy mLocationManagerProxy;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		
		// 不用GPS，每60秒或移动15米发起一次网络定位，在onPause中取消并销毁
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60*1000, 15, this);
        // shop_title is the outer container; the base class's list view is built with it as parent
        // and then added to it, so the title sits above the list.
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.shop_title, null);
		
		// The returned view must contain android.R.id.list, or the cast on the next line fails.
		View view = super.onCreateView(inflater, mainLayout, savedInstanceState);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		mainLayout.addView(view);
		return mainLayout;
	}

	public void onLoad(String city, String region,
			String category, String keyword, double lat, double lon, String sort) {
		this.city = city;
		this.region = region;
		this.category = category;
		this.keyword = keyword;
		this.lat = lat;
		this.lon = lon;
		this.sort = sort;
		// page goes back to 1 before refresh(), so the next request asks for the first page.
		page = 1;
		refresh();
		// Old rows are cleared right away, so stale shops from the previous filters are not shown
		// while the new first page loads.
		if (null != this.getListAdapter()) {
			((BaseListAdapter)this.getListAdapter()).clear();
			((BaseListAdapter)this.getListAdapter()).notifyDataSetChanged();
		}
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every new view starts a load with whatever filters are stored, which are the defaults on
		// first creation.
		onLoad(city, region, category, keyword, lat, lon, sort);
	}

	

	@Override
	public Request getRequest() {
		// getOffset() is evaluated here, so each request built also advances the page counter.
		return new ShopListRequest(getActivity(), city, region, category, keyword, lat, lon, getOffset(), sort);
	}

	@Override
	public BaseAdapter createAdapter() {
		// The adapter gets the coordinates known when it is created; onLocationChanged pushes
		// later fixes to it.
		return new ShopListAdapter(getActivity(), lat, lon);
	}

	@Override
	public void onLoadFinished(Loader<ShopList> loader, ShopList shopList) {
		 
		// Results are used only when a page load or a refresh is pending; any other delivery is
		// ignored.
		if(isPageLoading||refresh){
			isPageLoading=false;
			if (this.getListAdapter() == null) {
				this.setListAdapter(createAdapter());
			}
			if(refresh){
				// On a refresh, the old rows are cleared before the new items are appended, so the
				// list holds only the fresh first page.
				getPullToRefreshListView().onRefreshComplete();
				if(this.getListAdapter()!=null){
					((BaseListAdapter)this.getListAdapter()).clear();
				}
				refresh=false;
			}
			// A null result and an empty item list are handled the same way: no more pages, and
			// the footer is removed.
			if (shopList != null && !CollectionUtils.isEmpty(shopList.getItems())) {
				hasNextPage=true;
				if (this.getListAdapter() == null) {
					this.setListAdapter(createAdapter());
				}
				((BaseListAdapter)this.getListAdapter()).appendData(shopList.getItems());
			}else{
				hasNextPage=false;
				this.getListView().removeFooterView(footer);
				footerAdded=false;
			}
		}
	
	}
	
	@Override
	public int getOffset() {
		// Once an adapter exists, each call moves to the next page; e.g. after page 1 has loaded,
		// the next request asks for page 2. A pending refresh overrides this and returns 1.
		if(this.getListAdapter()!=null){
			page++;
		}
		if(refresh){
			page=1;
		}
		return page;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row at this position is cast to ShopItem, and its shop id opens the detail screen.
		ShopItem item = (ShopItem) this.getListAdapter().getItem(position);
		ShopDetailActivity.launch(getActivity(), item.getShopId());
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only error code 0 counts as a good fix; fixes with any other code leave the coordinates
		// and city unchanged.
		if(aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0){
			lat=aMapLocation.getLatitude();
			lon=aMapLocation.getLongitude();
			if (getListAdapter() != null) {
				((ShopListAdapter) getListAdapter()).setLocation(lat, lon);
			}
			// Drops the last character of the city name, e.g. "北京市" becomes "北京". A fix without a
			// city name, or a city picked in the parent ShopFragment, keeps the city as it was.
			if (!TextUtils.isEmpty(aMapLocation.getCity()) && !((ShopFragment) getParentFragment()).cityChosen) {
				// Requires the parent fragment to be a ShopFragment; otherwise the cast throws.
				city = aMapLocation.getCity().substring(0, aMapLocation.getCity().length()-1);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Updates stop and the proxy is destroyed here; they start again only when onCreateView
		// runs again.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

}
