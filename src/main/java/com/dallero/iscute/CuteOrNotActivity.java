/*
 * Runs a full-screen "cute or not" voting screen that shows pet posts as two stacked, draggable
 * cards. A batch of posts is fetched through a loader, and the top card and the one behind it are
 * filled from that list. Dragging a card out sends a vote, moves its frame behind the other card
 * and loads the next post into it. When a batch runs out, a new batch is fetched into the freed
 * card. Two arrow images follow the drag and are animated back to their saved margins when a drag
 * ends. The same post can be opened in a detail screen or shared through the social SDK.
 */
package com.dallero.iscute;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.home.TimeLineDetailActivity;
import com.model.dallero.request.Request;
import com.model.dallero.request.timeline.TimeLine;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

public class CuteOrNotActivity extends FragmentActivity {

    private DragImageView mDragViewTop;
    private ImageView mImageviewLeft;
    private ImageView mImageviewRight;
    /**
     * Rest margins of the two arrow images. The drag updates and the reset animations offset from
     * these values, so they must be read before any drag moves the arrows.
     */
    private int leftViewLeftMargin;
    private int leftViewBottomMargin;
    private int rightViewRightMargin;
    private int rightViewBottomMargin;
    private DragImageView mDragViewBottom;
    private FrameLayout mFlTop;
    private FrameLayout mFlBottom;
    private RotateRelativeLayout rotateRelativeLayoutTop;
    private RotateRelativeLayout rotateRelativeLayoutBottom;
    private TextView textViewTop;
    private TextView textViewBottom;
    /**
     * Post on the card currently in front; vote, detail and share all act on it. It is set when
     * the first batch arrives.
     */
    private TimeLine tempTimeLine;
    private CustomTarget customTargetTop;
    private CustomTarget customTargetBottom;
    /**
     * Position of tempTimeLine in timeLineList. After a new batch arrives it is -1 until the next
     * drag-out, because the card in front still belongs to the old batch.
     */
    private int index = 0;
    /**
     * Next loader id for a vote; it is raised once per vote and stays clear of the batch loader id
     * 0.
     */
    private int voteLoaderId = 98;
    private List<TimeLine> timeLineList = new ArrayList<>();
    /**
     * Share controller; initShare configures it again before every share.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cuteornot);
        mDragViewTop = (DragImageView) this.findViewById(R.id.dragview_top);
        // MATRIX scale type lets the image be drawn through the Matrix that the drag listener
        // reports.
        mDragViewTop.setScaleType(ImageView.ScaleType.MATRIX);
        mDragViewBottom = (DragImageView) this.findViewById(R.id.dragview_bottom);
        mDragViewBottom.setScaleType(ImageView.ScaleType.MATRIX);

        // One Picasso target per card view, so a load can be aimed at whichever card is currently
        // at the back.
        customTargetTop = new CustomTarget(mDragViewTop);
        customTargetBottom = new CustomTarget(mDragViewBottom);

        mFlTop = (FrameLayout) this.findViewById(R.id.fl_top);
        mFlBottom = (FrameLayout) this.findViewById(R.id.fl_bottom);
        rotateRelativeLayoutTop = (RotateRelativeLayout) this.findViewById(R.id.rl_top);
        rotateRelativeLayoutBottom = (RotateRelativeLayout) this.findViewById(R.id.rl_bottom);
        textViewTop = (TextView) this.findViewById(R.id.tv_mark_top);
        textViewBottom = (TextView) this.findViewById(R.id.tv_mark_bottom);
        mImageviewLeft = (ImageView) this.findViewById(R.id.iv_left);
        mImageviewRight = (ImageView) this.findViewById(R.id.iv_right);

        this.findViewById(R.id.tv_cute_or_not_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CuteOrNotActivity.this, TimeLineDetailActivity.class);
                intent.putExtra("id", tempTimeLine.id);
                intent.putExtra("type", tempTimeLine.type);
                startActivity(intent);
            }
        });

        // initShare runs on every click, so the shared text, image and link always follow the card
        // now in front.
        this.findViewById(R.id.tv_cute_or_not_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initShare();
                mController.openShare(CuteOrNotActivity.this, false);
            }
        });

        this.findViewById(R.id.tv_cute_or_not_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CuteOrNotActivity.this.finish();
            }
        });

        // First fetch; isFirst makes the callback fill both cards, with item 0 in front and item 1
        // behind.
        getData(true, null, null);

        // Reads the arrows' layout margins 300 ms after creation and saves them as the rest
        // positions.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) mImageviewLeft.getLayoutParams();
                leftViewLeftMargin = paramsLeft.leftMargin;
                leftViewBottomMargin = paramsLeft.bottomMargin;

                RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) mImageviewRight.getLayoutParams();
                rightViewRightMargin = paramsRight.rightMargin;
                rightViewBottomMargin = paramsRight.bottomMargin;
            }
        }, 300);


        mDragViewBottom.setDragListener(new DragListener() {
            @Override
            public void onDrag(Matrix matrix, int state) {
                rotateRelativeLayoutBottom.setMatrix(matrix);
                float moveX = MatrixUtils.getTransXY(matrix)[0];
                float moveY = MatrixUtils.getTransXY(matrix)[1];
                if (state == DragListener.STATE_DRAGING && moveX > 0 && moveX > 50) {//向右
                    updateRightLayout(moveX, moveY, mImageviewRight);
                } else if (state == DragListener.STATE_DRAGING && moveX < 0 && moveX < -50) {// 向左
                    updateLeftLayout(-moveX, moveY, mImageviewLeft);
                }
            }

            @Override
            public void onDragOutFinish(int direction) {

            }

            @Override
            public void onDragOut(int direction) {
                // The last card of a batch waits for the next batch: until it is here, the card
                // comes back unvoted, as there is no card to put behind it.
                if (index + 1 >= timeLineList.size()) {
                    resetLeftLayout();
                    resetRightLayout();
                    return;
                }
                // A drag to the left votes "not cute"; every other direction votes "cute".
                if (direction == DragListener.LEFT) {
                    resetLeftLayout();
                    resetRightLayout();
                    vote(tempTimeLine.id, false);
                } else {
                    resetLeftLayout();
                    resetRightLayout();
                    vote(tempTimeLine.id, true);
                }
                // The card just dragged out goes behind the other card and is reused for the post
                // after the new front card.
                setLayoutBottom(mFlBottom);
                index++;
                tempTimeLine = timeLineList.get(index);
                // When the new front card is the last of the batch, the next batch is fetched
                // straight into this freed card instead.
                if (index + 1 >= timeLineList.size()) {
                    getData(false, customTargetBottom, textViewBottom);
                } else {
                    Picasso.with(CuteOrNotActivity.this).load(timeLineList.get(index + 1).imageInfo.originUrl).placeholder(R.drawable.cute_or_not_default).into(customTargetBottom);
                    textViewBottom.setText(timeLineList.get(index + 1).petName);
                }
            }

            @Override
            public void onDragReset(int direction) {
                // Both branches put both arrows back, so the direction does not change the result.
                if (direction == 1) {
                    resetLeftLayout();
                    resetRightLayout();
                } else {
                    resetLeftLayout();
                    resetRightLayout();
                }
            }

            @Override
            public void onDragResetFinish() {

            }
        });


        mDragViewTop.setDragListener(new DragListener() {
            // Mirrors the bottom card's listener, with the top frame, target and text view in the
            // roles of the bottom ones.
            @Override
            public void onDrag(Matrix matrix, int state) {
                rotateRelativeLayoutTop.setMatrix(matrix);
                float moveX = MatrixUtils.getTransXY(matrix)[0];
                float moveY = MatrixUtils.getTransXY(matrix)[1];
                if (state == DragListener.STATE_DRAGING && moveX > 0 && moveX > 50) {//向右
                    updateRightLayout(moveX, moveY, mImageviewRight);
                } else if (state == DragListener.STATE_DRAGING && moveX < 0 && moveX < -50) {// 向左
                    updateLeftLayout(-moveX, moveY, mImageviewLeft);
                }
            }

            @Override
            public void onDragOutFinish(int direction) {

            }

            @Override
            public void onDragOut(int direction) {
                if (index + 1 >= timeLineList.size()) {
                    resetLeftLayout();
                    resetRightLayout();
                    return;
                }
                if (direction == DragListener.LEFT) {
                    resetLeftLayout();
                    resetRightLayout();
                    vote(tempTimeLine.id, false);
                } else {
                    resetLeftLayout();
                    resetRightLayout();
                    vote(tempTimeLine.id, true);
                }
                setLayoutBottom(mFlTop);
                index++;
                tempTimeLine = timeLineList.get(index);
                if (index + 1 >= timeLineList.size()) {
                    getData(false, customTargetTop, textViewTop);
                } else {
                    Picasso.with(CuteOrNotActivity.this).load(timeLineList.get(index + 1).imageInfo.originUrl).placeholder(R.drawable.cute_or_not_default).into(customTargetTop);
                    textViewTop.setText(timeLineList.get(index + 1).petName);
                }

            }

            @Override
            public void onDragReset(int direction) {
                if (direction == 1) {
                    resetLeftLayout();
                    resetRightLayout();
                } else {
                    resetLeftLayout();
                    resetRightLayout();
                }
            }

            @Override
            public void onDragResetFinish() {

            }
        });
    }

    /**
     * Fetches a batch of posts from the network. On the first call it fills both cards. Later
     * calls fill only the given target and text view, which belong to the card behind.
     */
    private void getData(final boolean isFirst, final CustomTarget customTarget, final TextView textView) {

        // Loader id 0 is reserved for batches, so each fetch replaces the previous batch loader
        // without touching the vote loaders, whose ids start at 98.
        getSupportLoaderManager().restartLoader(0, null, new LoaderManager.LoaderCallbacks<List<TimeLine>>() {


            @Override
            public Loader<List<TimeLine>> onCreateLoader(int loaderId, Bundle args) {

                return new RequestLoader<>(CuteOrNotActivity.this, new CuteOrNotListRequest(), Request.Origin.NET);
            }

            @Override
            public void onLoadFinished(Loader<List<TimeLine>> loader, List<TimeLine> items) {
                // The new batch replaces the old list completely, so index must be reset in both
                // branches.
                timeLineList = items;
                if (isFirst) {
                    // The first batch must hold at least two items, because items 0 and 1 are read
                    // for the front and back cards.
                    index = 0;
                    tempTimeLine = items.get(index);

                    Picasso.with(CuteOrNotActivity.this).load(items.get(index).imageInfo.originUrl).placeholder(R.drawable.cute_or_not_default).into(customTargetTop);
                    textViewTop.setText(items.get(index).petName);
                    Picasso.with(CuteOrNotActivity.this).load(items.get(index + 1).imageInfo.originUrl).placeholder(R.drawable.cute_or_not_default).into(customTargetBottom);
                    textViewBottom.setText(items.get(index + 1).petName);

                } else {
                    // Example: the old batch was [A,B] and B is in front. The new batch [C,D]
                    // loads C behind, and index becomes -1. The next drag-out votes B, raises
                    // index to 0 and makes C the front card, then loads D behind it.
                    index = -1;
                    Picasso.with(CuteOrNotActivity.this).load(timeLineList.get(index + 1).imageInfo.originUrl).placeholder(R.drawable.cute_or_not_default).into(customTarget);
                    textView.setText(timeLineList.get(index + 1).petName);
                }

            }

            @Override
            public void onLoaderReset(Loader<List<TimeLine>> loader) {

            }
        });
    }

