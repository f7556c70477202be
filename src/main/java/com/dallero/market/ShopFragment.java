/*
 * Drives the shop list screen. It gathers filter values from three sources: location fixes, the
 * city picker and the three drop-down tabs (districts, sort, category), plus a search keyword. The
 * values live in shared fields. Each change sends all of them through filterData to the child
 * ShopListFragment. The districts loader (id 11) lists regions for the current city and is
 * reloaded whenever the user picks a city. onViewCreated has to run findView, bindEvent, initValue
 * and initListener in that order, because each step uses views or objects set up by the one
 * before.
 */
package com.dallero.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dallero.BaseFragment;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.market.ui.MultiRowView;
import com.dallero.market.ui.widget.ExpandTabView;
import com.dallero.market.ui.widget.SingleRowView;
import com.model.dallero.request.Request;
import com.model.dallero.request.market.Districts;
import com.model.dallero.request.market.RegionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户列表及筛选
 */
public class ShopFragment extends BaseFragment implements	AMapLocationListener {
	/**
	 * Request code for the city picker; it is separate from loader id 11 even though the numbers
	 * match.
	 */
	private final int code_intent_activity_select_county = 11 ;
	
	/** 商户类型. */
	public static final String TYPE_CATEGORY = "category";
	/** 智能排序. */
	public static final String TYPE_SORT = "sort";

	// 顶部菜单布局
	private ExpandTabView expandTabView;
	// 非搜索栏的标题
	private TextView tvTitle;
	// 城市选择
	private TextView tvChooseCity;
	// 商户搜索
	private EditText etSearch;
	// 搜索取消
	private TextView tvCancel;
	// 搜索按钮
	private ImageButton ibSearch;
	// 自定义列表视图
	private MultiRowView viewMiddle;
	private SingleRowView viewLeft;
	private SingleRowView viewRight;
	// 显示fragment
	private ShopListFragment mFragment;

