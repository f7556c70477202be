/*
 * Binds the add-tip screen's views and a five-star rating widget. The send button is enabled only
 * while the trimmed text is longer than four characters. Back and send clicks are forwarded to the
 * controller, with the star count sent as a string.
 */
package com.dallero.market.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.market.controller.IAddTipUiController;
import com.dallero.market.ui.widget.TipsStarLinearLayout;

public class AddTipUi implements IAddTipUi, OnClickListener {

     private ImageButton btnBack;
	 private TextView tvSend;
	 private EditText etContent;
	 private TipsStarLinearLayout stars;
	 
	 private Activity mActivity;
	 private View mRootView;
	 private IAddTipUiController mUiController;
	 
	 public AddTipUi(Activity activity, IAddTipUiController controller) {
		 mActivity = activity;
		 mUiController = controller;
		 // Views are looked up from the window's decor view, so the activity's layout must already
		 // be set when this object is built.
		 mRootView = mActivity.getWindow().getDecorView();
		 findView();
	 }
	 
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void findView() {
		 tvSend = (TextView) mRootView.findViewById(R.id.tv_send);
		 btnBack = (ImageButton) mRootView.findViewById(R.id.btn_back);
		 
		 tvSend.setOnClickListener(this);
		 btnBack.setOnClickListener(this);
		 
		 etContent = (EditText) mRootView.findViewById(R.id.et_content);
		 
		 RelativeLayout lyStars = (RelativeLayout) mRootView.findViewById(R.id.rl_stars);
		 // The star widget is created in code and added to the rl_stars placeholder from the
		 // layout.
		 stars = new TipsStarLinearLayout(mActivity);
	     //set the drawable for the stars;
		 stars.setItem(5, R.drawable.img_star_press, R.drawable.img_star_normal, R.drawable.img_star_normal);
		 stars.setSlide(true);
		 lyStars.addView(stars);
		 
		 etContent.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				 temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 // temp holds the CharSequence passed to beforeTextChanged. Example: "abcde" trims
				 // to 5 characters and enables send; " abcd " trims to 4 and disables it.
				 if (temp.toString().trim().length() > 4) {
					 setDrawable(R.drawable.iv_send_press);
					 tvSend.setTextColor(mActivity.getResources().getColor(R.color.black));
					 tvSend.setClickable(true);
				 } else {
					 setDrawable(R.drawable.iv_send_normal);
					 tvSend.setTextColor(mActivity.getResources().getColor(R.color.black3));
					 tvSend.setClickable(false);
				 }
			}
		});
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
			case R.id.btn_back:
				 mUiController.onBackClicked();
				 break;
			case R.id.tv_send:
				 String content = etContent.getText().toString().trim();
				 // Empty text sends nothing. The star count is cast to int before being turned
				 // into a string, so a count of 3 is sent as "3".
				 if (!TextUtils.isEmpty(content))  mUiController.onSendEvaluate(content, String.valueOf((int)stars.getCount()));
				 break;
				 default:
					 break;
		 }
	}
	
	private void setDrawable(int idRes) {
		 Drawable drawable = mActivity.getResources().getDrawable(idRes);
		 // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		 // minimum size first; without them the icon would not appear.
		 drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		 tvSend.setCompoundDrawables(drawable, null, null, null);
	}
}