    /**
     * Sends one vote for a post id, where iscute true means "cute". No screen state depends on the
     * result.
     */
    private void vote(final String id, final boolean iscute) {

        // Every vote has a loader id of its own (98, 99, ...), so a vote still running is not
        // replaced by the next one. Its result is ignored, and the loader is let go once done.
        getSupportLoaderManager().restartLoader(voteLoaderId++, null, new LoaderManager.LoaderCallbacks<List<TimeLine>>() {


            @Override
            public Loader<List<TimeLine>> onCreateLoader(int loaderId, Bundle args) {

                return new RequestLoader<>(CuteOrNotActivity.this, new CuteOrNotVoteRequest(id, iscute), Request.Origin.NET);
            }

            @Override
            public void onLoadFinished(Loader<List<TimeLine>> loader, List<TimeLine> items) {
                getSupportLoaderManager().destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<List<TimeLine>> loader) {

            }
        });
    }

    /**
     * Moves the left arrow along with a left drag. Horizontal travel is 1.2 times the drag, capped
     * at 300. Vertical travel is the tangent of an angle times the horizontal travel, capped at
     * 450. Example: moveX 100 and moveY 100 give moveLeft 120 and an angle of π/6 + π/4 ≈ 1.309.
     * That angle is clamped to 3π/10 ≈ 0.942, whose tangent is ≈ 1.376, so moveBottom is 165.
     */
    private void updateLeftLayout(final float moveX, final float moveY, View layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        int moveLeft = (int) (moveX * 1.2) > 300 ? 300 : (int) (moveX * 1.2);
        double moveRotate;
        if (moveY > 0) {
            moveRotate = Math.atan((moveY / moveX));
            moveRotate = Math.PI / 6 + moveRotate;
        } else {
            moveRotate = Math.atan((-moveY / moveX));
            moveRotate = Math.PI / 4 - moveRotate;
        }
        // An angle under π/9 is replaced by π, whose tangent is near zero, so the arrow then gains
        // no height.
        if (moveRotate < Math.PI / 9) {
            moveRotate = Math.PI;
        }
        if (moveRotate > 3 * Math.PI / 10) {
            moveRotate = 3 * Math.PI / 10;
        }
        int moveBottom = (int) (Math.tan(moveRotate) * moveLeft);
        if (moveBottom > 450) {
            moveBottom = 450;
        }
        params.leftMargin = leftViewLeftMargin + moveLeft;
        params.bottomMargin = leftViewBottomMargin + moveBottom;
        layout.setLayoutParams(params);
    }

