/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-scrolling ad pager,
 * three strips of hot events, topics and pets, and shortcut buttons to other screens. One loader
 * with ID 11 fetches the header data from the network. It is started in onActivityCreated and
 * restarted on every pull-to-refresh. Its onLoadFinished stops the refresh spinner and passes each
 * part of the result to initHeader, initEvents, initTopics and initPets. Each strip is cleared
 * before it is refilled, so a reload replaces its rows instead of adding to them. The
 * autoScrollViewPager field is captured in onCreateView and is started and stopped in onResume,
 * onPause and initHeader.
 */
package com.dallero.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallero.BaseFragment;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.RequestLoader;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseConfig;
import com.dallero.group.GroupCommentDetailActivity;
import com.dallero.home.adpater.BlockAdapter;
import com.dallero.home.index.SnsActivity;
import com.dallero.iscute.CuteOrNotActivity;
import com.dallero.market.MarketActivity;
import com.dallero.match.MatchDetailActivity;
import com.dallero.pet.PetActivity;
import com.dallero.utils.CollectionUtils;
import com.dallero.view.AutoScrollViewPager;
import com.dallero.view.Techniques;
import com.dallero.view.YoYo;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.dallero.request.Request;
import com.model.dallero.request.group.Ad;
import com.model.dallero.request.group.Topic;
import com.model.dallero.request.index.IndexHeaderData;
import com.model.dallero.request.index.IndexHeaderRequest;
import com.model.dallero.request.match.Event;
import com.model.dallero.request.pet.Pet;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class IndexFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{
    /**
     * Loader ID shared by the first load and every refresh; calling restartLoader with the same ID
     * replaces the previous header request.
     */
    private static final int HEADER_LOADER_ID = 11;
    /**
     * Set from the inflated header in onCreateView, so it is the same pager view that initHeader
     * later looks up by R.id.pager.
     */
    AutoScrollViewPager autoScrollViewPager;
    @Inject
    private Picasso picasso;
    /**
     * Callbacks for the header request; the loader is created with Origin.NET, so each restart
     * fetches from the network again.
     */
    private LoaderManager.LoaderCallbacks<IndexHeaderData> headerLoader = new LoaderManager.LoaderCallbacks<IndexHeaderData>() {

        @Override
        public Loader<IndexHeaderData> onCreateLoader(int id, Bundle bundle) {
            return new RequestLoader<IndexHeaderData>(getActivity(), new IndexHeaderRequest(getActivity()), Request.Origin.NET);
        }

        // Ends the pull-to-refresh indicator before checking the result, so the spinner is cleared
        // whether or not data arrived; a null result leaves the strips already on screen
        // unchanged.
        @Override
        public void onLoadFinished(Loader<IndexHeaderData> indexHeaderDataLoader, IndexHeaderData indexHeaderData) {
            ((PullToRefreshListView)getView().findViewById(R.id.refresh_view)).onRefreshComplete();
            if(indexHeaderData != null){
                initHeader(indexHeaderData.slide_ads);
                initEvents(indexHeaderData.hot_events, indexHeaderData.eventTitle);
                initTopics(indexHeaderData.hot_topics, indexHeaderData.topicTitle);
                initPets(indexHeaderData.hot_pets, indexHeaderData.petTitle);
            }
        }

        @Override
        public void onLoaderReset(Loader<IndexHeaderData> indexHeaderDataLoader) {

        }
    };
    /**
     * Fills the hot-topic strip. The title is replaced only when it is non-empty; otherwise the
     * layout's own text stays. A topic is shown only if it has an image with a non-empty
     * originUrl, and its inflated row is dropped otherwise. Images are resized to 200dp squares
     * and center-cropped, and tapping a row opens the topic detail with its identity in the "id"
     * extra.
     */
    private void initTopics(List<Topic> hot_topics ,String title) {
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.today_hot_topic_container);
        if(!TextUtils.isEmpty(title))
            ((TextView)getView().findViewById(R.id.hot_topic_title)).setText(title);
        // Clearing before the loop makes a reload replace the old rows instead of appending
        // duplicates.
        container.removeAllViews();
        if(!CollectionUtils.isEmpty(hot_topics)){
            for(final Topic topic : hot_topics){
                View view = getActivity().getLayoutInflater().inflate(R.layout.index_hot_topic_item, null);
                if(topic.image != null && !TextUtils.isEmpty(topic.image.originUrl)){
                    ImageView imageView = (ImageView)view.findViewById(R.id.image);
                    picasso.load(topic.image.originUrl).resize(BaseConfig.dp2px(200), BaseConfig.dp2px(200))
                            .centerCrop()
                            .into(imageView);
                    ((TextView)view.findViewById(R.id.title)).setText(topic.title);
                    ((TextView)view.findViewById(R.id.user)).setText("@" + topic.user.userName);
                    container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), GroupCommentDetailActivity.class);
                            intent.putExtra("id", topic.identity);
                            startActivity(intent);
                        }
                    });
                }


            }

        }

    }

    /**
     * Same pattern as initTopics, for events. Rows without an image URL are skipped and images are
     * 100dp center-cropped squares. The title is wrapped in hash signs, so "Dog Show" is shown as
     * "#Dog Show#". A tap opens MatchDetailActivity with the event identity as "event_id".
     */
    private void initEvents(List<Event> hot_events , String title) {
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.today_hot_event_container);
        container.removeAllViews();
        if(!TextUtils.isEmpty(title))
            ((TextView) (getView().findViewById(R.id.hot_event_title))).setText(title);
        if(!CollectionUtils.isEmpty(hot_events)){
            for(final Event event : hot_events){
                View view =  getActivity().getLayoutInflater().inflate(R.layout.index_hot_event_item, null);
                if(event.getImageInfo() != null && !TextUtils.isEmpty(event.getImageInfo().originUrl)){
                    ImageView imageView = (ImageView)view.findViewById(R.id.image);
                    picasso.load(event.getImageInfo().originUrl).resize(BaseConfig.dp2px(100), BaseConfig.dp2px(100))
                            .centerCrop()
                            .into(imageView);
                    ((TextView)view.findViewById(R.id.text)).setText("#" + event.getTitle() + "#");
                    container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                            intent.putExtra("event_id", event.getIdentity());
                            startActivity(intent);
                        }
                    });
                }


            }
        }

    }
    /**
     * Same pattern for pets, except that the image is loaded at its own size with no resize or
     * crop. A tap opens PetActivity with the pet id as "pet_id".
     */
    private void initPets(List<Pet> hot_pets , String title){
        LinearLayout container = (LinearLayout) getView().findViewById(R.id.today_hot_pet_container);
        if(!TextUtils.isEmpty(title))
            ((TextView)getView().findViewById(R.id.hot_pet_title)).setText(title);
        container.removeAllViews();
        if(!CollectionUtils.isEmpty(hot_pets)){
            for(final Pet pet : hot_pets){
                View view = getActivity().getLayoutInflater().inflate(R.layout.index_hot_pet_item, null);
                if(pet.imageInfo != null && !TextUtils.isEmpty(pet.imageInfo.originUrl)){
                    ImageView imageView = (ImageView)view.findViewById(R.id.image);
                    picasso.load(pet.imageInfo.originUrl).into(imageView);
                    ((TextView)view.findViewById(R.id.text)).setText(pet.name);
                    container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), PetActivity.class);
                            intent.putExtra("pet_id", pet.id);
                            startActivity(intent);
                        }
                    });
                }

            }
        }


    }
    /**
     * Handle returned by YoYo when shake() starts the swing animation.
     */
    private YoYo.YoYoString rope;
    /**
     * restartLoader drops any running header request and starts a new one; setRefreshing keeps the
     * spinner visible until onLoadFinished calls onRefreshComplete.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        getLoaderManager().restartLoader(HEADER_LOADER_ID, null, headerLoader);
        ((PullToRefreshListView)getView().findViewById(R.id.refresh_view)).setRefreshing();
    }



    /**
     * Hides the activity's action bar each time this screen becomes visible. Stopping before
     * starting makes auto-scroll begin again from a stopped state. The null check covers a resume
     * that happens before onCreateView has set the field.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getActivity().getActionBar() != null)
            getActivity().getActionBar().hide();
        if(autoScrollViewPager != null){
            autoScrollViewPager.stopAutoScroll();
            autoScrollViewPager.startAutoScroll();
        }

    }

    /**
     * Stops paging while the fragment is not in the foreground; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        autoScrollViewPager.stopAutoScroll();
    }

    /**
     * Uses restartLoader rather than initLoader, so the header is fetched again each time the
     * hosting activity is created instead of a held result being reused.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       getLoaderManager().restartLoader(HEADER_LOADER_ID, null, headerLoader);
    }
    /**
     * Sends taps on the four shortcut buttons to onClick and the list's pull gesture to onRefresh.
     * The swing animation plays only on the first view creation of this fragment instance, because
     * firstCome is an instance field that is cleared right after the first shake.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.index_ssn).setOnClickListener(this);
        getView().findViewById(R.id.index_market).setOnClickListener(this);
        getView().findViewById(R.id.index_rank).setOnClickListener(this);
        getView().findViewById(R.id.index_shake).setOnClickListener(this);
        ((PullToRefreshListView)getView().findViewById(R.id.refresh_view)).setOnRefreshListener(this);
        if(firstCome){
            shake();
            firstCome = false;
        }
    }

    private boolean firstCome = true;
    /**
     * Swings the share image for 3000 ms with an accelerate-decelerate curve; every listener
     * callback is empty, so nothing runs when the animation starts, ends or repeats.
     */
    private void shake(){
        rope = YoYo.with(Techniques.Swing).duration(3000).
                interpolate(new AccelerateDecelerateInterpolator()).
                withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                    }
                }).playOn(getView().findViewById(R.id.share_image));
    }
    @Inject
    private UserCenter userCenter;

    /**
     * Sets up the ad carousel. An empty or null list returns at once and leaves the pager's
     * visibility as the layout set it. Otherwise the pager is shown, auto-scroll is started, and
     * an adapter with one page per ad is installed and bound to the page indicator.
     */
    private void initHeader(final List<Ad> ads){
        if(CollectionUtils.isEmpty(ads))
            return;
        getView().findViewById(R.id.pager).setVisibility(View.VISIBLE);
        AutoScrollViewPager pager = (AutoScrollViewPager)getView().findViewById(R.id.pager);
        PageIndicator indicator = (PageIndicator) getView().findViewById(R.id.indicator);
        autoScrollViewPager.startAutoScroll();
        // Picks the largest multiple of ads.size() that is not above 1073741823, so the start
        // index is divisible by the ad count. For 2 ads, 1073741823 % 2 is 1, so the item becomes
        // 1073741822; for 3 ads the remainder is 0 and the item stays 1073741823.
        autoScrollViewPager.setCurrentItem(1073741823 - 1073741823 % ads.size());
        autoScrollViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ads.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Each page object is its ImageView, so removing the object removes the page;
                // isViewFromObject compares by identity for the same reason.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
              return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
               // Inflated with attachToRoot false, then added to the container explicitly at index
               // 0.
               ImageView view = (ImageView)getLayoutInflater(null).inflate(R.layout.hot_pager_image, container, false);
               container.addView(view, 0);
               view.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The tapped ad is looked up from the pager's current item, not from
                       // position. A link_type of WEB opens link_uri in the web activity, EM_TOPIC
                       // opens it as a topic id, EM_EVENT opens it as an event id, and any other
                       // type does nothing.
                       Ad ad = ads.get(pager.getCurrentItem());
                       if(ad.link_type.equals("WEB")){
                           Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                           intent.putExtra("url", ad.link_uri);
                           startActivity(intent);
                       }
                       else if(ad.link_type.equals("EM_TOPIC")){
                           Intent intent = new Intent(getActivity(), GroupCommentDetailActivity.class);
                           intent.putExtra("id", ad.link_uri);
                           startActivity(intent);
                       }else if(ad.link_type.equals("EM_EVENT")){
                          Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                          intent.putExtra("event_id", ad.link_uri);
                          startActivity(intent);
                       }
                   }
               });
               // fit() sizes the image to the ImageView's measured bounds before the center crop.
               picasso.load(ads.get(position).image.originUrl).fit().centerCrop().into(view);
               return view;
            }
        });
        indicator.setViewPager(pager);
    }

    /**
     * The root view is the pull-to-refresh list. The index_layout view becomes a list header that
     * holds the pager and the strips, and BlockAdapter supplies the rows below it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle){
        PullToRefreshListView refreshView = (PullToRefreshListView)inflater.inflate(R.layout.index_list_layout, null);
        View headerView = inflater.inflate(R.layout.index_layout, null);
        autoScrollViewPager = (AutoScrollViewPager)headerView.findViewById(R.id.pager);
        // isSelectable false keeps the header from being selected or clicked as a list item, while
        // its child views still receive their own taps.
        refreshView.getRefreshableView().addHeaderView(headerView, null ,false);
        BlockAdapter adapter = new BlockAdapter(getActivity());
        refreshView.getRefreshableView().setAdapter(adapter);
        return refreshView;

    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static Fragment getInstance(String id) {
        Fragment fragment = new IndexFragment();
        Bundle data = new Bundle();
        fragment.setArguments(data);
        return fragment;
    }


    /**
     * Routes shortcut taps by view id. The profile case passes the logged-in user's token, the
     * rank case opens the champion tabs at tab 0 with id "111", and the other cases open their
     * screens with no extras.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_profile:
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("user_token", userCenter.getLoginUser().token);
                startActivity(intent);
                break;
            case R.id.index_ssn:
                startActivity(new Intent(getActivity(), SnsActivity.class));
                break;
            case R.id.index_rank:
                Intent rankIntent = new Intent(getActivity() , WeekCampionActivity.class);
                rankIntent.putExtra("id", "111");
                rankIntent.putExtra("index", 0);
                startActivity(rankIntent);
                break;
            case R.id.index_market:
                startActivity(new Intent(getActivity(), MarketActivity.class));
                break;
            case R.id.index_shake:
                startActivity(new Intent(getActivity(), CuteOrNotActivity.class));
                break;
        }
    }
}
