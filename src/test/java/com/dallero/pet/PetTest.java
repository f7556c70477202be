/*
 * Robolectric tests of the pet screens against the local backend: adding and editing a pet, a
 * pet's page with posts, followers and follow toggling, publishing a talk, and the weekly ranks.
 * The static helpers answer pickers and dialogs and check toasts and started screens. content()
 * idles the main looper so pending fragment changes are committed before a lookup. Each test logs
 * in or registers first, then checks both what the screens show and what the server store holds.
 */
package com.dallero.pet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallero.Backend;
import com.dallero.Posts;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.base.BaseListFragment;
import com.dallero.home.ProfileActivity;
import com.dallero.home.TimeLineDetailActivity;
import com.dallero.home.WeekCampionActivity;
import com.dallero.home.WeekCampionLeftFragment;
import com.dallero.server.Store;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.User;
import com.model.dallero.request.pet.FollowPetRequest;
import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.pet.PetTimeLine;
import com.model.dallero.request.timeline.CommentRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import static com.dallero.Posts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PetTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /** Answers the gallery picker the activity has just started (from the choice dialog if one shows). */
    static void pick(Activity activity, boolean dialog) throws Exception {
        // With a dialog, its gallery option is tapped first. Either way the started request must
        // be a content pick, and it is answered with the test photo's URI as data.
        if (dialog) {
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_from_gallery).performClick();
        }
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Posts.photo()));
    }

    /** Opens the camera from the avatar's choice dialog and returns the request. */
    static Intent camera(Activity activity) {
        // Opens the avatar dialog and picks the camera option. The returned intent names the
        // output file in MediaStore.EXTRA_OUTPUT.
        activity.findViewById(R.id.pet_header).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_from_camre).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static void ok(Activity activity, String toast) {
        // Taps save and checks the latest toast, such as a validation message.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void started(Activity activity, Class<?> screen, String extra, String value) {
        // Takes the next started activity not yet checked and compares its class and one string
        // extra. A null value passes when the extra is missing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    static Fragment content(FragmentActivity activity) {
        // Pending fragment transactions run on the main looper, so idling first lets the lookup
        // see the fragment a click just switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void addPetChecksItsFieldsThenAddsIt() throws Exception {
        User me = Backend.login();
        Activity activity = Robolectric.setupActivity(AddPetActivity.class);
        // Validation runs in a fixed order: avatar, then name, then type. Each toast shows until
        // that field is filled.
        ok(activity, "您还没有上传宠物的头像");
        activity.findViewById(R.id.pet_header).performClick();
        pick(activity, true);
        ok(activity, "您还没有填写宠物的名字");
        ((EditText) activity.findViewById(R.id.edit_pet_name)).setText("咪咪");
        ok(activity, "您还没有填写宠物类型");
        // Selects the type that the server then stores as "狗".
        activity.findViewById(R.id.pet_text_02).performClick();
        activity.findViewById(R.id.pet_birthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the page later shows 2013-05-06.
        birthday.updateDate(2013, 4, 6);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        Posts.finish(activity);
        assertEquals("宠物添加成功", ShadowToast.getTextOfLatestToast());

        // The stored user now lists the new pet first. Its id finds the pet in the server store,
        // owned by the logged-in user.
        Pet pet = new UserCenter(activity).getLoginUser().pets.get(0);
        Store.Pet stored = Backend.server.store().pets.get(pet.id);
        assertEquals("咪咪", stored.nickname);
        assertEquals("狗", stored.type);
        assertEquals(me.token, stored.ownerId);
        Activity page = Robolectric.buildActivity(PetActivity.class, new Intent().putExtra("pet_id", pet.id)).setup().get();
        Backend.waitFor(() -> text(page, R.id.user_name).equals("咪咪"));
        // Only the start of the birthday line is checked; what follows the slash is not pinned.
        assertTrue(text(page, R.id.user_birthday).startsWith("出生于2013-05-06/"));
    }

    @Test
    public void addPetTakesOnlyATakenShotAsAvatarAlsoAfterTheScreenIsRebuilt() throws Exception {
        Backend.login();
        // Kept as a controller so the same screen can be recreated later in the test.
        ActivityController<AddPetActivity> screen = Robolectric.buildActivity(AddPetActivity.class).setup();
        // Below 30 the framework first scans the photo's file into the media store, which is not here.
        screen.get().getApplicationInfo().targetSdkVersion = 30;
        ((EditText) screen.get().findViewById(R.id.edit_pet_name)).setText("球球");
        screen.get().findViewById(R.id.pet_text_06).performClick();
        Intent camera = camera(screen.get());
        // A cancelled shot sets no avatar, so saving still asks for one.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
        ok(screen.get(), "您还没有上传宠物的头像");

        camera = camera(screen.get());
        // The shot is written to the requested output file before the screen is rebuilt. The
        // result then arrives with null data, so the rebuilt screen must use the file path from
        // the request.
        Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Posts.png());
        Activity activity = screen.recreate().get();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The type is chosen again on the rebuilt screen; the name typed before recreation is not
        // entered again.
        activity.findViewById(R.id.pet_text_06).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        Posts.finish(activity);
        assertEquals("宠物添加成功", ShadowToast.getTextOfLatestToast());
        Pet pet = new UserCenter(activity).getLoginUser().pets.get(0);
        // pet_text_06 is stored as "其他".
        assertEquals("其他", Backend.server.store().pets.get(pet.id).type);
    }

    @Test
    public void ownPetPageListsPostsAndReloadsWhenTheDetailReportsAChange() throws Exception {
        User me = Backend.login();
        Pet pet = Posts.pet("旺财");
        Posts.post(pet, "一", null);
        Posts.post(pet, "二", null);
        Intent intent = new Intent().putExtra("pet_id", pet.id).putExtra("self_pet", true);
        FragmentActivity activity = Robolectric.buildActivity(PetActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(activity, R.id.user_name).equals("旺财"));
        // The page's posts are a list fragment in R.id.content.
        BaseListFragment list = (BaseListFragment) content(activity);
        Backend.waitFor(() -> Posts.rows(list.getListView()) == 2);
        // Rows show the owner's name, here the logged-in user.
        assertEquals(me.userName, text(list.getListAdapter().getView(0, null, list.getListView()), R.id.user_name));
        activity.findViewById(R.id.btn_new_list).performClick();
        // The new-list button leaves the same fragment in place when it is already showing.
        assertSame(list, content(activity));

        // A third post is added on the server only. The list shows it after the detail screen
        // returns RESULT_OK and the page reloads.
        Posts.post(pet, "三", null);
        ListView view = list.getListView();
        shadowOf(view).performItemClick(view.getHeaderViewsCount());
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TimeLineDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> list.getListAdapter().getCount() == 3);
        // Newest first: index 0 is the last post made.
        assertEquals("三", ((PetTimeLine) list.getListAdapter().getItem(0)).text);

        activity.findViewById(R.id.btn_modify_pet).performClick();
        assertEquals(pet.id, ((Pet) shadowOf(activity).getNextStartedActivity().getSerializableExtra("pet")).id);
    }

    @Test
    public void followUnfollowAndFollowersPagedByTwenties() throws Exception {
        // The first registered user owns the pet. Each of the next 24 registrations follows it
        // through the API, which gives 24 fans.
        Backend.register();
        Pet pet = Posts.pet("大黄");
        for (int i = 0; i < 24; i++) {
            Backend.register();
            new FollowPetRequest("http://api.service.example/api/pet/" + pet.id + "/follow").execute(Request.Origin.NET);
        }
        // The fan is the store record of the user logged in now; the page must show all 24
        // followers before the toggle.
        Store.User fan = Backend.server.store().users.get(Backend.login().token);
        FragmentActivity activity = Robolectric.buildActivity(PetActivity.class,
                new Intent().putExtra("pet_id", pet.id)).setup().get();
        Backend.waitFor(() -> text(activity, R.id.fans).equals("24"));
        // Each tap flips following in the server store and changes the button label.
        activity.findViewById(R.id.btn_attention).performClick();
        Backend.waitFor(() -> fan.following.contains(pet.id));
        assertEquals("- 关注", text(activity, R.id.btn_attention));
        activity.findViewById(R.id.btn_attention).performClick();
        Backend.waitFor(() -> !fan.following.contains(pet.id));
        assertEquals("+ 关注", text(activity, R.id.btn_attention));

        activity.findViewById(R.id.fans).performClick();
        PetFollowListFragment fans = (PetFollowListFragment) content(activity);
        // Fans show five to a row, so 24 fans take five rows: four full rows and one with four.
        Backend.waitFor(() -> Posts.rows(fans.getListView()) == 5);
        ListView list = fans.getListView();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // Tapping the first avatar opens the first fan's profile by uid.
        row.findViewById(R.id.user_image01).performClick();
        started(activity, ProfileActivity.class, "user_token", ((User) fans.getListAdapter().getItem(0)).uid);
        // The last row holds the last four fans; bound on a recycled row, its fifth slot goes blank.
        row = list.getAdapter().getView(list.getHeaderViewsCount() + 4, row, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.user_image05).getVisibility());
        activity.findViewById(R.id.week_champion).performClick();
        // The champion link starts the weekly ranks with no "id" extra.
        started(activity, WeekCampionActivity.class, "id", null);
    }

    @Test
    public void modifyPetSavesOnTheServerAndInTheStoredUser() throws Exception {
        Backend.login();
        Pet pet = Posts.pet("小白");
        Activity activity = Robolectric.buildActivity(ModifyPetActivity.class,
                new Intent().putExtra("pet", pet)).setup().get();
        UserCenter users = new UserCenter(activity);
        // The stored user gets the same pet, and the save must update that copy too.
        users.savePets(Arrays.asList(pet));
        Backend.waitFor(() -> text(activity, R.id.edit_name).equals("小白"));
        activity.findViewById(R.id.pet_icon).performClick();
        pick(activity, true);
        ((EditText) activity.findViewById(R.id.edit_name)).setText("大白");
        ((EditText) activity.findViewById(R.id.edit_desc)).setText("爱睡觉");
        activity.findViewById(R.id.btn_ok).performClick();
        Posts.finish(activity);

        Store.Pet stored = Backend.server.store().pets.get(pet.id);
        Pet kept = users.getLoginUser().pets.get(0);
        assertEquals("大白", stored.nickname);
        assertEquals("爱睡觉", stored.description);
        assertEquals("大白", kept.name);
        assertEquals("爱睡觉", kept.desc);
        // The kept avatar URL ends with the file name the server stored, under /files/.
        assertTrue(kept.imageInfo.originUrl.endsWith("/files/" + stored.avatar));
    }

    @Test
    public void modifyPetSaysSoWhenTheNewAvatarIsRefused() throws Exception {
        User me = Backend.login();
        Pet pet = Posts.pet("小花");
        Activity activity = Robolectric.buildActivity(ModifyPetActivity.class,
                new Intent().putExtra("pet", pet)).setup().get();
        Backend.waitFor(() -> text(activity, R.id.edit_name).equals("小花"));
        activity.findViewById(R.id.pet_icon).performClick();
        pick(activity, true);
        synchronized (Backend.server.store()) {
            // The session ends on the server (signed out elsewhere) before the user saves.
            Backend.server.store().sessions.values().remove(me.token);
        }
        // Saving now starts an upload the server refuses.
        activity.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> {
            // Each poll advances the main looper by 200 ms, so delayed UI work runs before the
            // toast is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals(activity.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
        // The progress overlay is hidden again after the failure.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_container).getVisibility());
    }

    @Test
    public void publishATalkWithTheChosenPetAndPhoto() throws Exception {
        Backend.login();
        Pet first = Posts.pet("一号");
        Pet second = Posts.pet("二号");
        // Two pets are saved for the user, and the publish screen starts with the first.
        new UserCenter(RuntimeEnvironment.getApplication()).savePets(Arrays.asList(first, second));
        Activity publish = Robolectric.setupActivity(PublishTalkActivity.class);
        assertEquals("一号", text(publish, R.id.pet_name));
        ((ViewGroup) publish.findViewById(R.id.pet_container)).getChildAt(1).performClick();
        // Tapping the second child of pet_container switches the shown pet.
        assertEquals("二号", text(publish, R.id.pet_name));
        publish.findViewById(R.id.btn_pic).performClick();
        pick(publish, false);
        // Picking a photo here shows no choice dialog. The screen then starts the editor for a
        // result, and that intent is reused to build the editor.
        Intent edit = shadowOf(publish).getNextStartedActivityForResult().intent;

        Activity activity = Robolectric.buildActivity(EditTalkActivity.class, edit).setup().get();
        // Empty text is refused with this toast.
        ok(activity, "请先填写内容");
        activity.findViewById(R.id.check_image_text).performClick();
        ImageView share = (ImageView) activity.findViewById(R.id.check_image);
        // Tapping the share label switches the check image to the slternative drawable.
        assertEquals(R.drawable.slternative, shadowOf(share.getDrawable()).getCreatedFromResId());
        ((EditText) activity.findViewById(R.id.edit_talk)).setText("去散步");
        activity.findViewById(R.id.btn_ok).performClick();
        Posts.finish(activity);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Store.Post post = Posts.latest();
        assertEquals("去散步", post.text);
        // The post belongs to the second pet, chosen on the publish screen.
        assertEquals(second.id, post.petId);
        assertEquals("talk", post.type);
    }

    @Test
    public void weeklyRanksComeFromActivityAndOpenThePetOrTheUser() throws Exception {
        User me = Backend.login();
        Pet pet = Posts.pet("榜首");
        // Three posts of this pet each get one comment from the logged-in user, giving both the
        // pet and the user activity to rank.
        for (int i = 0; i < 3; i++) {
            new CommentRequest("赞", "talk", Posts.post(pet, "动态" + i, null).id).execute(Request.Origin.NET);
        }
        FragmentActivity activity = Robolectric.setupActivity(WeekCampionActivity.class);
        // One page ranks pets (the left fragment) and the other ranks users; each must list this
        // pet or this user.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.list01);
            final boolean pets = page instanceof WeekCampionLeftFragment;
            String name = pets ? "榜首" : me.userName;
            // A one-element array lets the lambda hand back the matched row, since a lambda cannot
            // assign a local variable. Returning true stops the scan at that row.
            View[] row = new View[1];
            Backend.waitFor(() -> {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    row[0] = rows.getChildAt(i);
                    if (text(row[0], pets ? R.id.pet_name : R.id.user_name).equals(name)) {
                        return true;
                    }
                }
                return false;
            });
            // Both ranks show an award of 6 for this setup. Tapping the row opens the pet's page
            // or the user's profile.
            assertEquals("6", text(row[0], R.id.award));
            row[0].performClick();
            started(activity, pets ? PetActivity.class : ProfileActivity.class, pets ? "pet_id" : "user_token",
                    pets ? pet.id : me.token);
        }
    }
}
