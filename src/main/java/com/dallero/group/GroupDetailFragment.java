/*
 * Shows one group: a list header with its image, name, description, creation time and join/quit
 * button, and below it the group's comments, loaded page by page through GroupDetailRequest.
 * getRequest builds the paging keys from the comments held in groupDetail. onLoadFinished stores
 * each non-null result there and appends its comments in reversed order. The header is filled
 * once, from the first non-null result. Publishing launches with request code 1, and a successful
 * return triggers refresh(). A successful join or quit flips the membership both in memory and in
 * the stored first page.
 */
package com.dallero.group;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.R;
import com.dallero.base.BaseListAdapter;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.utils.CollectionUtils;
import com.dallero.utils.TimeUtils;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.group.Group;
import com.model.dallero.request.group.GroupComment;
import com.model.dallero.request.group.GroupDetail;
import com.model.dallero.request.group.GroupDetailRequest;
import com.model.dallero.request.group.JoinGroupRequest;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Collections;

public class GroupDetailFragment extends PullToRefreshListFragment<GroupDetail> {
    /**
     * Inflated in onCreateView and added as the list header; initHeader dereferences it, so it
     * must exist before the first load finishes.
     */
    private View header;
    @Inject
    private Picasso picasso;
    /**
     * Last non-null result; its commentList is the same object the adapter received, reversed, and
     * supplies the next page's keys.
     */
    private GroupDetail groupDetail;

    /**
     * The id travels in the arguments, where getRequest and the join callback read it back.
     */
    public static Fragment getInstance(String id) {

        Bundle bundle = new Bundle();

        bundle.putString("id", id);

        GroupDetailFragment fragment = new GroupDetailFragment();
        fragment.setArguments(bundle);

        return fragment;

    }


    @Override
    public Request getRequest() {

        String cursor = "";
        String enableTime = "";

        // Both keys stay empty on the first load and on a refresh, which loads the first page.
        // onLoadFinished reverses commentList in place on the same object held here, so the
        // indexes read the reversed order: server [A,B,C]
        // becomes [C,B,A], giving cursor = A.created and enableTime = C.updated.
        if (!refresh && groupDetail != null && !CollectionUtils.isEmpty(groupDetail.commentList)) {
            cursor = String.valueOf(groupDetail.commentList.get(groupDetail.commentList.size() - 1).created);
            enableTime = String.valueOf(groupDetail.commentList.get(0).updated);
        }

        return new GroupDetailRequest(getActivity(), getArguments().getString("id"), cursor,enableTime);
    }

