package com.dallero.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallero.BaseFragment;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.dallero.home.HotFragment;
import com.dallero.home.IndexFragment;
import com.dallero.message.MessageCenterActivity;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.CollectionUtils;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.message.GetMessageRequest;
import com.model.dallero.request.message.Notification;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IndexContainerFragment extends BaseFragment implements View.OnClickListener {

	private static final int MESSAGE_LOADER_ID = 12;
	private ViewPager pager;
	@Inject
	private Picasso picasso;
    @Inject
    private UserCenter userCenter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager) getView().findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
                        getView().findViewById(R.id.btn_index).setBackgroundResource(R.drawable.bg_top_left_enable_item);
					    getView().findViewById(R.id.btn_attention).setBackgroundResource(R.drawable.bg_top_right_disable_item);
						break;
					case 1:
						getView().findViewById(R.id.btn_index).setBackgroundResource(R.drawable.bg_top_left_disable_item);
						getView().findViewById(R.id.btn_attention).setBackgroundResource(R.drawable.bg_top_right_enable_item);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				BaseFragment fragment = null;
				switch (position) {
					case 0:
						fragment = new IndexFragment();
						break;
                    case 1:
                        fragment = new HotFragment();
                        break;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(IndexContainerFragment.this.getActivity() != null && !IndexContainerFragment.this.getActivity().isFinishing()){
                    getLoaderManager().restartLoader(MESSAGE_LOADER_ID, null, messageLoader);
                }
            }
        }, 2000);


        if(userCenter.getLoginUser().imageInfo != null && !TextUtils.isEmpty(userCenter.getLoginUser().imageInfo.originUrl)){
            ImageView btnProfile = (ImageView) getView().findViewById(R.id.btn_profile);
            picasso.load(userCenter.getLoginUser().imageInfo.originUrl).resize(200, 200).centerInside().transform(new CircleImageTransaction(200)).into(btnProfile);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_container, null);
		view.findViewById(R.id.btn_index).setOnClickListener(this);
		view.findViewById(R.id.btn_attention).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_index:
				pager.setCurrentItem(0);
				break;
			case R.id.btn_attention:
				pager.setCurrentItem(1);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pages ask for results through this fragment (HotFragment for MyFollowFragment): hand them on.
		for (Fragment page : getChildFragmentManager().getFragments()) {
			if (page != null) page.onActivityResult(requestCode, resultCode, data);
		}
	}


    private LoaderManager.LoaderCallbacks<List<Notification>> messageLoader = new LoaderManager.LoaderCallbacks<List<Notification>>() {
        @Override
        public Loader<List<Notification>> onCreateLoader(int id, Bundle args) {
            return new RequestLoader<List<Notification>>(getActivity(), new GetMessageRequest("unread", 1), Request.Origin.BOTH);
        }

        @Override
        public void onLoadFinished(Loader<List<Notification>> loader, List<Notification> data) {
            if(getView() == null)return;

            if(!CollectionUtils.isEmpty(data)){
                ((TextView)getView().findViewById(R.id.msg_count)).setText(""+data.size());
                ((TextView)getView().findViewById(R.id.msg_count)).setVisibility(View.VISIBLE);

                getView().findViewById(R.id.btn_profile).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                    }
                });
            }else{
                ((TextView)getView().findViewById(R.id.msg_count)).setVisibility(View.GONE);
                getView().findViewById(R.id.btn_profile).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra("user_token", userCenter.getLoginUser().token);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Notification>> loader) {
        }
    };

}
