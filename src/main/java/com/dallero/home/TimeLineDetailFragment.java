/*
 * Shows one timeline entry, either a talk or an event as picked by the "type" argument, with a
 * header, a row of likers and a comment list, and lets the user comment, like, delete, share and
 * save the picture. getInstance puts id and type into the arguments that onCreate reads.
 * onActivityCreated starts the detail loader, and its onLoadFinished builds the header through
 * initHeaderView, then the comment adapter, then the share setup, which reads the timeLineDetail
 * that initHeaderView stored. The like loader, CommentTask and the comment-delete task each change
 * that object in place, redraw the affected views and store it back through a
 * TimeLineDetailRequest, so the kept copy matches the screen.
 */
package com.dallero.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dallero.BaseFragment;
import com.dallero.ImageUtils;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseConfig;
import com.dallero.base.BaseListAdapter;
import com.dallero.utils.CollectionUtils;
import com.dallero.match.MatchDetailActivity;
import com.dallero.pet.PetActivity;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.TimeUtils;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.del.DelRequest;
import com.model.dallero.request.pet.FavRequest;
import com.model.dallero.request.timeline.Comment;
import com.model.dallero.request.timeline.CommentRequest;
import com.model.dallero.request.timeline.LikeInfo;
import com.model.dallero.request.timeline.TimeLineDetail;
import com.model.dallero.request.timeline.TimeLineDetailRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.io.IOException;
import java.util.List;

import roboguice.inject.InjectView;

