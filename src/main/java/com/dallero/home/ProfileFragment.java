/*
 * Shows one user's timeline, picked by the user_token argument, with the same cursor paging as the
 * follow timeline, and runs a second loader for that user's profile. The token is read in onCreate
 * and put into the URL path, so it must be supplied through newInstance before the fragment is
 * created. When the token matches the logged-in user, a message button is placed in the action
 * bar. needIntercept tells the enclosing scroll view whether the list is scrolled to its top.
 */
package com.dallero.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.TimeLineAdapter;
import com.dallero.TimeLineFragment;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseListAdapter;
import com.dallero.message.MessageCenterActivity;
import com.dallero.view.ScrollViewSuperExtend;
import com.dallero.view.pla.lib.internal.PLA_AdapterView;
import com.google.inject.Inject;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.ProfileRequest;
import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.TimeLine;
import com.model.dallero.request.timeline.TimeLineListRequest;

import java.util.List;

public class ProfileFragment extends TimeLineFragment implements View.OnClickListener, ScrollViewSuperExtend.OnInterceptTouchListener{
    private boolean refresh;
    /**
     * getUrl replaces the %s in this path with the user token.
     */
    private String URL = "http://api.service.example/ios/user/%s/timeline";
    private String userToken;
    @Inject
    private UserCenter userCenter;
    @Override
    protected BaseListAdapter getAdapter() {
        return new TimeLineAdapter(getActivity(), true);
    }


    @Override
    public void onRefresh() {
        refresh = true;
        super.onRefresh();
    }

    /**
     * Formats the token into the path, then appends the last item's created value as cursor unless
     * a refresh is pending; each call clears the refresh flag.
     */
    protected String getUrl() {
        Uri uri = Uri.parse(String.format(URL, userToken));
        Uri.Builder builder = uri.buildUpon();
        if(!refresh && mAdapter != null  && mAdapter.getCount() > 0){
            builder.appendQueryParameter("cursor", String.valueOf((((TimeLine) mAdapter.getItem(mAdapter.getCount() - 1))).created));
        }
        refresh = false;
        return builder.toString();
    }

    /**
     * Loader for the user's profile by token, created with Origin.BOTH; its finished and reset
     * callbacks take no action.
     */
    private LoaderManager.LoaderCallbacks<User> profileLoader = new LoaderManager.LoaderCallbacks<User>() {
        @Override
        public Loader<User> onCreateLoader(int id, Bundle bundle) {
            return new RequestLoader<User>(getActivity() , new ProfileRequest(userToken), Request.Origin.BOTH);
        }

        @Override
        public void onLoadFinished(Loader<User> userLoader, User user) {

        }

        @Override
        public void onLoaderReset(Loader<User> userLoader) {

        }
    };
    /**
     * Builds the timeline loader from getRequest(false) with Origin.NET; the URL, and so the
     * cursor, is fixed when the loader is created.
     */
    @Override
    public Loader<List<TimeLine>> onCreateLoader(int id, Bundle bundle) {
        return new RequestLoader<List<TimeLine>>(getActivity(), getRequest(false), Request.Origin.NET);
    }


    @Override
    protected BaseRequest getRequest(boolean isLoadFirst) {
       return new TimeLineListRequest(getUrl());
    }

    private int PROFILE_LOADER_ID = 3;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLoader reuses an existing loader with ID 3 if there is one, so recreating the view
        // does not start a second profile request.
        getLoaderManager().initLoader(PROFILE_LOADER_ID, null, profileLoader);
        // Checks the login user for null first, then requires a non-empty token equal to the login
        // user's token, so the message button appears only on the user's own profile.
        if(userCenter.getLoginUser() != null && !TextUtils.isEmpty(userToken) && userToken.equals(userCenter.getLoginUser().token)){
            TextView customView = (TextView)getActivity().getLayoutInflater().inflate(R.layout.custom_layout, null);
            customView.setText("消息");
            customView.setOnClickListener(this);
            getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
            // Places the custom view at the right edge of the action bar.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.RIGHT);
            getSherlockActivity().getSupportActionBar().setCustomView(customView, params);
        }

    }

    private int TIMELINE_REQUEST = 1;

    @Override
    public void onItemClick(PLA_AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        TimeLine timeLine = (TimeLine)parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        intent.putExtra("id", timeLine.id);
        intent.putExtra("type", timeLine.type);
        // Started from this fragment directly, so the result comes back to this fragment's
        // onActivityResult, which refreshes on RESULT_OK.
        startActivityForResult(intent, TIMELINE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TIMELINE_REQUEST && resultCode == Activity.RESULT_OK)
          onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the token that newInstance stored; getUrl and the profile loader both depend on
        // it.
        userToken = getArguments().getString("user_token");
    }

    public static Fragment newInstance(String userToken) {
        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_token", userToken);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onClick(View view) {
        // Opens the message centre when the tapped view has id btn_ok.
        switch (view.getId()){
            case R.id.btn_ok:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
        }
    }

    @Override
    public boolean needIntercept() {
        if (listView == null || listView.getCount() < 1) {
            return true;
        }
        // 处理item不满一屏幕时
        if (listView.getFirstVisiblePosition() == 0) {
            final View view = listView.getChildAt(0);
            if (view != null) {
                int[] childLocation = new int[2];
                int[] listLocation= new int[2];
                view.getLocationInWindow(childLocation);
                listView.getLocationInWindow(listLocation);
                Log.d("=====", "childLocation:" + childLocation[1]+",listLocation:" +listLocation[1]) ;
                return childLocation[1] == listLocation[1];
            }
        }
        return false;
    }
}