    /**
     * Same as updateLeftLayout for the right arrow, but with a 400 cap, and the π/4 and π/6 cases
     * swap by the sign of moveY. Example: moveX 100 and moveY 0 give moveRight 120 and an angle of
     * π/6, so moveBottom is (int)(0.577 × 120) = 69.
     */
    private void updateRightLayout(final float moveX, final float moveY, View layout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        int moveRight = (int) (moveX * 1.2) > 400 ? 400 : (int) (moveX * 1.2);
        double moveRotate;
        if (moveY > 0) {
            moveRotate = Math.atan((moveY / moveX));
            moveRotate = Math.PI / 4 - moveRotate;
        } else {
            moveRotate = Math.atan((-moveY / moveX));
            moveRotate = Math.PI / 6 + moveRotate;
        }
        if (moveRotate < Math.PI / 9) {
            moveRotate = Math.PI;
        }
        if (moveRotate > 3 * Math.PI / 10) {
            moveRotate = 3 * Math.PI / 10;
        }
        int moveBottom = (int) (Math.tan(moveRotate) * moveRight);
        if (moveBottom > 450) {
            moveBottom = 450;
        }
        params.rightMargin = rightViewRightMargin + moveRight;
        params.bottomMargin = rightViewBottomMargin + moveBottom;
        layout.setLayoutParams(params);
    }