public class TimeLineDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView and added as a non-selectable list header; initHeaderView and the
     * later callbacks look up its children by id.
     */
    private View header;
    @InjectView(R.id.like_container)
    private LinearLayout likeContainer;
    /**
     * id and type come from the arguments and pick both the entry to load and the request kinds
     * used for liking, commenting, deleting and sharing.
     */
    private String id;
    private String type;
    /**
     * Set in initHeaderView, while detail is set in onLoadFinished; after a load both point to the
     * same loaded object.
     */
    private TimeLineDetail timeLineDetail;

    /**
     * One share controller per fragment: initShare configures it, btn_share opens it, and
     * onActivityResult hands SSO results to it.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    private BaseListAdapter adapter;
    @InjectView(R.id.btn_del)
    private View btnDel;
    @InjectView(R.id.progress_bar_container)
    private View progressBar;
    private ListView listView;
    /**
     * Two distinct loader ids, so restarting the like loader never replaces the detail loader's
     * result.
     */
    private int TIME_LINE_LOADER = 0;
    private int FAV_LOADER = 1;
    /**
     * Read for the event name in the action bar and the event id in the btn_ok case.
     */
    private TimeLineDetail detail;
    @Inject
    private UserCenter userCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built through getInstance or given
        // arguments in some other way, so this line needs that setup.
        id = getArguments().getString("id");
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_line_detail, null);
        listView = (ListView) view.findViewById(R.id.list);
        header = inflater.inflate(R.layout.time_line_header, null);
        // The header is added here, before onLoadFinished sets the adapter; older platform
        // versions reject addHeaderView once an adapter is set.
        listView.addHeaderView(header, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a comment opens the dialog prefilled with "@" and the commenter's name,
                // so the reply starts with a mention; the empty catch swallows any failure, such
                // as a null item, and then no dialog opens.
                try {
                    Comment comment = (Comment) parent.getItemAtPosition(position);
                    showCommentDialog("@" + comment.userName + "  ");
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a running loader with the same id, so after a configuration change the
        // last result is delivered again and no new request is made.
        getLoaderManager().initLoader(TIME_LINE_LOADER, null, timeLineLoader);
        getView().findViewById(R.id.btn_comment).setOnClickListener(this);
        getView().findViewById(R.id.fav_container).setOnClickListener(this);
        btnDel.setOnClickListener(this);
    }

    @Inject
    private Picasso picasso;

    private LoaderManager.LoaderCallbacks<TimeLineDetail> timeLineLoader
            = new LoaderManager.LoaderCallbacks<TimeLineDetail>() {
        @Override
        public Loader<TimeLineDetail> onCreateLoader(int id, Bundle args) {
            // The spinner is shown when the loader is created and hidden in onLoadFinished,
            // whatever result arrives.
            progressBar.setVisibility(View.VISIBLE);
            // Detail loads use Origin.BOTH; the like loader below uses NET instead.
            return new RequestLoader<TimeLineDetail>(
                    getActivity(),
                    new TimeLineDetailRequest(type, TimeLineDetailFragment.this.id),
                    Request.Origin.BOTH
            );
        }


        @Override
        public void onLoadFinished(Loader<TimeLineDetail> listLoader, TimeLineDetail data) {
            progressBar.setVisibility(View.GONE);
            // A null result leaves the screen without data; only the spinner is hidden.
            if (data == null) {
                return;
            }

            detail = data;
            // The custom action bar title appears only for entries that carry an event name.
            if (!TextUtils.isEmpty(data.eventName)) {
                initActionBar();
            }

            // This must run before initShare, because it sets timeLineDetail and getShareContent
            // reads it.
            initHeaderView(data);
            //评论列表
            adapter = new CommentAdapter(getActivity(), data.commentList,
                    TimeLineDetailFragment.this, userCenter.getLoginUser().token);
            listView.setAdapter(adapter);

            initShare();
            // The delete button is shown only when the login token equals the entry's userId.
            if (userCenter.getLoginUser().token.equals(data.userId)) {
                btnDel.setVisibility(View.VISIBLE);
            } else {
                btnDel.setVisibility(View.GONE);
            }
        }


        @Override
        public void onLoaderReset(Loader<TimeLineDetail> listLoader) {
        }
    };

    /**
     * Stays null until Picasso delivers the picture, so both save actions do nothing before then.
     */
    private Bitmap headerBmp;
    /**
     * Kept in a field because Picasso holds targets only weakly; a target held nowhere else could
     * be collected before the bitmap arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            ImageView imageView = (ImageView) header.findViewById(R.id.pet_pic);
            imageView.setImageBitmap(bitmap);
            headerBmp = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    };

    /**
     * Puts "#eventName#" on the right end of the action bar, with this fragment as its click
     * listener, so onClick dispatches it by its view id.
     */
    private void initActionBar() {
        if (null != detail && !TextUtils.isEmpty(detail.eventName)) {
            TextView v = (TextView) getActivity().getLayoutInflater().inflate(R.layout.custom_layout, null);
            v.setText("#" + detail.eventName + "#");
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(Gravity.RIGHT);
            v.setOnClickListener(this);
            getSherlockActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSherlockActivity().getSupportActionBar().setCustomView(v, layout);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        // getSsoHandler returns null for request codes it does not own, so other activity results
        // pass through untouched.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on every finished detail load and reads timeLineDetail, so initHeaderView must have run
     * first.
     */
    private void initShare() {
        getView().findViewById(R.id.btn_share).setOnClickListener(this);
        mController.setShareContent(getShareContent());
        // A share image is attached only when the entry has a picture, and it uses the full-size
        // URL.
        if (timeLineDetail.entityImageInfo != null) {
            UMImage image = new UMImage(getActivity(), timeLineDetail.entityImageInfo.originUrl);
            mController.setShareImage(image);
        }
        // 移除不需要的平台
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.TENCENT);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // WeChat friends and WeChat Moments both link to getShareUrl, which is empty for types
        // other than "talk" and "event".
        String appID = "YOUR_WX_APP_ID";  // 微信APPID
        // 添加微信平台
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(getActivity(), appID, getShareUrl());
        wxHandler.setWXTitle("我在小爪社区(sharehost.example)关注了这个，欢迎围观~");
        wxHandler.setShowWords(getShareContent());
        // 支持微信朋友圈
        mController.getConfig().supportWXCirclePlatform(getActivity(), appID, getShareUrl()).setCircleTitle("我在小爪社区(sharehost.example)关注了这个，欢迎围观~");
    }

    /**
     * The pet avatar is cropped to a 50x50 square and drawn as a circle by
     * CircleImageTransaction(50).
     */
    private void initHeaderView(TimeLineDetail data) {
        timeLineDetail = data;
        ImageView headerImage = (ImageView) header.findViewById(R.id.pet_header);
        picasso.load(data.petImageInfo.thumbUrl)
                .resize(50, 50)
                .centerCrop()
                .transform(new CircleImageTransaction(50))
                .into(headerImage);
        ((TextView) header.findViewById(R.id.pet_name)).setText(data.petName);
        ((TextView) header.findViewById(R.id.pet_user)).setText(data.userName);
        header.findViewById(R.id.pet_user).setOnClickListener(this);
        //长按保存图片
        header.findViewById(R.id.pet_pic).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press asks for confirmation, then saves headerBmp under the entry id;
                // returning false reports the long press as unhandled.
                if (headerBmp != null) {
                    new AlertDialog.Builder(getActivity()).setMessage("确定保存图片？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ImageUtils.createDirectoryAndSaveImage(getActivity(), headerBmp, id);
                        }
                    }).setNegativeButton("取消", null).show();
                }
                return false;
            }
        });


        if (null != data.entityImageInfo) {
            // Width is the screen width and height is capped at 10000 with centerInside, so the
            // aspect ratio is kept: with a 1080 wide screen, a 2160x1620 picture comes out
            // 1080x810.
            int h = BaseConfig.width * data.entityImageInfo.originHeight / data.entityImageInfo.originWidth;
            picasso.load(data.entityImageInfo.originUrl)
                    .resize(BaseConfig.width, 10000)
                    .centerInside()
                    .into(target);

        }


        ((TextView) header.findViewById(R.id.topic_name)).setText(data.text);
        header.findViewById(R.id.pet_header).setOnClickListener(this);
        ((TextView) header.findViewById(R.id.create_time)).setText(TimeUtils.getDetailTimeStr(data.created));
        ((TextView) header.findViewById(R.id.fav_count)).setText("赞：" + data.likeCount);
        ((TextView) header.findViewById(R.id.comment_count)).setText("评论：" + data.commentList.size());

        // An entry the user already likes shows its like button relabelled and disabled.
        if (data.isLiked) {
            ((TextView) getView().findViewById(R.id.btn_fav)).setText("已赞");
            ((TextView) getView().findViewById(R.id.btn_fav)).setEnabled(false);
        }
        initFavs(data.likeInfos);
    }

    /**
     * Rebuilds the likers row from scratch; removeAllViews runs first so repeated calls, such as
     * after a new like, add no duplicate avatars.
     */
    private void initFavs(List<LikeInfo> infos) {
        likeContainer.removeAllViews();
        if (!CollectionUtils.isEmpty(infos)) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Each liker becomes one avatar in a single horizontal row, and tapping it opens that
            // liker's profile with their id.
            for (final LikeInfo info : infos) {
                LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.like_image, null);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                linearLayout.addView(view);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        intent.putExtra("user_token", info.id);
                        startActivity(intent);
                    }
                });
                // The thumbnail is preferred, and the full-size URL is used when the thumbnail URL
                // is empty.
                if (!TextUtils.isEmpty(info.imageInfo.thumbUrl)) {
                    picasso.load(info.imageInfo.thumbUrl)
                            .transform(new CircleImageTransaction(10))
                            .into(image);
                } else {
                    picasso.load(info.imageInfo.originUrl)
                            .transform(new CircleImageTransaction(10))
                            .into(image);
                }

            }
            likeContainer.addView(linearLayout);
        }
    }


    /**
     * The only place shown that sets the "id" and "type" arguments that onCreate reads.
     */
    public static TimeLineDetailFragment getInstance(String id, String type) {
        TimeLineDetailFragment fragment = new TimeLineDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Expects the tapped view's tag to hold a user token String.
            case R.id.image:
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("user_token", (String) v.getTag());
                startActivity(intent);
                break;
            case R.id.pet_user:
                Intent intentUser = new Intent(getActivity(), ProfileActivity.class);
                intentUser.putExtra("user_token", timeLineDetail.userId);
                startActivity(intentUser);
                break;
            // Saves without asking, unlike the long-press path.
            case R.id.pet_pic:
                if (headerBmp != null) {
                    ImageUtils.createDirectoryAndSaveImage(getActivity(), headerBmp, id);
                }
                break;
            case R.id.pet_header:
                Intent intentPet = new Intent(getActivity(), PetActivity.class);
                intentPet.putExtra("pet_id", timeLineDetail.petId);
                // Passes the thumbnail URL along with the pet id.
                intentPet.putExtra("pet_url", timeLineDetail.petImageInfo.thumbUrl);
                startActivity(intentPet);
                break;
            case R.id.btn_share:
                mController.openShare(getActivity(), false);
                break;

            case R.id.btn_comment:

                showCommentDialog("");

                break;
            // The tapped view's tag must be the Comment. Type "event" deletes an "event_comment",
            // type "talk" deletes a "talk_comment", and any other type returns false without
            // sending a request.
            case R.id.del_comment:
                new AlertDialog.Builder(getActivity()).setMessage("确定这条内容？").setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Comment comment = (Comment) v.getTag();
                                new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        try {
                                            if (type.equals("event")) {
                                                return new DelRequest("event_comment", comment.id).execute(Request.Origin.BOTH);
                                            } else if (type.equals("talk")) {
                                                return new DelRequest("talk_comment", comment.id).execute(Request.Origin.BOTH);
                                            }
                                        } catch (IOException e) {
                                        }

                                        return false;
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean success) {
                                        super.onPostExecute(success);
                                        // If the fragment has lost its activity, nothing is
                                        // updated; on success the comment leaves the adapter and
                                        // the stored list, the cache is rewritten and the count is
                                        // redrawn.
                                        if (null != success && success && TimeLineDetailFragment.this.getActivity() != null) {
                                            adapter.removeItem(comment);
                                            adapter.notifyDataSetChanged();
                                            Toast.makeText(TimeLineDetailFragment.this.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                            TimeLineDetailFragment.this.timeLineDetail.commentList.remove(comment);
                                            //更新缓存
                                            new TimeLineDetailRequest(type, id).store(timeLineDetail);
                                            ((TextView) header.findViewById(R.id.comment_count)).setText("评论：" + TimeLineDetailFragment.this.timeLineDetail.commentList.size());
                                        }
                                    }
                                }.execute();
                            }
                        }).setNegativeButton("取消", null).show();


                break;
            // Deletes the whole entry after confirmation; DelTask closes the screen on success.
            case R.id.btn_del:
                new AlertDialog.Builder(getActivity()).setMessage("确定这条内容？").setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DelTask(type, id).execute();
                            }
                        }).setNegativeButton("取消", null).show();

                break;
            case R.id.btn_ok:
                // Opens the event behind this entry using the loaded event id.
                Intent intentDetail = new Intent(getActivity(), MatchDetailActivity.class);
                intentDetail.putExtra("event_id", detail.eventId);
                startActivity(intentDetail);
                break;
            case R.id.fav_container:

                // restartLoader, not initLoader, so every tap sends a fresh like request instead
                // of getting the earlier result again.
                getLoaderManager().restartLoader(FAV_LOADER, null, favLoader);
                break;


        }
    }

    private LoaderManager.LoaderCallbacks<Boolean> favLoader = new LoaderManager.LoaderCallbacks<Boolean>() {

        @Override
        public Loader<Boolean> onCreateLoader(int loaderId, Bundle args) {
            // Likes always go to the network, unlike detail loads.
            return new RequestLoader<Boolean>(
                    getActivity(),
                    new FavRequest(type, id),
                    Request.Origin.NET
            );
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
            // Only a true result with loaded data counts: the current user is added to the likers,
            // the count goes up by one, the row is rebuilt, the cache is stored and the button is
            // disabled.
            if (null != result && true == result && null != timeLineDetail) {

                timeLineDetail.isLiked = true;
                timeLineDetail.likeCount++;
                LikeInfo info = new LikeInfo();
                info.id = userCenter.getLoginUser().token;
                info.imageInfo = userCenter.getLoginUser().imageInfo;
                info.userName = userCenter.getLoginUser().userName;
                timeLineDetail.likeInfos.add(info);
                initFavs(timeLineDetail.likeInfos);
                new TimeLineDetailRequest(type, id).store(timeLineDetail);
                ((TextView) getView().findViewById(R.id.btn_fav)).setText("已赞");
                ((TextView) header.findViewById(R.id.fav_count)).setText("赞：" + timeLineDetail.likeCount);
                ((TextView) getView().findViewById(R.id.btn_fav)).setEnabled(false);
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {

        }
    };


    /**
     * An empty text on OK closes the dialog without posting anything; cancel only closes it.
     */
    private void showCommentDialog(String str) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comment_dialog);
        final EditText editText = (EditText) dialog.findViewById(R.id.edit_comment);
        if (!TextUtils.isEmpty(str)) {
            editText.setText(str);
            // The cursor goes to the end, so typing continues after a prefilled mention.
            editText.setSelection(str.length());
        }
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    new CommentTask(text).execute();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Posts one comment off the main thread; null from doInBackground means failure, which is
     * told to the user, with the dialog opened again on the typed text; nothing else changes.
     */
    private class CommentTask extends AsyncTask<Void, Void, Comment> {

        /**
         * Kept so a failed post can reopen the dialog with the same text.
         */
        private String comment;

        public CommentTask(String comment) {
            this.comment = comment;
        }

        @Override
        protected void onPostExecute(Comment data) {
            super.onPostExecute(data);
            // Success needs both an adapter and an attached activity; the new comment is appended,
            // the cache stored and the count refreshed before the list is notified.
            if (null != data && null != adapter && getActivity() != null) {
                timeLineDetail.commentList.add(data);
                //更新缓存
                new TimeLineDetailRequest(type, id).store(timeLineDetail);
                ((TextView) header.findViewById(R.id.comment_count)).setText("评论：" + timeLineDetail.commentList.size());
                adapter.notifyDataSetChanged();
            } else if (null == data && getActivity() != null) {
                Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
                showCommentDialog(comment);
            }
        }


        @Override
        protected Comment doInBackground(Void... params) {
            try {
                return new CommentRequest(comment, type, id).execute(Request.Origin.BOTH);
            } catch (IOException e) {
            }
            return null;

        }
    }


    /**
     * Deletes the whole entry: delType is the entry's own type, and id is the entry id.
     */
    private class DelTask extends AsyncTask<Void, Void, Boolean> {

        private String delType;
        private String id;

        public DelTask(String type, String id) {
            this.delType = type;
            this.id = id;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return new DelRequest(delType, id).execute(Request.Origin.BOTH);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Skips all feedback when the activity is gone or finishing.
            if (null != TimeLineDetailFragment.this.getActivity() && !TimeLineDetailFragment.this.getActivity().isFinishing()) {
                if (success != null && success) {
                    Toast.makeText(TimeLineDetailFragment.this.getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the calling activity the entry is gone, and then this screen
                    // closes.
                    TimeLineDetailFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    TimeLineDetailFragment.this.getActivity().finish();
                } else {
                    Toast.makeText(TimeLineDetailFragment.this.getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Builds the share link from type and id; any other type gives an empty string.
     */
    private String getShareUrl() {
        String url = "";
        if ("talk".equals(type)) {
            url = "http://api.sharehost.example/talk/status/" + id;
        } else if ("event".equals(type)) {
            url = "http://api.sharehost.example/events/entry/" + id;
        }
        return url;
    }

    /**
     * Joins user name and pet name, then a type-specific part with the text (event entries add
     * "#eventName#"), then a fixed suffix and the share URL; it needs timeLineDetail loaded.
     */
    public String getShareContent() {
        StringBuilder content = new StringBuilder();
        content.append("我关注了 ").append(timeLineDetail.userName).append(" 家的").append(timeLineDetail.petName);

        if ("talk".equals(type)) {
            content.append(" 发布的碎碎念：【").append(timeLineDetail.text).append("】");
        } else if ("event".equals(type)) {
            content.append(" 参加的 ").append("#" + timeLineDetail.eventName + "#活动").append("【").append(timeLineDetail.text).append("】");
        }
        content.append("【来自@小爪社区】");
        content.append(getShareUrl());
        return content.toString();
    }
}
