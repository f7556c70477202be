/*
 * Tests the market list and a market item's page against the server store. The item helper finds a
 * store sharing by name under the store lock. The open helper starts the detail page with "id" and
 * "title" extras and waits until the like count is filled, and the text helper reads a TextView.
 * The tests page the list, then like, comment, share and follow the price link on an item. They
 * also cover an author deleting their own item, an id the page cannot load, and a comment the
 * server refuses while signed out.
 */
package com.dallero.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.server.Store;
import com.dallero.view.XListView;
import com.model.dallero.request.account.User;
import com.model.dallero.request.market.MarketItem;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market of shared items: the list and an item's page. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    private static Store.Sharing item(String name) {
        synchronized (Backend.server.store()) {
            // Linear scan of every sharing; if two have the same name, whichever the map yields
            // first is returned.
            for (Store.Sharing item : Backend.server.store().sharings.values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
        }
        // Null when no sharing has that name; open would then fail on item.id.
        return null;
    }

    private static MarketDetailActivity open(Store.Sharing item, String title) throws Exception {
        Intent intent = new Intent().putExtra("id", item.id).putExtra("title", title);
        final MarketDetailActivity page = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        // A non-empty like count is taken as the sign that the item has loaded.
        Backend.waitFor(() -> text(page, R.id.fav_count).length() > 0);
        return page;
    }

    private static String text(MarketDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void marketListPagesAndOpensAnItem() throws Exception {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        final XListView list = (XListView) market.findViewById(R.id.list);
        // The list's adapter counts header and footer rows, so they are subtracted. For example,
        // one header and one footer give an adapter count of 12 for 10 items.
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        Backend.waitFor(() -> list.getAdapter().getCount() - extra == 10);
        list.startLoadMore();
        Backend.waitFor(() -> list.getAdapter().getCount() - extra == 12);
        // getItemAtPosition also counts headers. Header count + 11 is the twelfth item, the last
        // one loaded by the second page.
        assertEquals("猫抓板", ((MarketItem) list.getItemAtPosition(list.getHeaderViewsCount() + 11)).name);

        // Position getHeaderViewsCount() is the first item after the headers. Its intent must
        // carry that sharing's store id and its name as title.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(item("猫爬架").id, detail.getStringExtra("id"));
        assertEquals("猫爬架", detail.getStringExtra("title"));
    }

    @Test
    public void itemPageLikeCommentShareAndPriceLink() throws Exception {
        User user = Backend.login();
        Store.Sharing bowl = item("自动喂食器");
        MarketDetailActivity page = open(bowl, "自动喂食器");
        assertEquals("好用的自动喂食器，推荐给大家。", text(page, R.id.deac));
        assertEquals("￥59.0去看看", text(page, R.id.btn_taobao));
        // The delete button stays hidden on an item that is not the viewer's own;
        // authorDeletesOwnItem checks the opposite case.
        assertEquals(TextView.GONE, page.findViewById(R.id.btn_del).getVisibility());

        page.findViewById(R.id.fav_container).performClick();
        Backend.waitFor(() -> "已赞".equals(text(page, R.id.btn_fav)));
        assertEquals("赞:1", text(page, R.id.fav_count));
        // The like is checked on the server's record, keyed by the user's token.
        assertTrue(bowl.likes.contains(user.token));

        page.findViewById(R.id.btn_comment).performClick();
        // The latest dialog is the comment dialog the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("多少钱包邮？");
        dialog.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> "评论：1".equals(text(page, R.id.comment_count)));
        assertEquals("多少钱包邮？", bowl.comments.get(0).text);

        page.findViewById(R.id.btn_share).performClick();
        // Sharing is checked through the share content set on the social service for this
        // descriptor. It must hold the item name in brackets followed by its description.
        assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).getShareContent()
                .contains("【自动喂食器】：好用的自动喂食器"));

        page.findViewById(R.id.btn_taobao).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The price button opens the web activity on the item's origin URL.
        assertEquals(bowl.originUrl, web.getStringExtra("url"));
    }

    @Test
    public void authorDeletesOwnItem() throws Exception {
        User user = Backend.login();
        // The sharing goes straight into the store with userId set to this user's token, so the
        // page treats the viewer as its author. The id is taken and the record put under the same
        // lock.
        Store.Sharing mine = new Store.Sharing();
        synchronized (Backend.server.store()) {
            mine.id = Backend.server.store().newId();
            mine.userId = user.token;
            mine.name = "旧猫包";
            mine.description = "九成新";
            mine.price = 20;
            mine.originUrl = "http://shop.example/item/old";
            mine.image = "old.png";
            mine.created = Store.now();
            Backend.server.store().sharings.put(mine.id, mine);
        }
        MarketDetailActivity page = open(mine, "旧猫包");
        assertEquals(TextView.VISIBLE, page.findViewById(R.id.btn_del).getVisibility());
        page.findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(page::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.server.store().sharings.containsKey(mine.id));
    }

    @Test
    public void aGoneItemsButtonsDoNothing() throws Exception {
        // The test expects the store to hold no sharing with this id, so the page never loads and
        // nothing is waited for.
        Intent intent = new Intent().putExtra("id", "gone").putExtra("title", "旧物");
        MarketDetailActivity page = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_taobao).performClick();
        page.findViewById(R.id.btn_comment).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        // Neither button may react: no activity started and no dialog shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedCommentAddsNothing() throws Exception {
        MarketDetailActivity page = open(item("逗猫棒"), "逗猫棒");
        ListView list = (ListView) page.findViewById(R.id.list);
        int before = list.getAdapter().getCount();
        // Signed out: the server refuses the comment.
        page.findViewById(R.id.btn_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("还有货吗？");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The comment request is expected to run on AsyncTask's serial executor. That executor
        // runs tasks one at a time in order, so a latch counted down behind it is reached only
        // after the request task has finished. Idling the main looper then delivers its result.
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        sent.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论：0", text(page, R.id.comment_count));
        assertEquals(before, list.getAdapter().getCount());
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        // The comment dialog stays open with the typed text, so the comment can be sent again.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("还有货吗？", ((EditText) again.findViewById(R.id.edit_comment)).getText().toString());
    }
}