    @Override
    public BaseAdapter createAdapter() {
        // Passes no listeners and a null token: avatars get no click handler, and the token
        // comparison hides every delete icon.
        return new GroupCommentDetailListAdapter(getActivity(), null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<GroupDetail> listLoader, GroupDetail data) {
        // A result that arrives with no page load or refresh pending is ignored entirely, header
        // data included.
        if (isPageLoading || refresh) {

            // A null result keeps the previous groupDetail and header. The header is built from the
            // first page only: a later page, or its cached copy, may carry an older is_member, which
            // the join button has changed since.
            if (data != null) {
                if (groupDetail == null) {
                    initHeader(data.group);
                }
                groupDetail = data;
            }

            isPageLoading = false;

            // The adapter is created first so that the refresh clear and the append below always
            // have one to work on.
            if (getListAdapter() == null) {
                setListAdapter(createAdapter());
            }

            // A refresh drops the old rows before the new first page is appended. It also resets
            // the flag so that the next getRequest builds paging keys.
            if (refresh) {
                getPullToRefreshListView().onRefreshComplete();
                if (getListAdapter() != null) {
                    ((BaseListAdapter) getListAdapter()).clear();
                }
                this.refresh = false;
            }

            if (data != null && !CollectionUtils.isEmpty(data.commentList)) {

                if (getListAdapter() == null) {
                    setListAdapter(createAdapter());
                }
                // Each page's comments are shown in the opposite of the server order.
                Collections.reverse(data.commentList);
                ((BaseListAdapter) getListAdapter()).appendData(data.commentList);

            } else {
                // A null or empty page, even one from a refresh, ends paging: hasNextPage is
                // cleared and the footer view is removed.
                hasNextPage = false;
                getListView().removeFooterView(footer);
                footerAdded = false;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the publish launches in initHeader.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    /**
     * Runs on the first non-null load; the join button then keeps the group's membership.
     */
    private void initHeader(final Group group) {
        // group.image must be non-null here; only its URL is checked for emptiness.
        ImageView imageView = (ImageView) header.findViewById(R.id.user_image);
        if (!TextUtils.isEmpty(group.image.originUrl))
            picasso.load(group.image.originUrl).into(imageView);

        ((TextView) header.findViewById(R.id.title)).setText(group.name);

        // This button and the action bar item below share the same logic. Both read is_member at
        // click time, so they follow a later join or quit. Both launch with code 1, which
        // onActivityResult checks.
        header.findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (group.is_member) {
                    Intent intent = new Intent(getActivity(), PublishGroupActivity.class);
                    intent.putExtra("id", group.identity);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getActivity(), "请先加入小组", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // The cast below means this fragment must be hosted by GroupDetailActivity.
        TextView customView = (TextView) getLayoutInflater(null).inflate(R.layout.custom_layout, null);
        customView.setText("发布");
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (group.is_member) {
                    Intent intent = new Intent(getActivity(), PublishGroupActivity.class);
                    intent.putExtra("id", group.identity);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getActivity(), "请先加入小组", Toast.LENGTH_SHORT).show();
                }

            }
        });

        ((GroupDetailActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Places the custom "publish" view at the right end of the action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(Gravity.RIGHT);
        ((GroupDetailActivity) getActivity()).getSupportActionBar().setCustomView(customView, params);

        ((TextView) header.findViewById(R.id.content)).setText(group.description);

        ((TextView) header.findViewById(R.id.time)).setText(TimeUtils.getDetailTimeStr(group.created));

        ((Button) header.findViewById(R.id.btn_join)).setText(group.is_member ? "退出" : "加入");

        ((Button) header.findViewById(R.id.btn_join)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The request runs off the main thread. The action is chosen from is_member at the
                // moment of the tap: a member sends "quit", anyone else sends "join".
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        Boolean success = false;

                        try {
                            // An IOException counts as failure, which leaves the membership and
                            // button unchanged.
                            success = new JoinGroupRequest(group.identity, group.is_member ? "quit" : "join").execute(Request.Origin.BOTH);
                        } catch (IOException e) {
                            success = false;
                        }

                        return success;
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // Skips all updates when the request failed or the fragment is no longer
                        // attached to an activity.
                        if (success != null && success && getActivity() != null) {
                            // Flips the same Group object the click listeners hold, so both
                            // publish actions see the new membership at once.
                            group.is_member = !(group.is_member);
                            ((Button) header.findViewById(R.id.btn_join)).setText(group.is_member ? "退出" : "加入");
                            // Stores the new membership in the stored first page (the request
                            // with no cursor), which the next visit reads.
                            GroupDetailRequest firstPage = new GroupDetailRequest(getActivity(), getArguments().getString("id"), "", "");
                            // The stored first page is only rewritten when a stored copy exists.
                            GroupDetail stored = firstPage.local();
                            if (stored != null) {
                                stored.group.is_member = group.is_member;
                                firstPage.store(stored);
                            }
                        }
                    }
                }.execute();

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = (ListView) view.findViewById(android.R.id.list);

        // Inflated without attaching to a parent, then added as the list header here, before
        // onLoadFinished sets the adapter.
        header = inflater.inflate(R.layout.group_detail_header, null, false);
        listView.addHeaderView(header);

        return view;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // A tap on the header row gives a negative position.
        if (position < 0) {
            return;
        }
        GroupComment comment = (GroupComment) getListAdapter().getItem(position);

        Intent intent = new Intent(getActivity(), GroupCommentDetailActivity.class);
        intent.putExtra("id", comment.identity);

        startActivity(intent);
    }


}
