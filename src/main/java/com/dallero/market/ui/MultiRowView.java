/*
 * Shows districts in a left list and the selected district's region names in a right list. init
 * flattens the Districts into group names plus a SparseArray of region-name lists keyed by
 * district index. A left click copies that district's list into childrenItem, the same list object
 * the right adapter displays. A right click stores the chosen name in showString and reports it to
 * OnSelectListener.
 */
package com.dallero.market.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallero.R;
import com.dallero.market.ui.adapter.TextAdapter;
import com.dallero.market.ui.widget.ViewBaseAction;
import com.model.dallero.request.market.Districts;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 两级列表
 */
public class MultiRowView extends LinearLayout implements ViewBaseAction {
	private ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Shared with plateListViewAdapter as its data, so it is changed in place rather than
	 * replaced.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	private List<Districts> districts = new ArrayList<>();
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	private TextAdapter areaListViewAdapter;
	private TextAdapter plateListViewAdapter;
	private Context mContext;
	private ListView regionListView;
	private ListView plateListView;
    
	private int areaPosition = 0;
	private int platePosition = 0;
	private String showString;
	private OnSelectListener mOnSelectListener;
	
	/**
	 * Unlike the other constructors, this one does not call init; both lists stay empty until
	 * setData is called.
	 */
	public MultiRowView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.multi_row_layout, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
	}
	
	public MultiRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.multi_row_layout, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		init(context);
	}
	
	public MultiRowView(Context context, List<Districts> districts) {
		super(context);
		this.districts=districts;
		mContext = context;
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.multi_row_layout, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		init(context);
	}

	public void setData(List<Districts> districts){
		this.districts=districts;
		init(mContext);
	}
	
	/**
	 * 根据区域数据填充区域列表和板块列表
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// With null or empty districts, groups and children keep their earlier contents and the
		// adapters are refreshed with them.
		if (districts != null && !districts.isEmpty()) {
			groups.clear();
			for (int i = 0; i < districts.size(); i++) {// 遍历一级列表，找到二级数据。
				groups.add(districts.get(i).getDistrictName());
				LinkedList<String> regionNames = new LinkedList<String>();
				for (int j = 0; j < districts.get(i).getRegions().size(); j++) {
					regionNames.add(j, districts.get(i).getRegions().get(j).getRegionName());
				}
				// Example: districts A with regions r1 and r2, and B with r3, give groups [A, B]
				// and children {0: [r1, r2], 1: [r3]}.
				this.children.put(i, regionNames);// 将二级数据放到一级数据里面。
			}
		}
		// 加载area值
		if (areaListViewAdapter == null) {
			areaListViewAdapter = new TextAdapter(context, groups, R.drawable.choose_plate_item_selector, R.drawable.choose_eara_item_selector);
		} else {
			areaListViewAdapter.setListData(groups);
		}
		areaListViewAdapter.setTextSize(17);
		areaListViewAdapter.setSelectedPositionNoNotify(areaPosition);
		this.regionListView.setAdapter(areaListViewAdapter);
		areaListViewAdapter.notifyDataSetChanged();
		// Clicking B in that example refills childrenItem with [r3] and redraws the right list; a
		// position with no children entry is ignored.
		areaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (position < children.size()) {
					childrenItem.clear();
					childrenItem.addAll(children.get(position));
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		// The right list is filled for areaPosition before its adapter is built; areaPosition and
		// platePosition stay 0 in this class, so the first district's regions show first.
		if (areaPosition < children.size()) {
			childrenItem.clear();
			childrenItem.addAll(children.get(areaPosition));
		}

		// 加载板块
		if (plateListViewAdapter == null) {
			plateListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right,
					R.drawable.choose_plate_item_selector);
		} else {
			plateListViewAdapter.setListData(childrenItem);
		}
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(platePosition);
		this.plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.notifyDataSetChanged();
		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// position indexes the current childrenItem, which holds the regions of the last
				// district loaded into it.
				showString = childrenItem.get(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString);
				}
			}
		});
		// Without any click, the first region name becomes the default text; if that district has
		// no regions, showString keeps its previous value, null at first.
		if (platePosition < childrenItem.size()) {
			showString = childrenItem.get(platePosition);
		}

		setDefaultSelect();

	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

	/**
	 * Scrolls both lists to the stored positions.
	 */
	public void setDefaultSelect() {
		this.regionListView.setSelection(areaPosition);
		this.plateListView.setSelection(platePosition);
	}

	/**
	 * Returns the last region picked, or the default set in init.
	 */
	public String getShowText() {
		return showString;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}

}
