/*
 * Shows one market item whose id and title arrive as intent extras. onCreate starts a loader for
 * the item. When the loader returns, the header, comment list, share setup and delete button are
 * filled in, and the item is kept in marketDetail, which the tap handlers check before doing
 * anything. Likes go through a second loader, while comments and deletion run as AsyncTasks. After
 * a like or a comment, the changed item is written back through MarketDetailRequest.store. The
 * header image comes through a Picasso Target and is kept so a long press can save it.
 */
package com.dallero.market;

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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallero.BaseActivity;
import com.dallero.CommonWebActivity;
import com.dallero.ImageUtils;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseConfig;
import com.dallero.home.CommentAdapter;
import com.google.inject.Inject;
import com.model.dallero.request.Request;
import com.model.dallero.request.del.DelRequest;
import com.model.dallero.request.market.MarketDetail;
import com.model.dallero.request.market.MarketDetailRequest;
import com.model.dallero.request.pet.FavRequest;
import com.model.dallero.request.timeline.Comment;
import com.model.dallero.request.timeline.CommentRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.io.IOException;

public class MarketDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ids 1 here and FAV_LOADER 3 below keep the detail load and the like request apart, so
     * restarting one does not replace the other.
     */
    private int MARKET_DETAIL_LOADER = 1;
    private ListView listView;
    private View header;
    private String id;
    private String title;
    private MarketDetail marketDetail;
    private CommentAdapter adapter;
    @Inject
    private UserCenter userCenter;
    @Inject
    private Picasso picasso;
    /**
     * Filled in by initShare with text, image and platform links, and opened by the share button.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    private LoaderManager.LoaderCallbacks<MarketDetail> loader = new LoaderManager.LoaderCallbacks<MarketDetail>() {

        @Override
        public Loader<MarketDetail> onCreateLoader(int loaderId, Bundle args) {
            // Origin NET, unlike the BOTH used by the comment, delete and like-free requests
            // elsewhere in this class.
            return new RequestLoader<MarketDetail>(getApplicationContext(),
                    new MarketDetailRequest(id), Request.Origin.NET);
        }

        @Override
        public void onLoadFinished(Loader<MarketDetail> loader, MarketDetail data) {
            // On null data nothing is set up and marketDetail stays null; the tap handlers then do
            // nothing.
            if (data != null) {
                adapter = new CommentAdapter(MarketDetailActivity.this, data.commentList, null, userCenter.getLoginUser().token);
                listView.setAdapter(adapter);
                // Must come before initShare, which reads marketDetail for the share text, image
                // and item link.
                initMarketDetail(data);
                initShare();
                // Only the author of the item may delete it
                if(userCenter.getLoginUser().token.equals(data.userId))
                {
                    findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
                }else
                {
                    findViewById(R.id.btn_del).setVisibility(View.GONE);
                }
                
            }

        }

        @Override
        public void onLoaderReset(Loader<MarketDetail> detailLoader) {
        }
    };
    /**
     * Kept in a field because Picasso holds targets only by weak reference; headerBmp is set only
     * when a bitmap actually arrives.
     */
    private Target target = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeholder) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            ((ImageView) header.findViewById(R.id.market_image)).setImageBitmap(bitmap);
            headerBmp = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
    };
    /**
     * Filled with the price in initMarketDetail as the label of the button that opens the item's
     * page.
     */
    private String PRICE_STR = "￥%s去看看";
    private Bitmap headerBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty id closes the screen below; the title is shown in the header as
        // given.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.time_line_detail);
        listView = (ListView) findViewById(R.id.list);
        header = getLayoutInflater().inflate(R.layout.market_detail_header, null);
        // Not selectable, and added before any adapter, so position 0 is the header and comments
        // start at position 1.
        listView.addHeaderView(header, null, false);

        if (TextUtils.isEmpty(id)) {
            finish();
        } else {
            // restartLoader discards any loader already kept under this id, so each creation loads
            // the item afresh.
            getSupportLoaderManager().restartLoader(MARKET_DETAIL_LOADER, null, loader);
            findViewById(R.id.btn_comment).setOnClickListener(this);
            findViewById(R.id.fav_container).setOnClickListener(this);
            findViewById(R.id.btn_taobao).setOnClickListener(this);
            findViewById(R.id.btn_del).setOnClickListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A header or other non-Comment item fails the cast or the null field access
                    // and is ignored; a comment row opens the dialog prefilled as "@name " so the
                    // reply names its author.
                    try {
                        Comment comment = (Comment) parent.getItemAtPosition(position);
                        showCommentDialog("@" + comment.userName + " ");
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private void initShare() {
        findViewById(R.id.btn_share).setOnClickListener(this);
        mController.setShareContent(getShareContent());
        mController.setShareImage(new UMImage(this, marketDetail.imageInfo.originUrl));
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS,
                SHARE_MEDIA.EMAIL, SHARE_MEDIA.TENCENT);
        String appid = "YOUR_WECHAT_APP_ID";
        // Both chat share entries get the same item link built from marketDetail.id and the same
        // title.
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appid,
                "http://www.littlepaw.example/sharing/" + marketDetail.id);
        wxHandler.setWXTitle("我在小爪乐园(littlepaw.example)关注了这个，欢迎围观~");
        wxHandler.setShowWords(getShareContent());
        mController.getConfig().supportWXCirclePlatform(this, appid,
                "http://www.littlepaw.example/sharing/" + marketDetail.id)
                .setCircleTitle("我在小爪乐园(littlepaw.example)关注了这个，欢迎围观~");
    }

    public String getShareContent() {
        StringBuilder sb = new StringBuilder();
        // The text is a tag, the item name in brackets, its description, a source tag and then the
        // share link; the same string is used as share content and as the chat share words.
        sb.append("我在#小爪市场#里关注：【").append(marketDetail.name).append("】：").append(marketDetail.desc);
        sb.append("【来自@小爪乐园】");
        sb.append("http://www.littlepaw.example/sharing/" + marketDetail.id);
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    private void initMarketDetail(MarketDetail data) {
        this.marketDetail = data;
        final ImageView pic = (ImageView) header.findViewById(R.id.market_image);

        if (data.imageInfo != null) {
            // Scales the origin size to screen width and keeps the aspect ratio, e.g. width 1080
            // with an 800x600 origin gives 1080*600/800 = 810. Integer division rounds down, and
            // an originWidth of 0 throws ArithmeticException.
            int height = BaseConfig.width * data.imageInfo.originHeight
                    / data.imageInfo.originWidth;
            // Long press saves the loaded header image
            pic.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // headerBmp is null until the Target gets a bitmap, so a long press before
                    // that, or after a failed load, saves nothing. Returning false leaves the long
                    // click unconsumed.
                    if (headerBmp != null) {
                        ImageUtils.createDirectoryAndSaveImage(MarketDetailActivity.this, headerBmp, id);
                    }
                    return false;
                }
            });
            // Loaded at screen width and scaled height into the Target, not straight into the
            // view, so the bitmap can also be kept.
            picasso.load(data.imageInfo.originUrl).resize(BaseConfig.width, height).into(target);
        }
        ((TextView) header.findViewById(R.id.deac)).setText(data.desc);
        ((TextView) header.findViewById(R.id.title)).setText(title);
        ((TextView) header.findViewById(R.id.user_name)).setText("By " + data.userName);
        ((TextView) header.findViewById(R.id.btn_taobao)).setText(String.format(
                PRICE_STR, String.valueOf(data.price)));
        ((TextView) header.findViewById(R.id.fav_count)).setText("赞:" + data.likeCounts);
        ((TextView) header.findViewById(R.id.comment_count)).setText("评论："
                + data.commentList.size());
        // A liked item takes no second like: the tap handler checks isLiked.
        if (data.isLiked) {
            ((TextView) findViewById(R.id.btn_fav)).setText("已赞");
            ((TextView) findViewById(R.id.btn_fav)).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing here works on an item that has not loaded (yet, or at all).
        if (marketDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_taobao:
                Intent intent = new Intent(this, CommonWebActivity.class);
                // Opens the item's original URL inside the app's web screen under the extra key
                // "url".
                intent.putExtra("url", marketDetail.originalUrl);
                startActivity(intent);
                break;
            case R.id.fav_container:
                // restartLoader sends a new like request on every tap until the item is liked.
                if (!marketDetail.isLiked) {
                    getSupportLoaderManager().restartLoader(FAV_LOADER, null, favLoader);
                }
                break;
            case R.id.btn_share: {
                mController.openShare(this, false);
                break;
            }
            case R.id.btn_comment: {
                // Empty prefill here; a tap on a comment row uses the same dialog with an @
                // prefix.
                showCommentDialog("");
                break;
            }
            case R.id.btn_del:
                new AlertDialog.Builder(this).setMessage("确定删除这条内容？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion starts only from the confirm button; the cancel button
                                // just closes the dialog.
                                new DelTask().execute();
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call and places any prefill with the cursor at its end. An
     * empty entry on OK sends nothing but still closes the dialog.
     */
    private void showCommentDialog(String content) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.comment_dialog);
        final EditText editText = (EditText) dialog.findViewById(R.id.edit_comment);
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment = editText.getText().toString();
                if (!TextUtils.isEmpty(comment)) {
                    new CommentTask(comment).execute();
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
     * Posts one comment off the main thread. doInBackground turns an IOException into a null
     * result, which onPostExecute treats as failure.
     */
    private class CommentTask extends AsyncTask<Void, Void, Comment> {
        private String comment;

        public CommentTask(String comment) {
            this.comment = comment;
        }

        @Override
        protected void onPostExecute(Comment result) {
            super.onPostExecute(result);
            // A failed request (null) adds nothing; it is told, and the dialog opens again with the
            // typed text.
            if (result != null) {
                // The comment is added to the adapter, the item is saved under its id, and the
                // count label is rebuilt from marketDetail.commentList.
                adapter.addItem(result);
                new MarketDetailRequest(id).store(marketDetail);
                ((TextView) header.findViewById(R.id.comment_count)).setText("评论："
                        + marketDetail.commentList.size());
                adapter.notifyDataSetChanged();
            } else if (!isFinishing()) {
                Toast.makeText(MarketDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                showCommentDialog(comment);
            }
        }

        @Override
        protected Comment doInBackground(Void... params) {
            Comment result = null;
            try {
                // Posted against the "sharing" type with this item's id, the same type the like
                // request uses.
                result = new CommentRequest(comment, "sharing", id)
                        .execute(Request.Origin.BOTH);
            } catch (IOException e) {

            }
            return result;
        }
    };

    /**
     * Deletes this item under the "market" type off the main thread; an IOException counts as not
     * deleted.
     */
    private class DelTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return new DelRequest("market", id).execute(Request.Origin.BOTH);
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            // Once the activity is finishing, no toast is shown and finish is not called again.
            if (!isFinishing()) {
                // A null result is treated the same as false.
                if (deleted != null && deleted) {
                    Toast.makeText(MarketDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MarketDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private int COMMENT_LOADER = 2;
    private int FAV_LOADER = 3;
    /**
     * Sends the like through loader id FAV_LOADER. A true result marks the item liked, raises its
     * count by one, saves it, and updates the label and button.
     */
    private LoaderManager.LoaderCallbacks<Boolean> favLoader = new LoaderManager.LoaderCallbacks<Boolean>() {

        @Override
        public Loader<Boolean> onCreateLoader(int loaderId, Bundle args) {
            return new RequestLoader<Boolean>(MarketDetailActivity.this, new FavRequest("sharing",
                    id), Request.Origin.NET);
        }

        @Override
        public void onLoadFinished(Loader<Boolean> booleanLoader, Boolean result) {
            // Null or false leaves isLiked unset, so another tap on the like area sends a new
            // request.
            if (result != null && true == result) {
                ((TextView) findViewById(R.id.btn_fav)).setText("已赞");
                // With isLiked set, onClick skips later like taps, and the stored copy keeps the
                // new count.
                marketDetail.isLiked = true;
                marketDetail.likeCounts += 1;
                new MarketDetailRequest(id).store(marketDetail);
                ((TextView) header.findViewById(R.id.fav_count))
                        .setText("赞:" + marketDetail.likeCounts);
                ((TextView) findViewById(R.id.btn_fav)).setEnabled(false);
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> booleanLoader) {

        }
    };

}
