/*
 * Marks the user's messages read through a network request held in a support Loader, and only when
 * that load finishes adds a paged pull-to-refresh list of them. The list fragment builds each
 * page's request from its own counter. Its adapter binds each Notification into a row with an
 * avatar and an action phrase. A tap routes by the type's suffix either to the post's detail
 * screen or to the sender's profile.
 */
package com.dallero.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.BaseActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.base.BaseListAdapter;
import com.dallero.base.PullToRefreshListFragment;
import com.dallero.home.ProfileActivity;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.model.dallero.request.Request;
import com.model.dallero.request.message.GetMessageRequest;
import com.model.dallero.request.message.Notification;
import com.model.dallero.request.message.ReadMessageRequest;

import java.util.List;

/**
 * The user's messages (likes, comments, follows). Opening the screen reads them: they are marked
 * read on the server first, then listed page by page. A tap opens the post or the sender.
 */
public class MessageCenterActivity extends BaseActivity {
    private static final int READ_LOADER_ID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        setContentView(R.layout.fragment_container);
        // initLoader reuses a loader that already exists for this id, so recreating the activity
        // redelivers the earlier result instead of sending the read request again.
        getSupportLoaderManager().initLoader(READ_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Boolean>() {
            @Override
            public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                return new RequestLoader<Boolean>(MessageCenterActivity.this, new ReadMessageRequest(), Request.Origin.NET);
            }

            @Override
            public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
                // The Boolean result is not checked. The fragment is added only when the container
                // is empty, because a redelivered result or a restored fragment would otherwise
                // stack a second list.
                if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
                    // commitAllowingStateLoss is used because this callback can arrive after the
                    // activity's state has been saved.
                    getSupportFragmentManager().beginTransaction().add(R.id.content, new MessageListFragment()).commitAllowingStateLoss();
                }
            }

            @Override
            public void onLoaderReset(Loader<Boolean> loader) {
            }
        });
    }

    public static class MessageListFragment extends PullToRefreshListFragment<List<Notification>> {
        private int page;

        @Override
        public BaseAdapter createAdapter() {
            return new MessageAdapter(getActivity());
        }

        @Override
        public Request getRequest() {
            // refresh comes from the base fragment: a refresh restarts at page 1 and each other
            // load asks for the next page, giving 1, 2, 3.
            page = refresh ? 1 : page + 1;
            return new GetMessageRequest("all", page);
        }

        @Override
        protected CharSequence getEmptyText() {
            return "暂无消息";
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            Notification notification = (Notification) getListAdapter().getItem(position);
            Intent intent;
            // Types ending in _talk or _event open the detail screen with the matching type; every
            // other type opens the sender's profile, keyed by userId.
            if (notification.type.endsWith("_talk") || notification.type.endsWith("_event")) {
                intent = new Intent(getActivity(), TimeLineDetailActivity.class);
                intent.putExtra("id", notification.typeId);
                intent.putExtra("type", notification.type.endsWith("_event") ? "event" : "talk");
            } else {
                intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("user_token", notification.userId);
            }
            startActivity(intent);
        }
    }

    private static class MessageAdapter extends BaseListAdapter<Notification> {

        MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_item, parent, false);
            }
            // created must parse as a long, or Long.parseLong throws when the time is set below.
            Notification notification = getItem(position);
            if (notification.userImage != null && notification.userImage.originUrl != null) {
                // Resized to 100 by 100 before the circle crop, whose cache key uses the same 100;
                // rows without an image URL skip the load.
                picasso.load(notification.userImage.originUrl).resize(100, 100).transform(new CircleImageTransaction(100))
                        .into((ImageView) convertView.findViewById(R.id.image));
            }
            // Checked in the order follow, comment, like, so a type containing more than one of
            // these words takes the first match; anything else gets the mention wording.
            String type = notification.type.toLowerCase();
            String action = type.contains("follow") ? "关注了" : type.contains("comment") ? "评论了" : type.contains("like") ? "赞了" : "提到了";
            ((TextView) convertView.findViewById(R.id.name)).setText(notification.userName);
            ((TextView) convertView.findViewById(R.id.content)).setText(action + (notification.petName != null ? notification.petName : "你"));
            ((TextView) convertView.findViewById(R.id.time)).setText(TimeUtils.getTimeStr(Long.parseLong(notification.created)));
            return convertView;
        }
    }
}
