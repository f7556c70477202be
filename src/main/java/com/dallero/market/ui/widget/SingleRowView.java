package com.dallero.market.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dallero.R;
import com.dallero.market.ui.adapter.TextAdapter;

/**
 * Single-column picker list whose entries depend on the type given, "sort" or "category".
 */
public class SingleRowView extends RelativeLayout implements ViewBaseAction {

	private OnSelectListener mOnSelectListener;
	private Context mContext;
	private ListView mListView;
	private final String[] sorts = { "智能排序", "离我最近", "评价最好" };
	private final String[] categories = { "全部类型", "宠物店", "宠物医院" };
	private final String[] itemValues = { "1", "2", "3" };
	private String[] items;
	private String showText = "智能排序";
	private TextAdapter adapter;
	/** "sort" unless the String constructor names another type; the layout constructors keep it. */
	private String mType = "sort";

	public SingleRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SingleRowView(Context context, String type) {
		super(context);
		mType = type;
		init(context);
	}

	public String getShowText() {
		return showText;
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.sing_row_layout,
				SingleRowView.this, true);

		mListView = (ListView) findViewById(R.id.listView);

		// mType must be "sort" or "category" here: the String constructor sets it before init runs,
		// and a view inflated from a layout is a sort list.
		if (mType.equals("sort")) {
			items = sorts;
		} else if (mType.equals("category")) {
			items = categories;
		}

		adapter = new TextAdapter(context, items,
				R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);

		// 初始化选中的值
		int i = 0;
		if (i < itemValues.length) {
			adapter.setSelectedPositionNoNotify(i);
			showText = items[i];
		}

		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// position indexes both items and itemValues, so the arrays must keep the same
					// length. showText changes only when a listener is set.
					showText = items[position];
					mOnSelectListener.getValue(itemValues[position],
							items[position]);
				}
			}
		});
	}

	public void setOnSelectListener(
			OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String value, String showText);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
