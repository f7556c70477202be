/*
 * Tests a shop's page, writing a review and the all-reviews screen against the server store. The
 * open helper starts the shop page with a "key_shop_id" extra and waits until the shop name is
 * filled, and row builds a fresh review row from a list's adapter. Collect and check-in are
 * toggles, each checked through its toast and then the store. A review is written through
 * startActivityForResult: the test builds AddTipActivity from the captured intent and hands its
 * result back with receiveResult. Other tests cover recreating the page, a result arriving before
 * the shop loads, and a recycled review row.
 */
package com.dallero.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.home.ProfileActivity;
import com.dallero.server.Store;
import com.model.dallero.request.account.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page, writing a review and the list of all reviews. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    private static Store.Shop shop(String id) {
        // Null for an id the store does not hold.
        return Backend.server.store().shops.get(id);
    }

    private ShopDetailActivity open(String shopId) throws Exception {
        Intent intent = new Intent().putExtra("key_shop_id", shopId);
        final ShopDetailActivity page = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        // A filled shop name is taken as the sign that the shop has loaded.
        Backend.waitFor(() -> text(page, R.id.tv_name).length() > 0);
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The review row at position of a list, built as the list builds it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so the test does not depend on
        // which rows the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void shopPageCollectCheckInAndLinks() throws Exception {
        User user = Backend.login();
        final ShopDetailActivity page = open("shop2");
        assertEquals("爱宠动物医院", text(page, R.id.tv_name));
        assertEquals("010-64160002", text(page, R.id.tv_shop_tel));
        assertEquals("09:00-21:00", text(page, R.id.tv_hours));
        // shop2 is expected to start with one outside review and none from app users; the outside
        // list must show that one entry.
        assertEquals("(1)", text(page, R.id.tv_dianping_count));
        assertEquals("(0)", text(page, R.id.tv_dallero_count));
        assertEquals(1, ((ListView) page.findViewById(R.id.lv_dianping_list)).getAdapter().getCount());

        // First click adds the user's token to the shop's likes, second removes it. Each step
        // waits for its toast before the store is checked.
        page.findViewById(R.id.iv_collect).performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shop("shop2").likes.contains(user.token));
        page.findViewById(R.id.iv_collect).performClick();
        Backend.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shop("shop2").likes.contains(user.token));

        // The first check-in at a shop shows the user's avatar.
        page.findViewById(R.id.iv_beened).performClick();
        // The avatar is added as soon as the check-in is tapped, before the server answers, so the
        // child count is checked before the toast wait.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.detail_photos)).getChildCount());
        Backend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user.token, shop("shop2").checkins.get(0));
        page.findViewById(R.id.iv_beened).performClick();
        Backend.waitFor(() -> "已取消签到".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap undoes the check-in. This empties the list only because shop2 had no
        // check-ins before this test.
        assertTrue(shop("shop2").checkins.isEmpty());

        page.findViewById(R.id.tv_address).performClick();
        Intent marker = shadowOf(page).getNextStartedActivity();
        // The address opens an intent carrying the shop's coordinates as double extras, compared
        // within 1e-9.
        assertEquals(39.933, marker.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.447, marker.getDoubleExtra("lng", 0), 1e-9);
        // The map screen is built from that same intent, and its first content child must show the
        // shop's address.
        MarkerActivity map = Robolectric.buildActivity(MarkerActivity.class, marker).setup().get();
        assertTrue(((TextView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0)).getText().toString()
                .contains("朝阳区工体北路8号"));

        page.findViewById(R.id.ll_dianping).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The outside reviews row opens the web activity on the shop's review list URL.
        assertEquals("http://m.dianping.com/shop/500102/review_all", web.getStringExtra("url"));
    }

    @Test
    public void checkInsOfOthersAndTheirReviewsOpenProfiles() throws Exception {
        User other = Backend.register();
        Store.Review review = new Store.Review();
        // The other user's check-in and review are written straight into the store before the page
        // loads. Putting the check-in at index 0 makes its avatar the first child of
        // detail_photos.
        synchronized (Backend.server.store()) {
            shop("shop5").checkins.add(0, other.token);
            review.id = Backend.server.store().newId();
            review.userId = other.token;
            review.shopId = "shop5";
            review.text = "很好的店";
            review.rating = 4;
            shop("shop5").reviews.add(review);
        }
        // The page is then viewed after a new login, and the avatar and the review's avatar must
        // open the other user's profile by token.
        Backend.login();
        ShopDetailActivity page = open("shop5");
        assertEquals("(1)", text(page, R.id.tv_beened_count));
        assertEquals("(1)", text(page, R.id.tv_dallero_count));
        ((ViewGroup) page.findViewById(R.id.detail_photos)).getChildAt(0).findViewById(R.id.ivAvatar).performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other.token, profile.getStringExtra("user_token"));

        View reviewRow = row((ListView) page.findViewById(R.id.lv_user_list), 0);
        assertEquals("很好的店", ((TextView) reviewRow.findViewById(R.id.tv_comment_content)).getText().toString());
        reviewRow.findViewById(R.id.iv_avatar).performClick();
        assertEquals(other.token, shadowOf(page).getNextStartedActivity().getStringExtra("user_token"));
    }

    @Test
    public void writeAReviewThenDeleteItInAllReviews() throws Exception {
        User user = Backend.login();
        ShopDetailActivity page = open("shop7");
        page.findViewById(R.id.tv_add_tip).performClick();
        // The add-tip screen is started for a result. The test builds it from the captured intent
        // because Robolectric does not launch started activities itself.
        Intent addTip = shadowOf(page).getNextStartedActivityForResult().intent;
        final AddTipActivity tip = Robolectric.buildActivity(AddTipActivity.class, addTip).setup().get();
        EditText content = (EditText) tip.findViewById(R.id.et_content);
        View send = tip.findViewById(R.id.tv_send);
        content.getText().append("good");
        // Send stays unclickable at four characters ("good") and becomes clickable at five
        // ("good!").
        assertFalse(send.isClickable());
        content.getText().append("!");
        assertTrue(send.isClickable());
        String longText = "美容师手艺很好\n价格公道\n环境干净\n猫咪一点也不紧张\n下次还会再来";
        // A five-line text is used so that the all-reviews list later folds it.
        content.getText().replace(0, content.length(), longText);
        ((ViewGroup) ((ViewGroup) tip.findViewById(R.id.rl_stars)).getChildAt(0)).getChildAt(3).performClick();
        send.performClick();
        Backend.waitFor(tip::isFinishing);
        Store.Review stored = shop("shop7").reviews.get(0);
        assertEquals(longText, stored.text);
        assertEquals(4, stored.rating, 0);

        // Passes the result code and data AddTipActivity set back to the page, as returning from
        // it would.
        shadowOf(page).receiveResult(addTip, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        // The page shows the new review without reloading: a count of one and the text in the
        // first row.
        assertEquals("(1)", text(page, R.id.tv_dallero_count));
        ListView reviews = (ListView) page.findViewById(R.id.lv_user_list);
        assertEquals(longText, ((TextView) row(reviews, 0).findViewById(R.id.tv_comment_content)).getText().toString());

        // All reviews: a long one folds out, one's own can be deleted.
        page.findViewById(R.id.ll_dallero).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        final ReviewsActivity reviewsPage = Robolectric.buildActivity(ReviewsActivity.class, all).setup().get();
        final ListView list = (ListView) reviewsPage.findViewById(R.id.lv_dallero_list);
        // Waits for a laid-out child, not just the adapter count, because the fold checks need a
        // real row view.
        Backend.waitFor(() -> list.getChildCount() == 1);
        View own = list.getChildAt(0);
        TextView body = (TextView) own.findViewById(R.id.tv_comment_content);
        // The fold marker shows once the body is longer than the fold. While folded the body
        // allows 3 lines, and after tapping the marker it allows Integer.MAX_VALUE.
        Backend.waitFor(() -> own.findViewById(R.id.tv_layer).getVisibility() == View.VISIBLE);
        assertEquals(3, body.getMaxLines());
        own.findViewById(R.id.tv_layer).performClick();
        assertEquals(Integer.MAX_VALUE, body.getMaxLines());
        // The owner mark and delete link appear on the viewer's own review. Deleting must empty
        // both the store's review list and the adapter.
        assertEquals(View.VISIBLE, own.findViewById(R.id.tv_owner).getVisibility());
        own.findViewById(R.id.tv_delete_comment).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shop("shop7").reviews.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aReviewTheServerRefusesAddsNothing() throws Exception {
        // No login here, so the server refuses the review.
        ShopDetailActivity page = open("shop8");
        page.findViewById(R.id.tv_add_tip).performClick();
        Intent addTip = shadowOf(page).getNextStartedActivityForResult().intent;
        final AddTipActivity tip = Robolectric.buildActivity(AddTipActivity.class, addTip).setup().get();
        ((EditText) tip.findViewById(R.id.et_content)).setText("没有登录也想写");
        tip.findViewById(R.id.tv_send).performClick();
        Backend.waitFor(tip::isFinishing);
        // The add-tip screen still finishes, but with RESULT_CANCELED and no data, and the store
        // stays unchanged.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tip).getResultCode());
        assertNull(shadowOf(tip).getResultIntent());
        assertTrue(shop("shop8").reviews.isEmpty());
    }

    @Test
    public void checkInThenTurnTheScreen() throws Exception {
        Backend.login();
        Intent intent = new Intent().putExtra("key_shop_id", "shop3");
        // The controller is kept so the activity can be destroyed and rebuilt with recreate, as on
        // a rotation.
        ActivityController<ShopDetailActivity> controller = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup();
        Backend.waitFor(() -> text(controller.get(), R.id.tv_name).length() > 0);
        controller.get().findViewById(R.id.iv_beened).performClick();
        Backend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        controller.recreate();
        Backend.waitFor(() -> text(controller.get(), R.id.tv_name).length() > 0);
        // The rebuilt page must show exactly one check-in and one avatar, taken from the stored
        // check-in.
        assertEquals("(1)", text(controller.get(), R.id.tv_beened_count));
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.detail_photos)).getChildCount());
    }

    @Test
    public void aTipComingBackToAPageMadeAgainShowsOnceItLoads() throws Exception {
        Backend.login();
        ShopDetailActivity page = open("shop9");
        page.findViewById(R.id.tv_add_tip).performClick();
        Intent addTip = shadowOf(page).getNextStartedActivityForResult().intent;
        AddTipActivity tip = Robolectric.buildActivity(AddTipActivity.class, addTip).setup().get();
        ((EditText) tip.findViewById(R.id.et_content)).setText("店员很耐心");
        tip.findViewById(R.id.tv_send).performClick();
        Backend.waitFor(tip::isFinishing);
        // The page was dropped meanwhile: a new one gets the tip before its shop has loaded.
        ActivityController<ShopDetailActivity> again = Robolectric.buildActivity(ShopDetailActivity.class, page.getIntent()).create().start();
        shadowOf(again.get()).receiveResult(addTip, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
        again.resume();
        Backend.waitFor(() -> text(again.get(), R.id.tv_name).length() > 0);
        // The count of one shows the tip survived the shop's load finishing after it.
        assertEquals("(1)", text(again.get(), R.id.tv_dallero_count));
    }

    @Test
    public void aLongReviewsRowReusedForAShortOneFoldsAgain() throws Exception {
        User other = Backend.register();
        synchronized (Backend.server.store()) {
            // Two reviews for shop10: a five-line one that folds, then a one-line one that does
            // not.
            for (String text : new String[] {"一\n二\n三\n四\n五", "不错"}) {
                Store.Review review = new Store.Review();
                review.id = Backend.server.store().newId();
                review.userId = other.token;
                review.shopId = "shop10";
                review.text = text;
                shop("shop10").reviews.add(review);
            }
        }
        ShopDetailActivity page = open("shop10");
        page.findViewById(R.id.ll_dallero).performClick();
        ReviewsActivity reviewsPage = Robolectric.buildActivity(ReviewsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = (ListView) reviewsPage.findViewById(R.id.lv_dallero_list);
        // Waits for both rows and for the fold marker on the first, long one.
        Backend.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.tv_layer).getVisibility() == View.VISIBLE);
        View row = list.getChildAt(0);
        // Unfolds the long row, then rebinds that same view for position 1, as the list does when
        // it recycles a row.
        row.findViewById(R.id.tv_layer).performClick();
        list.getAdapter().getView(1, row, list);
        // Runs work the adapter posted to the main looper before the row is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The short text must replace the long one, with the marker gone and the fold back at 3
        // lines, so no unfolded state carries over.
        assertEquals("不错", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_layer).getVisibility());
        assertEquals(3, ((TextView) row.findViewById(R.id.tv_comment_content)).getMaxLines());
    }
}
