/*
 * Shows one pet's timeline in a pull-to-refresh list. getRequest wraps the URL from getUrl in a
 * PetHomeListRequest, and PetNewTimeLineListAdapter renders the rows. Tapping a row opens its
 * detail screen for a result, and a RESULT_OK reply reloads from the first page. needIntercept
 * tells an enclosing ScrollViewSuperExtend whether the list sits at its top, so the outer scroller
 * may take the touch. The pet id must arrive through newInstance, because onCreate reads it back
 * from the arguments.
 */
package com.dallero.pet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dallero.R;
import com.dallero.base.BaseConfig;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.view.ScrollViewSuperExtend;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.pet.PetHomeListRequest;
import com.model.dallero.request.pet.PetTimeLine;
import com.model.dallero.request.timeline.TimeLine;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PetListFragmentV2 extends PullToRefreshListFragment<List<TimeLine>> implements ScrollViewSuperExtend.OnInterceptTouchListener{

    @Inject
    private Picasso picasso;

    private String petId;
    private View header;
    private int commentImageSize;
    /**
     * This request code lets onActivityResult recognise replies from the detail screen.
     */
    private int TIMELINE_REQUEST = 1;

    public static PetListFragmentV2 newInstance(String petId) {
        PetListFragmentV2 fragment = new PetListFragmentV2();
        Bundle arg = new Bundle();
        arg.putString("pet_id", petId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // This assumes the fragment was made by newInstance. Without arguments, arg is null and
        // this line throws.
        petId = arg.getString("pet_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        header = getActivity().getLayoutInflater().inflate(R.layout.profie_header, null);
        ListView listView = (ListView) contentView.findViewById(android.R.id.list);
        // Rows are drawn without dividers.
        listView.setDividerHeight(0);
        // The size is a third of the screen width minus a 45dp margin. For example, with a width
        // of 1080 and dp2px(45) returning 135, (1080 - 135) / 3 = 315.
        commentImageSize = (int) ((BaseConfig.width - BaseConfig.dp2px(45)) / 3f);
        return contentView;
    }

    /**
     * A refresh requests the first page. Otherwise the cursor is the created value of the last
     * loaded item, so the next page follows it. With an empty or missing adapter no cursor is
     * sent. The base class clears the flag once the refreshed page has arrived.
     */
    protected String getUrl() {
        Uri uri = Uri.parse(String.format("http://api.service.example/ios/pet/%s/timeline", petId));
        Uri.Builder builder = uri.buildUpon();
        if(!refresh) {
            if(getListAdapter() != null
                    && (getListAdapter().getCount() > 0)) {
                builder.appendQueryParameter("cursor",String.valueOf(((PetTimeLine) getListAdapter().getItem(getListAdapter().getCount() - 1)).created));
            }
        }
        return builder.toString();
    }

    @Override
    public Request getRequest() {
        return new PetHomeListRequest(getUrl());
    }

    @Override
    public BaseAdapter createAdapter() {
        return new PetNewTimeLineListAdapter(getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The cast holds because the adapter's items are PetTimeLine entries, the same cast getUrl
        // relies on.
        PetTimeLine line = (PetTimeLine) getListAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), TimeLineDetailActivity.class);
        intent.putExtra("id", line.id);
        intent.putExtra("type", line.type);
        startActivityForResult(intent, TIMELINE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == this.TIMELINE_REQUEST) {
            if(resultCode == Activity.RESULT_OK) {
                // The timeline reloads only when the detail screen reports RESULT_OK, and a
                // cancelled return leaves the list as it was.
                this.onRefresh(null);
            }
        }
    }

    /**
     * Returns true when there is no list, when the list is empty, or when the first row is visible
     * and its top lines up with the list's top. Otherwise it returns false, including when no
     * child is laid out yet. For example, a child at y=300 and a list at y=300 give true, while a
     * child at y=250 (scrolled 50px) gives false.
     */
    @Override
    public boolean needIntercept() {
        ListView listView=null;
        // Any failure while getting the list is treated as having no list.
        try {
            listView=this.getListView();
        } catch (Exception e) {
        }
        if(listView==null){
            return true;
        }
        if((listView!=null)&&(listView.getCount()<1)){
            return true;
        }
        if((listView.getFirstVisiblePosition()==0)){
            View firstChild = listView.getChildAt(0);
            if(firstChild==null){
                return false;
            }
            else{
                int[] childLocation=new int[2];
                int[] listLocation=new int[2];
                firstChild.getLocationInWindow(childLocation);
                listView.getLocationInWindow(listLocation);
                Log.d("=====","childLocation:"+childLocation[1]+",listLocation:"+listLocation[1]);
                if(childLocation[1]==listLocation[1]){
                    return true;
                }
                else{
                    return false;
                }
            }
        }
        else{
            return false;
        }
    }
}
