/*
 * Tests ProfileActivity, which is opened with a user_token extra and swaps list fragments into its
 * content container. The first test checks the own-profile timeline and the older-posts list, then
 * the message button. The second checks that the timeline survives a recreation. The third checks
 * that a user's followed pets load past a first page of twenty. `content` idles the main looper
 * before looking up the current fragment, so fragment changes queued by a click are applied first.
 */
package com.dallero.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dallero.Backend;
import com.dallero.Posts;
import com.dallero.R;
import com.dallero.base.BaseListFragment;
import com.dallero.home.user.UserFollowFragment;
import com.dallero.server.Store;
import com.dallero.view.XListView;
import com.model.dallero.request.Request;
import com.model.dallero.request.UpLoadImageLoader;
import com.model.dallero.request.account.User;
import com.model.dallero.request.pet.AddPetParams;
import com.model.dallero.request.pet.FollowPetRequest;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.pet.UpLoadPetImageRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    static FragmentActivity open(String userId) {
        Intent intent = new Intent().putExtra("user_token", userId);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    static Fragment content(FragmentActivity activity) {
        // Runs queued main-thread work, such as a committed fragment transaction, before the
        // lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void ownProfileShowsPostsInBothListsAndOpensThem() throws Exception {
        User me = Backend.login();
        Pet pet = Posts.pet("球球");
        Posts.post(pet, "第一条", null);
        Store.Post last = Posts.post(pet, "第二条", null);
        FragmentActivity activity = open(me.token);
        Backend.waitFor(() -> Posts.text(activity, R.id.user_name).equals(me.userName));

        ListView list = ((BaseListFragment) content(activity)).getListView();
        Backend.waitFor(() -> Posts.rows(list) >= 2);
        // The first row after the headers must be the later post, so the timeline lists newest
        // first.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(last.id, detail.getStringExtra("id"));
        assertEquals("talk", detail.getStringExtra("type"));

        // Swaps the content to the older-posts list, which is why the fragment is looked up again.
        activity.findViewById(R.id.btn_old_list).performClick();
        XListView old = (XListView) content(activity).getView().findViewById(R.id.list);
        Backend.waitFor(() -> Posts.rows(old) == 2);
        // Header count + 1 is the second data row, which must be the first post.
        shadowOf(old).performItemClick(old.getHeaderViewsCount() + 1);
        assertEquals("第一条", Backend.server.store().posts.get(
                shadowOf(activity).getNextStartedActivity().getStringExtra("id")).text);
        // The message button is checked by class-name string only.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("com.dallero.message.MessageCenterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTimelineIsShownAgainAfterARotation() throws Exception {
        User me = Backend.login();
        Pet pet = Posts.pet("团团");
        Posts.post(pet, "一", null);
        Posts.post(pet, "二", null);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user_token", me.token)).setup();
        // The fragment is fetched inside the condition each time, because it is only found after
        // loading.
        Backend.waitFor(() -> Posts.rows(((BaseListFragment) content(controller.get())).getListView()) == 2);

        // Recreation destroys and rebuilds the activity; `controller.get()` then returns the new
        // instance.
        controller.recreate();
        Backend.waitFor(() -> Posts.rows(((BaseListFragment) content(controller.get())).getListView()) == 2);
    }

    @Test
    public void followedPetsArePagedByTwenties() throws Exception {
        Backend.register();
        AddPetParams params = new AddPetParams();
        // One avatar upload is made, and its id is reused for all 25 pets.
        params.repoId = new UpLoadImageLoader("avatar", Posts.png()).execute(Request.Origin.NET);
        params.type = "狗";
        String[] ids = new String[25];
        for (int i = 0; i < ids.length; i++) {
            params.name = "pet" + i;
            ids[i] = new UpLoadPetImageRequest(params).execute(Request.Origin.NET).id;
        }
        User fan = Backend.login();
        // The second user follows all 25 pets through their follow URLs.
        for (String id : ids) {
            new FollowPetRequest("http://api.service.example/api/pet/" + id + "/follow").execute(Request.Origin.NET);
        }
        FragmentActivity activity = open(fan.token);
        activity.findViewById(R.id.fans).performClick();
        UserFollowFragment follows = (UserFollowFragment) content(activity);
        Backend.waitFor(() -> Posts.rows(follows.getListView()) == 5);
        // Adapter item 24 must be the 25th pet, so both the first page of 20 and the remaining 5
        // are loaded, in follow order.
        assertEquals(ids[24], ((User) follows.getListAdapter().getItem(24)).uid);
    }

}
