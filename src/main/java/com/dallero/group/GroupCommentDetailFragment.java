/*
 * Shows one group topic with its comments: a list header renders the topic body, author, group,
 * time, like and comment counts, and the list below pages through comments. pageLoader fetches
 * each page using a cursor taken from the created value of the last comment in the previous page.
 * onScroll restarts that loader near the list end, and each result replaces topicDetail, rebuilds
 * the header and appends to the adapter. Posting, deleting a comment and liking change topicDetail
 * in place, then pass it to store on a GroupCommentListRequest built with the same cursor.
 * onCreateView must run before any load, because header and listView are used by every callback.
 */
package com.dallero.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallero.BaseFragment;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseConfig;
import com.dallero.base.BaseListAdapter;
import com.dallero.home.ProfileActivity;
import com.dallero.utils.CircleImageTransaction;
import com.dallero.utils.CollectionUtils;
import com.dallero.utils.TimeUtils;
import com.google.inject.Inject;
import com.model.dallero.request.Request.Origin;
import com.model.dallero.request.group.DelGroupCommentReqeust;
import com.model.dallero.request.group.GroupComment;
import com.model.dallero.request.group.GroupCommentContainer;
import com.model.dallero.request.group.GroupCommentListRequest;
import com.model.dallero.request.group.GroupCommentRequest;
import com.model.dallero.request.pet.FavRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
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
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import roboguice.inject.InjectView;

/**
 * Acts as the click listener for its own buttons and is handed to the list adapter; onClick
 * dispatches on view id. It is also the list's scroll listener, which drives paging.
 */
