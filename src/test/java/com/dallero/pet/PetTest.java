package com.dallero.pet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.Posts;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseListFragment;
import com.dallero.home.ProfileActivity;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.home.WeekCampionActivity;
import com.dallero.home.WeekCampionLeftFragment;
import com.dallero.home.WeekCampionRightFragment;
import com.dallero.server.Store;
import com.dallero.view.HorizontalListView;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.User;
import com.model.dallero.request.pet.FollowPetRequest;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.timeline.CommentRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PetTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /** Answers the gallery picker the activity has just started with a picture file. */
    static void pick(Activity activity) throws Exception {
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), Posts.png());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void pickFromDialog(Activity activity) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_from_gallery).performClick();
        pick(activity);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void finishes(final Activity activity, String toast) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                System.gc();
                // Picasso hands over finished images in batches, 200 ms apart.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return activity.isFinishing();
            }
        });
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static Store.Pet stored(String id) {
        return Backend.server.store().pets.get(id);
    }

    static void started(Activity activity, Class<?> screen, String extra, String value) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void addPetChecksItsFieldsThenAddsIt() throws Exception {
        User me = Backend.login();
        Activity activity = Robolectric.setupActivity(AddPetActivity.class);
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("您还没有上传宠物的头像", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pet_header).performClick();
        pickFromDialog(activity);
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("您还没有填写宠物的名字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_pet_name)).setText("咪咪");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("您还没有填写宠物类型", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pet_text_02).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        finishes(activity, "宠物添加成功");

        Pet pet = new UserCenter(activity).getLoginUser().pets.get(0);
        assertEquals("咪咪", pet.name);
        assertEquals("狗", stored(pet.id).type);
        assertEquals(me.token, stored(pet.id).ownerId);
        assertTrue(Backend.server.store().uploads.containsKey(stored(pet.id).avatar));
    }

    @Test
    public void ownPetPageListsPostsAndReloadsWhenTheDetailReportsAChange() throws Exception {
        Backend.login();
        Pet pet = Posts.pet("旺财");
        Posts.post(pet, "一", null);
        Posts.post(pet, "二", null);
        Intent intent = new Intent().putExtra("pet_id", pet.id).putExtra("self_pet", true);
        final FragmentActivity activity = Robolectric.buildActivity(PetActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(activity, R.id.user_name).equals("旺财"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_modify_pet).getVisibility());
        final BaseListFragment list = (BaseListFragment) content(activity);
        Backend.waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        activity.findViewById(R.id.btn_new_list).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(list, content(activity));

        Posts.post(pet, "三", null);
        ListView view = list.getListView();
        shadowOf(view).performItemClick(view.getHeaderViewsCount());
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TimeLineDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> list.getListAdapter().getCount() == 3);
        assertEquals("三", ((com.model.dallero.request.pet.PetTimeLine) list.getListAdapter().getItem(0)).text);

        activity.findViewById(R.id.btn_modify_pet).performClick();
        assertEquals(pet.id, ((Pet) shadowOf(activity).getNextStartedActivity().getSerializableExtra("pet")).id);
    }

    static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void followUnfollowAndFollowersPagedByTwenties() throws Exception {
        Backend.register();
        Pet pet = Posts.pet("大黄");
        String url = "http://api.service.example/api/pet/" + pet.id + "/follow";
        for (int i = 0; i < 24; i++) {
            Backend.register();
            new FollowPetRequest(url).execute(Request.Origin.NET);
        }
        User fan = Backend.login();
        Intent intent = new Intent().putExtra("pet_id", pet.id);
        final FragmentActivity activity = Robolectric.buildActivity(PetActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(activity, R.id.fans).equals("24"));
        activity.findViewById(R.id.btn_attention).performClick();
        Backend.waitFor(() -> Backend.server.store().users.get(fan.token).following.contains(pet.id));
        assertEquals("- 关注", text(activity, R.id.btn_attention));
        activity.findViewById(R.id.btn_attention).performClick();
        Backend.waitFor(() -> !Backend.server.store().users.get(fan.token).following.contains(pet.id));
        assertEquals("+ 关注", text(activity, R.id.btn_attention));

        activity.findViewById(R.id.fans).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final PetFollowListFragment fans = (PetFollowListFragment) content(activity);
        Backend.waitFor(() -> fans.getListAdapter() != null && fans.getListAdapter().getCount() == 5);
        ListView list = fans.getListView();
        User first = (User) fans.getListAdapter().getItem(0);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.user_image01).performClick();
        started(activity, ProfileActivity.class, "user_token", first.uid);
        activity.findViewById(R.id.week_champion).performClick();
        assertEquals(WeekCampionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modifyPetSavesOnTheServerAndInTheStoredUser() throws Exception {
        Backend.login();
        Pet pet = Posts.pet("小白");
        final UserCenter users = new UserCenter(RuntimeEnvironment.getApplication());
        users.savePets(Arrays.asList(pet));
        final Activity activity = Robolectric.buildActivity(ModifyPetActivity.class,
                new Intent().putExtra("pet", pet)).setup().get();
        Backend.waitFor(() -> text(activity, R.id.edit_name).equals("小白"));
        activity.findViewById(R.id.pet_icon).performClick();
        pickFromDialog(activity);
        ((EditText) activity.findViewById(R.id.edit_name)).setText("大白");
        ((EditText) activity.findViewById(R.id.edit_desc)).setText("爱睡觉");
        activity.findViewById(R.id.btn_ok).performClick();
        finishes(activity, "修改成功");

        Store.Pet onServer = stored(pet.id);
        assertEquals("大白", onServer.nickname);
        assertEquals("爱睡觉", onServer.description);
        Pet kept = users.getLoginUser().pets.get(0);
        assertEquals("大白", kept.name);
        assertEquals("爱睡觉", kept.desc);
        assertTrue(kept.imageInfo.originUrl.endsWith("/files/" + onServer.avatar));
        assertNotEquals(pet.imageInfo.originUrl, kept.imageInfo.originUrl);
    }

    @Test
    public void publishATalkWithTheChosenPetAndPhoto() throws Exception {
        Backend.login();
        Pet first = Posts.pet("一号");
        Pet second = Posts.pet("二号");
        new UserCenter(RuntimeEnvironment.getApplication()).savePets(Arrays.asList(first, second));
        final Activity publish = Robolectric.setupActivity(PublishTalkActivity.class);
        assertEquals("一号", text(publish, R.id.pet_name));
        HorizontalListView pets = (HorizontalListView) publish.findViewById(R.id.pet_container);
        pets.getChildAt(1).performClick();
        assertEquals("二号", text(publish, R.id.pet_name));
        publish.findViewById(R.id.btn_pic).performClick();
        pick(publish);
        Intent edit = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(second.id, edit.getStringExtra("pet_id"));

        Activity activity = Robolectric.buildActivity(EditTalkActivity.class, edit).setup().get();
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_talk)).setText("去散步");
        activity.findViewById(R.id.btn_ok).performClick();
        finishes(activity, "发布成功");
        Store.Post post = Posts.latest();
        assertEquals("去散步", post.text);
        assertEquals(second.id, post.petId);
        assertEquals("talk", post.type);
    }

    @Test
    public void weeklyRanksComeFromActivityAndOpenThePetOrTheUser() throws Exception {
        User me = Backend.login();
        Pet pet = Posts.pet("榜首");
        for (int i = 0; i < 3; i++) {
            Store.Post post = Posts.post(pet, "动态" + i, null);
            new CommentRequest("赞", "talk", post.id).execute(Request.Origin.NET);
        }
        FragmentActivity activity = Robolectric.setupActivity(WeekCampionActivity.class);
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            final View rows = page.getView().findViewById(R.id.list01);
            final boolean pets = page instanceof WeekCampionLeftFragment;
            final String name = pets ? "榜首" : me.userName;
            final View[] row = new View[1];
            Backend.waitFor(() -> (row[0] = find(rows, pets ? R.id.pet_name : R.id.user_name, name)) != null);
            row[0].performClick();
            if (pets) {
                started(activity, PetActivity.class, "pet_id", pet.id);
                assertEquals("6", ((TextView) row[0].findViewById(R.id.award)).getText().toString());
            } else {
                assertTrue(page instanceof WeekCampionRightFragment);
                started(activity, ProfileActivity.class, "user_token", me.token);
            }
        }
    }

    private static View find(View rows, int id, String text) {
        android.view.ViewGroup group = (android.view.ViewGroup) rows;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i).findViewById(id)).getText().toString().equals(text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