    /**
     * Animates the left arrow back toward its saved rest margins; nothing runs when the animation
     * ends.
     */
    private void resetLeftLayout() {
        ValueAnimator va = TranslateValueAnimator.createTransAnimation(DragListener.LEFT, 3, leftViewLeftMargin, leftViewBottomMargin, 200, mImageviewLeft, new CustomAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        va.start();
    }

    private void resetRightLayout() {
        ValueAnimator va = TranslateValueAnimator.createTransAnimation(DragListener.RIGHT, 3, rightViewRightMargin, rightViewBottomMargin, 200, mImageviewRight, new CustomAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * Re-adding the frame at child index 0 makes the parent draw it first, so it sits behind its
     * sibling.
     */
    private void setLayoutBottom(FrameLayout view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view, 0);
    }

    /**
     * Hands the result to the SSO handler registered for this request code, if any, so a login
     * started from the share panel can finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the share text and image from the front post, removes several platforms from the panel,
     * and registers SSO and WeChat handlers that use the post's link.
     */
    private void initShare() {
        mController.setShareContent(getShareContent());
        // 设置分享图片，参数2为图片的url地址
        UMImage image = new UMImage(this, tempTimeLine.imageInfo.originUrl);
        mController.setShareImage(image);
        // 设置平台
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.TENCENT);

        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        String appID = "YOUR_WX_APP_ID";
        // 添加微信平台
        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID, getShareUrl());
        wxHandler.setWXTitle("我在萌宠乐园(petapp.example)关注了这个，欢迎围观~");
        wxHandler.setShowWords(getShareContent());
        // 支持微信朋友圈
        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID, getShareUrl());
        circleHandler.setCircleTitle("我在萌宠乐园(petapp.example)关注了这个，欢迎围观~");
    }

    /**
     * Link to the front post for the "talk" and "event" types; any other type gets an empty
     * string.
     */
    private String getShareUrl() {
        if ("talk".equals(tempTimeLine.type)) {
            return "http://api.petapp.example/talk/status/" + tempTimeLine.id;
        } else if ("event".equals(tempTimeLine.type)) {
            return "http://api.petapp.example/events/entry/" + tempTimeLine.id;
        }
        return "";
    }

    /**
     * Builds the share text from the owner's user name and the pet name. It adds the post text,
     * plus the event name for events, then a fixed source tag and the share link.
     */
    public String getShareContent() {
        StringBuilder shareText = new StringBuilder();
        shareText.append("我关注了 ").append(tempTimeLine.userName).append(" 家的").append(tempTimeLine.petName);

        if ("talk".equals(tempTimeLine.type)) {
            shareText.append(" 发布的碎碎念：【").append(tempTimeLine.text).append("】");
        } else if ("event".equals(tempTimeLine.type)) {
            shareText.append(" 参加的 ").append("#" + tempTimeLine.eventName + "#活动").append("【").append(tempTimeLine.text).append("】");
        }
        shareText.append("【来自@萌宠乐园】");
        shareText.append(getShareUrl());
        return shareText.toString();

    }
}