public class GroupCommentDetailFragment extends BaseFragment implements OnClickListener,
    OnScrollListener {

  /**
   * Topic identity from the arguments, used by the page, comment, like and store requests.
   */
  private String id;
  private String type;
  private ListView listView;
  /**
   * Progress footer attached by onScroll when a next page starts loading, and detached when a page
   * comes back empty.
   */
  protected LinearLayout footer;
  /**
   * Shown only while the first page loads, when topicDetail is still null, and hidden after every
   * finished load.
   */
  @InjectView(R.id.progress_bar_container)
  private View progressBar;
  @Inject
  private Picasso picasso;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must be non-null here; getInstance always sets it.
    id = getArguments().getString("id"); //$NON-NLS-1$
    type = getArguments().getString("type"); //$NON-NLS-1$
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.time_line_detail, null);
    listView = (ListView) view.findViewById(R.id.list);
    // parseTopicHtml, initHeaderView and target all write into this view, so they depend on
    // onCreateView having run first.
    header = inflater.inflate(R.layout.group_comment_header, null);
    // Not selectable, so taps on the header do not reach the item click listener. It also shifts
    // list positions by one, which getItemAtPosition on the parent accounts for.
    listView.addHeaderView(header, null, false);
    // Inflated once and kept detached until paging needs it.
    footer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_vew_footer, null);
    listView.setOnScrollListener(this);
    return view;
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Tapping a comment row opens the comment dialog prefilled with "@userName  " so the reply
    // addresses that user.
    listView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the footer yields a null item, and reading comment.user then throws. The empty
        // catch drops that case without opening a dialog.
        try {
          GroupComment comment = (GroupComment) parent.getItemAtPosition(position);
          showCommentDialog("@" + comment.user.userName + "  ");
        } catch (Exception e) {

        }
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // On the first run onCreateLoader sees an empty tmpComments, so the first page is requested
    // with an empty cursor.
    getLoaderManager().initLoader(PAGE_LOADER, null, pageLoader);
    // These buttons are in the fragment layout, not in the header, so they are looked up through
    // getView().
    getView().findViewById(R.id.btn_comment).setOnClickListener(this);
    getView().findViewById(R.id.fav_container).setOnClickListener(this);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  /**
   * Position just past the last visible row from the previous onScroll call, used to skip repeated
   * callbacks that report the same window.
   */
  private int lastVisibleItem;

  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // Returns early when the visible window has not moved or paging is switched off.
    if (lastVisibleItem == firstVisibleItem + visibleItemCount || !isPaged) {
      return;
    }
    lastVisibleItem = firstVisibleItem + visibleItemCount;
    // With a header and 20 comments, totalItemCount is 21. With firstVisibleItem 12 and
    // visibleItemCount 8, lastVisibleItem is 20, which is at least 21 - 1, so a page loads.
    // isPageLoading stops a second load while one is running.
    if (hasNextPage && visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1
        && !isPageLoading) {
      // restartLoader discards the previous loader, so onCreateLoader runs again and reads the new
      // cursor from tmpComments.
      getLoaderManager().restartLoader(PAGE_LOADER, null, pageLoader);
      hasNextPage = true;
      // footerAdded keeps the footer from being added twice. onLoadFinished clears it when it
      // removes the footer.
      if (!footerAdded && isPaged) {
        footerAdded = true;
        listView.addFooterView(footer);
      }
    }
  }

  /**
   * Runs after every page load, so the header body is rebuilt each time; removeAllViews keeps
   * blocks from piling up. Any exception during rich parsing falls back to the plain content text
   * and image.
   */
  private void parseTopicHtml(GroupCommentContainer topicDetail) {

    try {
      if (!TextUtils.isEmpty(topicDetail.rich_content)) {
        LinearLayout layout = (LinearLayout) header.findViewById(R.id.content_container);
        layout.removeAllViews();

        // Walk the body's blocks: image nodes become ImageViews, everything else TextViews
        Document doc = Jsoup.parse(topicDetail.rich_content);
        // The document root's first child is the html element; index 1 of its children is taken as
        // the body, and the body's children are the top-level blocks.
        List<Node> txts = doc.childNodes().get(0).childNodes().get(1).childNodes();
        String content = "";
        for (Node p : txts) {
          // A child node that is not an Element makes this cast throw, which sends the whole
          // render to the catch fallback.
          Element child = (Element) p;
          if (child.childNodes().size() > 0) {
            for (Node node : child.childNodes()) {
              content = node.toString();
              // Line breaks get no view of their own.
              if ("<br>".equals(node.toString())) {
                continue;
              }
              // For content <img src="a.jpg" width="9">, start points just past the src quote and
              // end at the next quote, so content becomes "a.jpg" and is loaded into a new
              // ImageView.
              if (content.contains("src=\"")) {
                int start = content.indexOf("src=\"") + "src=\"".length();
                int end = content.indexOf("\"", start);
                content = content.substring(start, end);
                ImageView imageView =
                    (ImageView) getActivity().getLayoutInflater().inflate(
                        R.layout.group_content_image, null);
                picasso.load(content).into(imageView);
                layout.addView(imageView);
                continue;
              }

              TextView text =
                  (TextView) getActivity().getLayoutInflater().inflate(R.layout.group_content_text,
                      null);
              // Each remaining node becomes its own TextView, and Html.fromHtml keeps its inline
              // styling.
              text.setText(Html.fromHtml(content));
              layout.addView(text);
            }
          }
        }
      } else {
        ((TextView) header.findViewById(R.id.content)).setText(topicDetail.content);
        if (topicDetail.image != null) {
          // Width is capped at BaseConfig.width and height at 10000, which in practice means no
          // height limit. centerInside keeps the aspect ratio, so a 2000x1000 image on a 1000-wide
          // screen becomes 1000x500.
          picasso.load(topicDetail.image.originUrl).resize(BaseConfig.width, 10000)
              .centerInside().into(target);
        }
      }
    } catch (Exception e) {
      ((TextView) header.findViewById(R.id.content)).setText(topicDetail.content);
      if (topicDetail.image != null) {
        picasso.load(topicDetail.image.originUrl).resize(BaseConfig.width, 10000)
            .centerInside().into(target);
      }
    }
    // Runs on both the rich and the plain path, including after the fallback.
    initHeaderView(topicDetail);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Umeng's SSO handlers finish login only when the activity result is passed to the handler
    // registered for that request code, such as the Sina handler set in initShare.
    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    if (ssoHandler != null) {
      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  /**
   * One social service shared by initShare, onActivityResult and the share button.
   */
  final UMSocialService mController = UMServiceFactory
      .getUMSocialService("com.umeng.share", RequestType.SOCIAL);

  /**
   * Called after every page load. The share button gets its listener only here, so it does nothing
   * until the first page arrives.
   */
  private void initShare() {
    getView().findViewById(R.id.btn_share).setOnClickListener(this);
    mController.setShareContent(getShareContent());
    if (topicDetail.image != null) {
      UMImage urlImage = new UMImage(getActivity(), topicDetail.image.originUrl);
      mController.setShareImage(urlImage);
    }

    // Limits the share panel by removing these platforms.
    mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS,
        SHARE_MEDIA.EMAIL, SHARE_MEDIA.TENCENT);

    mController.getConfig().setSsoHandler(new SinaSsoHandler());

    String appID = "YOUR_WX_APP_ID";
    // The same app id and share URL serve both the WX chat handler and the WX circle handler.
    UMWXHandler wxHandler =
        mController.getConfig().supportWXPlatform(getActivity(), appID, getShareUrl());
    wxHandler.setWXTitle("我在喵喵乐园(app.example)关注了这个，欢迎围观~");
    wxHandler.setShowWords(getShareContent());

    UMWXHandler wxCircleHandler =
        mController.getConfig().supportWXCirclePlatform(getActivity(), appID, getShareUrl());
    wxCircleHandler.setCircleTitle("我在喵喵乐园(app.example)关注了这个，欢迎围观~");
  }

  private String getShareUrl() {
    return "";
  }

  private String getShareContent() {
    return "";
  }

  private View header;

  /**
   * Shows the delete button only when the logged-in user's token equals the author's token. It
   * requires getLoginUser() and topicDetail.user to be non-null.
   */
  private void initHeaderView(GroupCommentContainer topicDetail) {

    if (userCenter.getLoginUser().token.equals(topicDetail.user.token)) {
      getView().findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
      getView().findViewById(R.id.btn_del).setOnClickListener(this);
    }
    ImageView petHeader = (ImageView) header.findViewById(R.id.header);
    // The avatar is cropped to 50x50 and then made circular by CircleImageTransaction.
    picasso.load(topicDetail.user.imageInfo.thumbUrl).resize(50, 50).centerCrop()
        .transform(new CircleImageTransaction(50)).into(petHeader);

    ((TextView) header.findViewById(R.id.name)).setText(topicDetail.user.userName);
    ((TextView) header.findViewById(R.id.group_name)).setText(topicDetail.group.name);
    ((TextView) header.findViewById(R.id.create_time)).setText(TimeUtils
        .getDetailTimeStr(topicDetail.created));

    ((TextView) header.findViewById(R.id.fav_count)).setText("赞：" + topicDetail.likers);
    // Each page adds its size, so after pages of 20 and 20 the count shows 40. Comments posted
    // here were already counted by CommentTask and are filtered out of pages before this runs.
    total += topicDetail.comments.size();
    ((TextView) header.findViewById(R.id.comment_count)).setText("评论：" + total);

    // Once the topic is liked, the like button is disabled so it cannot send another request.
    if (topicDetail.is_liked) {
      ((TextView) getView().findViewById(R.id.btn_fav)).setText("已赞");
      ((TextView) getView().findViewById(R.id.btn_fav)).setEnabled(false);
    }
  }

  /**
   * Sets only the "id" argument.
   */
  public static GroupCommentDetailFragment getInstance(String id) {
    GroupCommentDetailFragment fragment = new GroupCommentDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putString("id", id);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * PAGE_LOADER, FAV_LOADER and DEL_COMMENT_LOADER are distinct ids in this fragment's
   * LoaderManager. Both delete paths share DEL_COMMENT_LOADER, and restartLoader swaps in the new
   * callbacks each time.
   */
  private final int PAGE_LOADER = 0;
  private final int FAV_LOADER = 1;
  /**
   * Null until the first page finishes, which is why CommentTask checks it.
   */
  private BaseListAdapter adapter;
  private GroupCommentContainer detail;
  @Inject
  private UserCenter userCenter;

  /**
   * The image, del_comment and pet_user ids come from views outside the shown layouts. The image
   * view's tag holds a user token, and the del_comment view's tag holds its GroupComment.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image:
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("user_token", (String) v.getTag());
        startActivity(intent);
        break;
      case R.id.del_comment:
        // Made final so the loader callbacks below delete and remove this same comment.
        final GroupComment comment = (GroupComment) v.getTag();
        new AlertDialog.Builder(getActivity()).setMessage("确定要删除这条内容？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                getLoaderManager().restartLoader(DEL_COMMENT_LOADER, null,
                    new LoaderCallbacks<Boolean>() {

                      @Override
                      public Loader<Boolean> onCreateLoader(int loaderId, Bundle args) {
                        return new RequestLoader<Boolean>(getActivity(),
                            new DelGroupCommentReqeust(comment.identity), Origin.NET);
                      }

                      @Override
                      public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
                        if (data != null && data) {
                          // The comment is removed from both the adapter and the current page in
                          // topicDetail. topicDetail is then stored again with the current cursor,
                          // so the stored container no longer holds the comment.
                          adapter.removeItem(comment);
                          adapter.notifyDataSetChanged();
                          topicDetail.comments.remove(comment);
                          String cursor = "";
                          // Same cursor rule as pageLoader: the created value of the newest page's
                          // last comment.
                          if (!CollectionUtils.isEmpty(tmpComments)) {
                            cursor = String.valueOf(tmpComments.get(tmpComments.size() - 1).created);
                          }
                          new GroupCommentListRequest(getActivity(), id, cursor)
                              .store(topicDetail);
                        }
                      }

                      @Override
                      public void onLoaderReset(Loader<Boolean> loader) {

                      }
                    });
              }
            }).setNegativeButton("取消", null).show();
        break;
      case R.id.pet_user:
        Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
        profileIntent.putExtra("user_token", topicDetail.user.uid);
        startActivity(profileIntent);
        break;
      case R.id.fav_container:
        // The is_liked check stops a second like request; favLoader sets the flag on success.
        if (!topicDetail.is_liked) {
          getLoaderManager().restartLoader(FAV_LOADER, null, favLoader);
        } else {
          Toast.makeText(getActivity(), "您已经赞过了", Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.btn_share:
        mController.openShare(getActivity(), false);
        break;
      case R.id.btn_comment:
        showCommentDialog("");
        break;
      case R.id.btn_del:
        // Deletes the whole topic. On success the activity closes, and on failure a toast is shown
        // and the screen stays.
        new AlertDialog.Builder(getActivity()).setMessage("确定要删除这条内容？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                getLoaderManager().restartLoader(DEL_COMMENT_LOADER, null,
                    new LoaderCallbacks<Boolean>() {

                      @Override
                      public Loader<Boolean> onCreateLoader(int loaderId, Bundle args) {
                        return new RequestLoader<Boolean>(getActivity(), new DelGroupReqeust(
                            topicDetail.identity), Origin.NET);
                      }

                      @Override
                      public void onLoadFinished(Loader<Boolean> loader, Boolean success) {
                        if (success != null && success) {
                          Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                          getActivity().finish();
                        } else {
                          Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                      }

                      @Override
                      public void onLoaderReset(Loader<Boolean> loader) {

                      }
                    });
              }
            }).setNegativeButton("取消", null).show();
        break;
    }
  }

  /**
   * The hint becomes the initial text with the cursor placed at its end, and an empty hint leaves
   * the field blank. OK with non-empty text starts CommentTask; the dialog closes either way.
   */
  private void showCommentDialog(String hint) {
    final Dialog dialog = new Dialog(getActivity());
    final Window window = dialog.getWindow();
    // Android requires requestWindowFeature to be called before setContentView.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.comment_dialog);
    final EditText edit = (EditText) dialog.findViewById(R.id.edit_comment);
    if (!TextUtils.isEmpty(hint)) {
      edit.setText(hint);
      edit.setSelection(hint.length());
    }
    dialog.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        String str = edit.getText().toString();
        if (!TextUtils.isEmpty(str)) {
          new CommentTask(str).execute();
        }
        dialog.dismiss();
      }
    });

    dialog.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * The most recently loaded page's container. It is null until the first load, and its comments
   * list holds only that page minus comments posted here.
   */
  private GroupCommentContainer topicDetail;

  /**
   * Posts the comment off the main thread. The text is kept in the comment field so a failed post
   * can reopen the dialog with it.
   */
  private class CommentTask extends AsyncTask<Void, Void, GroupComment> {

    private String comment;

    public CommentTask(String str) {
      this.comment = str;
    }

    @Override
    protected void onPostExecute(GroupComment data) {
      super.onPostExecute(data);
      // The fragment may have been detached, or no page loaded yet, by the time the request
      // returns.
      if (data != null && adapter != null && getActivity() != null) {
        // The new comment is added to the current page, and the page is stored with the same
        // cursor rule used elsewhere.
        topicDetail.comments.add(data);
        String cursor = "";
        if (!CollectionUtils.isEmpty(tmpComments)) {
          cursor = String.valueOf(tmpComments.get(tmpComments.size() - 1).created);
        }
        new GroupCommentListRequest(getActivity(), id, cursor).store(topicDetail);
        total = total + 1;
        ((TextView) header.findViewById(R.id.comment_count)).setText("评论：" + total);
        adapter.addItem(data);
        adapter.notifyDataSetChanged();
        // Recorded so that a later page that brings back this comment drops it instead of listing
        // it twice.
        postedIds.add(data.identity);
      } else if (data == null && getActivity() != null) {
        // The dialog has closed, so it opens again with the typed text.
        Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
        showCommentDialog(comment);
      }
    }

    @Override
    protected GroupComment doInBackground(Void... params) {
      GroupComment comment = null;
      try {
        // A failed request returns null, which onPostExecute reports.
        comment = new GroupCommentRequest(id, this.comment).execute(Origin.BOTH);
      } catch (IOException e) {

      }

      return comment;
    }
  }

  private final int DEL_COMMENT_LOADER = 123;
  /**
   * Comment count shown in the header. Page loads and successful posts both add to it.
   */
  private int total;
  protected boolean footerAdded;
  /**
   * Set when a page request is created and cleared when it finishes.
   */
  protected boolean isPageLoading;
  private List<GroupComment> tmpComments = new ArrayList<GroupComment>();
  /**
   * Identities of comments posted from this screen, checked against every later page.
   */
  private List<String> postedIds = new ArrayList<String>();
  private LoaderCallbacks<GroupCommentContainer> pageLoader =
      new LoaderCallbacks<GroupCommentContainer>() {
        @Override
        public Loader<GroupCommentContainer> onCreateLoader(int id, Bundle args) {
          if (topicDetail == null) {
            progressBar.setVisibility(View.VISIBLE);
          }
          // Blocks onScroll from starting another page until this load finishes.
          isPageLoading = true;
          // If the last comment of the newest page has created 12345, the cursor is "12345".
          // Otherwise it stays empty.
          String cursor = "";
          if (!CollectionUtils.isEmpty(tmpComments)) {
            cursor = String.valueOf(tmpComments.get(tmpComments.size() - 1).created);
          }
          return new RequestLoader<GroupCommentContainer>(getActivity(),
              new GroupCommentListRequest(getActivity(), GroupCommentDetailFragment.this.id,
                  cursor), Origin.NET);
        }

        @Override
        public void onLoadFinished(Loader<GroupCommentContainer> loader,
            GroupCommentContainer data) {
          progressBar.setVisibility(View.GONE);
          isPageLoading = false;
          // A null or empty page ends paging: hasNextPage goes false and the footer is detached.
          if (data != null && !CollectionUtils.isEmpty(data.comments)) {
            hasNextPage = true;
          } else {
            hasNextPage = false;
            listView.removeFooterView(footer);
            footerAdded = false;
          }
          if (data != null) {
            // Only the newest page is kept here, so the next cursor advances from its last
            // comment. Comments from earlier pages live only in the adapter. A copy, so that a
            // comment posted or deleted in topicDetail.comments leaves the cursor alone.
            tmpComments = new ArrayList<GroupComment>(data.comments);
            // A comment posted here is shown already, so the page that brings it leaves it out.
            for (GroupComment comment : tmpComments) {
              // Removing from data.comments while looping over the separate copy cannot throw
              // ConcurrentModificationException.
              if (postedIds.contains(comment.identity)) {
                data.comments.remove(comment);
              }
            }
            // Each page replaces topicDetail, so later posts, deletes and likes change only this
            // page's container.
            topicDetail = data;
            parseTopicHtml(data);
            detail = data;
            // The adapter is created once. Later pages are appended to it, so earlier comments
            // stay on screen.
            if (adapter == null) {
              adapter =
                  new GroupCommentDetailListAdapter(getActivity(), GroupCommentDetailFragment.this,
                      userCenter.getLoginUser().token, GroupCommentDetailFragment.this);
              listView.setAdapter(adapter);
            }
            adapter.addItemLast(data.comments);
            adapter.notifyDataSetChanged();
            // Share content and handlers are set up again after every page.
            initShare();
          }
        }

        @Override
        public void onLoaderReset(Loader<GroupCommentContainer> loader) {

        }
      };

  /**
   * Gates onScroll; while it is false, no paging or footer happens.
   */
  protected boolean isPaged = true;
  /**
   * Starts true so the first scroll to the end can load more.
   */
  protected boolean hasNextPage = true;

  private Bitmap headerBmp;
  /**
   * Receives the topic image from the plain-content path and shows it in pet_pic. Picasso holds
   * targets weakly, so this field keeps it reachable.
   */
  private Target target = new Target() {

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
      ((ImageView) header.findViewById(R.id.pet_pic)).setImageBitmap(bitmap);
      headerBmp = bitmap;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }
  };
  /**
   * Sends a like for this topic. On success it increments likers, marks the topic liked, stores it
   * with the usual cursor, and updates the count and button.
   */
  private LoaderCallbacks<Boolean> favLoader = new LoaderCallbacks<Boolean>() {

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
      return new RequestLoader<Boolean>(getActivity(),
          new FavRequest("group", GroupCommentDetailFragment.this.id), Origin.NET);
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
      // The topicDetail check covers a like that finishes before any page has loaded.
      if (data != null && true == data && topicDetail != null) {
        topicDetail.is_liked = true;
        topicDetail.likers++;
        String cursor = "";
        if (!CollectionUtils.isEmpty(tmpComments)) {
          cursor = String.valueOf(tmpComments.get(tmpComments.size() - 1).created);
        }
        new GroupCommentListRequest(getActivity(), id, cursor).store(topicDetail);
        ((TextView) getView().findViewById(R.id.btn_fav)).setText("已赞");

        ((TextView) header.findViewById(R.id.fav_count)).setText("赞：" + topicDetail.likers);
        ((TextView) getView().findViewById(R.id.btn_fav)).setEnabled(false);
      }
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }

  };

}
