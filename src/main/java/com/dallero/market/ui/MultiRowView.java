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
import com.model.dallero.request.market.Region;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 两级列表
 */
public class MultiRowView extends LinearLayout implements ViewBaseAction {
	/**
	 * groups holds district names. children maps a district index to its region names.
	 * childrenItem is the right-hand list, refilled in place and followed by notifyDataSetChanged.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private LinkedList<String> childrenItem = new LinkedList<String>();
	private List<Districts> districtses = new ArrayList<>();
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;
	private Context mContext;
	private ListView regionListView;
	private ListView plateListView;
    
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private String showString;
	private OnSelectListener mOnSelectListener;
	
	/**
	 * This constructor skips init, so both lists stay empty until setData is called.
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
	
	public MultiRowView(Context context, List<Districts> districtses) {
		super(context);
		this.districtses=districtses;
		mContext = context;
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.multi_row_layout, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		init(context);
	}

	public void setData(List<Districts> districtses){
		this.districtses=districtses;
		init(mContext);
	}
	
	/**
	 * 根据区域数据填充区域列表和板块列表
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Null or empty data leaves groups and children unchanged. children entries are put by
		// district index, overwriting the same indices on later calls.
		if (districtses != null && !districtses.isEmpty()) {
			groups.clear();
			for (int i = 0; i < districtses.size(); i++) {// 遍历一级列表，找到二级数据。
				groups.add(districtses.get(i).getDistrictName());
				LinkedList<String> tItem = new LinkedList<String>();
				for (int j = 0; j < districtses.get(i).getRegions().size(); j++) {
					tItem.add(j, ((Region) districtses.get(i).getRegions().get(j)).getRegionName());
				}
				this.children.put(i, tItem);// 将二级数据放到一级数据里面。
			}
		}
		// 加载area值
		if (earaListViewAdapter == null) {
			earaListViewAdapter = new TextAdapter(context, groups, R.drawable.choose_plate_item_selector, R.drawable.choose_eara_item_selector);
		} else {
			earaListViewAdapter.setListData(groups);
		}
		earaListViewAdapter.setTextSize(17);
		// The selection is set without notifying; notifyDataSetChanged follows once the adapter is
		// attached.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		this.regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.notifyDataSetChanged();
		// Listeners are set again on every init, replacing the previous ones.
		earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Ignores positions that have no region list.
				if (position < children.size()) {
					childrenItem.clear();
					childrenItem.addAll(children.get(position));
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		// The right-hand list starts with the regions of the default district, position 0.
		if (tEaraPosition < children.size()) {
			childrenItem.clear();
			childrenItem.addAll(children.get(tEaraPosition));
		}

		// 加载板块
		if (plateListViewAdapter == null) {
			plateListViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right,
					R.drawable.choose_plate_item_selector);
		} else {
			plateListViewAdapter.setListData(childrenItem);
		}
		plateListViewAdapter.setTextSize(15);
		plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		this.plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.notifyDataSetChanged();
		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The listener is optional. showString is updated even when none is set.
				showString = childrenItem.get(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString);
				}
			}
		});
		// Gives getShowText a default before any click. It stays null when the district has no
		// regions.
		if (tBlockPosition < childrenItem.size()) {
			showString = childrenItem.get(tBlockPosition);
		}

		// Scrolls both lists to the default positions.
		setDefaultSelect();

	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}

	public void setDefaultSelect() {
		this.regionListView.setSelection(tEaraPosition);
		this.plateListView.setSelection(tBlockPosition);
	}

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
