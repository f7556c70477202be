/*
 * Robolectric tests of the account-binding screen against the test backend, which is started once
 * per class. Each test signs in with Backend.login and supplies a Weibo identity through the three
 * umeng system properties. It then opens AccountActivity and polls with Backend.waitFor until the
 * buttons, toasts and the server's stored bindings reach the expected state. The first test binds
 * and then unbinds Weibo. The second hides the server's sessions while the screen loads its
 * bindings, then checks that a later bind still succeeds.
 */
package com.dallero.settings;

import android.app.AlertDialog;
import android.view.View;

import com.dallero.Backend;
import com.dallero.R;
import com.dallero.server.Store;
import com.model.dallero.request.account.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    @After
    public void signOut() {
        // Clearing all three properties after each test keeps one test's Weibo identity from
        // reaching the next.
        System.clearProperty("umeng.uid");
        System.clearProperty("umeng.token");
        System.clearProperty("umeng.name");
    }

    /**
     * Gives the drawable resource id the view's background was inflated from, read through its
     * Robolectric shadow; the background must already be set, so callers wait for it first.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void bindThenUnbindWeibo() throws Exception {
        User user = Backend.login();
        // Deriving uid and token from the session token gives each login its own Weibo identity,
        // and "wt" plus the token is what the server should end up storing.
        System.setProperty("umeng.uid", "w" + user.token);
        System.setProperty("umeng.token", "wt" + user.token);
        System.setProperty("umeng.name", "微博昵称");
        final Store.User stored = Backend.server.store().users.get(user.token);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        final View weibo = activity.findViewById(R.id.btn_login_weibo);
        // The icons change only after the bindings request answers, so this waits for the
        // uncoloured Weibo icon before checking the QQ one.
        Backend.waitFor(() -> weibo.getBackground() != null && background(weibo) == R.drawable.ic_weibo_no_color);
        assertEquals(R.drawable.ic_qq_no_color, background(activity.findViewById(R.id.btn_login_qq)));

        weibo.performClick();
        Backend.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wt" + user.token, stored.social.get("weibo").token);
        assertEquals(R.drawable.ic_weibo_color, background(weibo));

        weibo.performClick();
        // Unbinding first shows a confirmation dialog; only its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, stored.social.containsKey("weibo"));
        assertEquals(R.drawable.ic_weibo_no_color, background(weibo));
    }

    @Test
    public void aBindWorksWhenTheBindingsCouldNotBeRead() throws Exception {
        User user = Backend.login();
        System.setProperty("umeng.uid", "w" + user.token);
        System.setProperty("umeng.token", "wt" + user.token);
        System.setProperty("umeng.name", "微博昵称");
        // While the screen opens the server knows no sessions, so the bindings request fails.
        Store store = Backend.server.store();
        Map<String, String> sessions;
        // The store is shared with the server thread, so it is read and changed under its lock.
        // The sessions are copied before clearing so they can be put back later.
        synchronized (store) {
            sessions = new HashMap<String, String>(store.sessions);
            store.sessions.clear();
        }
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Waiting until no loader runs ensures the failed bindings request has finished. Restoring
        // the sessions any earlier could let that request succeed and defeat the test.
        Backend.waitFor(() -> !activity.getSupportLoaderManager().hasRunningLoaders());
        synchronized (store) {
            store.sessions.putAll(sessions);
        }

        View weibo = activity.findViewById(R.id.btn_login_weibo);
        weibo.performClick();
        Backend.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_weibo_color, background(weibo));
    }
}