	/**
	 * Kept across view creations; initValue clears it so the tab positions stay 0 to 2.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * The last raw city name, from either a location fix or the picker; city holds the value
	 * actually sent with filters.
	 */
	private String cityName;
	/**
	 * Both stay 0 until the first successful fix.
	 */
	private double lat;
	private double lon;
	private String category;
	private String keyword;
	private String region;
	private String sort;
	private String city;
	/** Set when the user picks a city; location fixes then leave it until the view is made again. */
	boolean cityChosen;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_layout, container, false) ; 
		
		// GPS is turned off and an update is requested every 60 seconds; results arrive in
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
		// The new view's list starts from the located city again.
		cityChosen = false;
		return view;
	}
	private void findView(View view){
		// If city is still empty at this point, the region request falls back to "北京".
		getLoaderManager().restartLoader(11, null, districtsLoader);

		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		ibSearch = (ImageButton) view.findViewById(R.id.ib_search);
		expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
		tvChooseCity = (TextView) view.findViewById(R.id.tv_choose_city);
		etSearch = (EditText) view.findViewById(R.id.et_search);

		// Each new view gets a new list fragment. filterData targets mFragment, so it must be set
		// before any listener can fire.
		mFragment = new ShopListFragment();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragment_fra, mFragment).commit();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().getActionBar().hide();
		findView(view);
		bindEvent();
		initValue();
		initListener();
	}

	private void bindEvent(){
		tvChooseCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), CityChooseActivity.class);
				startActivityForResult(intent, code_intent_activity_select_county);
			}
		});

		ibSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Swaps the title for the search box and shows the cancel button in place of the
				// search icon.
				ibSearch.setVisibility(View.GONE);
				tvCancel.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);
				etSearch.setVisibility(View.VISIBLE);

				openKeybord(etSearch, getActivity());
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ibSearch.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				etSearch.setVisibility(View.GONE);

				closeKeybord(etSearch, getActivity());
				// Leaving search clears the stored keyword and reloads without it.
				keyword = null;
				filterData(city, region, category,
						keyword, lat, lon, sort);
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// actionId 0, IME_ACTION_UNSPECIFIED as sent by some keyboards and by the Enter
				// key, also triggers a search. The method returns true in every case, so the
				// action is always consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == 0) {

					String key = etSearch.getText().toString();

					// An empty query is ignored, and the stored keyword stays as it was.
					if (!TextUtils.isEmpty(key)) {

						// 商户关键字查询; the keyword is kept for later filters.
						keyword = key;
						filterData(city, region, category,
								key, lat, lon, sort);
					}
				}
				return true;
			}
		});
	}
	private void initValue() {

		// init value
		viewMiddle = new MultiRowView(getActivity());

		viewLeft = new SingleRowView(getActivity(), TYPE_SORT);
		viewRight = new SingleRowView(getActivity(), TYPE_CATEGORY);

		// List order fixes tab positions: 0 districts, 1 sort, 2 category. getPosition and the
		// titles below rely on this order.
		mViewArray.clear();
		mViewArray.add(viewMiddle);
		mViewArray.add(viewLeft);
		mViewArray.add(viewRight);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部商区");
		mTextArray.add("智能排序");
		mTextArray.add("全部类型");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle(mTextArray.get(0), 0);
		expandTabView.setTitle(mTextArray.get(1), 1);
		expandTabView.setTitle(mTextArray.get(2), 2);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK && requestCode == code_intent_activity_select_county){
		
			if(data.hasExtra("extra_countrycode_key")){
				// The picked name replaces city, and cityChosen stops later location fixes from
				// overwriting it. region and the districts tab title are reset because the old
				// district does not belong to the new city.
				cityName = data.getStringExtra("extra_countrycode_key");
				tvChooseCity.setText(cityName);
				city = cityName ; 
				cityChosen = true;
				region = "";
				expandTabView
				.setTitle("全部商区",
						0);
				getLoaderManager().restartLoader(11, null, districtsLoader);
				// 切换城市后，重新根据城市名获取数据
				filterData(cityName, "",category, keyword,0, 0, sort);
			}
         }
	}

	private void initListener() {
		viewMiddle.setOnSelectListener(new MultiRowView.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddle, showText);
				// For example, "全部商区" gives an empty region, "全部X" gives "X" (every "全部" is
				// removed), and any other text is used as is.
				if (showText.equals("全部商区")) {
					region = "";
				} else {
					if (showText.contains("全部")) {
						region = showText.replace("全部", "");
					} else {
						region = showText;
					}
				}
				// region 为区名
				filterData(city, region, category,
						keyword, lat, lon, sort);
			}
		});
		viewLeft.setOnSelectListener(new SingleRowView.OnSelectListener() {
			@Override
			public void getValue(String value, String showText) {
				onRefresh(viewLeft, showText);

				// Maps the tab value "1" to an empty sort, "2" to "7" and "3" to "2". Any other
				// value leaves sort unchanged.
				if (value.equals("1")) {
					sort = "";
				} else if (value.equals("2")) {
					sort = "7";
				} else if (value.equals("3")) {
					sort = "2";
				}
				filterData(city, region, category,
						keyword, lat, lon, sort);
			}
		});
		viewRight.setOnSelectListener(new SingleRowView.OnSelectListener() {
			@Override
			public void getValue(String value, String showText) {
				onRefresh(viewRight, showText);
				// The display text is used as the category, except that value "1" clears it.
				category = showText;
				if (value.equals("1")) {
					category = "";

				}

				filterData(city,
						region, category, keyword, lat,
						lon, sort);
			}
		});
	}

	private void onRefresh(View view, String showText) {
		// Closes the open drop-down first. A view that is not in mViewArray gets -1 and no title
		// change.
		expandTabView.onPressBack();
		int position = getPosition(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * The parameters shadow the fields of the same name, so callers decide which values go out;
	 * onActivityResult relies on this to send 0 coordinates.
	 */
	private void filterData(String city, String region, String category, String keyword, double lat, double lon, String sort) {
		// 根据商户类型和区域过滤相关商户信息
	       mFragment.onLoad(city, region, category, keyword, lat, lon, sort);
	}
	
	private int getPosition(View view) {
		// Compares by identity, so only the exact view objects added in initValue match.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == view) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();

			if (aLocation != null
					&& aLocation.getAMapException().getErrorCode() == 0) {
				lat = geoLat;
				lon = geoLng;

				cityName = aLocation.getCity();
				
				// Drops the last character whenever "市" appears anywhere, e.g. "北京市" becomes "北京".
				// Names without "市" (or no name), and a city the user picked, leave city unchanged.
				if(!cityChosen && cityName != null && cityName.contains("市")){
					tvChooseCity.setText(cityName.substring(0,cityName.length()-1));
					city = cityName.substring(0, cityName.length() -1) ;
				}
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

		// Updates stop here. They are requested again only in onCreateView, so a resume without a
		// new view gets no more fixes.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	// 弹出输入法
	/**
	 * 打开键盘
	 * 
	 * @param mEditText
	 *            输入框
	 * @param mContext
	 *            上下文
	 */
	public static void openKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for the keyboard on the search box, then toggles the keyboard with the forced flag.
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭键盘事件
	 * 
	 * @param mEditText
	 *            输入框
	 * @param mContext
	 *            上下文
	 */
	public static void closeKeybord(View mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the keyboard for the window that holds the given view, with no flags.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
    private LoaderManager.LoaderCallbacks<List<Districts>> districtsLoader =	new LoaderManager.LoaderCallbacks<List<Districts>>() {
				
				@Override
				public Loader<List<Districts>> onCreateLoader(int loaderId, Bundle args) {
					// An empty or null city falls back to "北京", so the district list always has a
					// city to query.
					return new RequestLoader<List<Districts>>(getActivity(), new RegionRequest(TextUtils.isEmpty(city) ? "北京" : city), Request.Origin.NET);
				}

				@Override
				public void onLoadFinished(Loader<List<Districts>> loader, List<Districts> districts) {
					
					// A null result keeps whatever districts the tab already shows.
					if(districts != null){
						viewMiddle.setData(districts);			
					}
				}

				@Override
				public void onLoaderReset(Loader<List<Districts>> loader) {
					
				}
			};
}
