/*
 * Robolectric tests of the settings screen: its user and pet header, the screens each control
 * starts, the gallery and camera avatar flows, and logout. Tests seed the backend store directly,
 * open SettingsActivity, and read started intents one at a time through next. The avatar tests
 * write a small bitmap where the picker or camera would, deliver the result, and advance the
 * paused main looper until the success toast appears. They then check that the saved user's avatar
 * URL ends with the file name the server stored. The camera helper is static so
 * ModifyPwdActivityTest can run the same flow on its own screen.
 */
package com.dallero.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.CommonWebActivity;
import com.dallero.R;
import com.dallero.account.LoginActivity;
import com.dallero.account.UserCenter;
import com.dallero.home.ProfileActivity;
import com.dallero.message.MessageCenterActivity;
import com.dallero.pet.AddPetActivity;
import com.dallero.pet.PetActivity;
import com.dallero.server.Store;
import com.model.dallero.request.account.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    private static Activity open() throws Exception {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static Intent next(Activity activity) {
        // Robolectric removes each started intent as it is returned, so successive calls follow
        // the order of the clicks.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndPetsAndOpensEachScreen() throws Exception {
        User user = Backend.login();
        Store store = Backend.server.store();
        Store.Pet pet = new Store.Pet();
        // The pet is written under the store's lock because the server thread reads the same
        // store; ownerId is the user's token.
        synchronized (store) {
            pet.id = store.newId();
            pet.ownerId = user.token;
            pet.nickname = "豆豆";
            store.pets.put(pet.id, pet);
        }
        final Activity activity = open();
        assertEquals(user.userName, ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        final LinearLayout pets = (LinearLayout) activity.findViewById(R.id.pet_container);
        // Pets load asynchronously, and one pet fills one row.
        Backend.waitFor(() -> pets.getChildCount() == 1);
        LinearLayout row = (LinearLayout) pets.getChildAt(0);
        // The row has two cells: the pet, and a second cell whose click opens AddPetActivity.
        assertEquals(2, row.getChildCount());

        row.getChildAt(0).findViewById(R.id.pet_image).performClick();
        Intent intent = next(activity);
        assertEquals(PetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pet.id, intent.getStringExtra("pet_id"));
        assertTrue(intent.getBooleanExtra("self_pet", false));
        row.getChildAt(1).findViewById(R.id.pet_image).performClick();
        assertEquals(AddPetActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_add_pet).performClick();
        assertEquals(AddPetActivity.class.getName(), next(activity).getComponent().getClassName());

        activity.findViewById(R.id.my_home).performClick();
        intent = next(activity);
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(user.token, intent.getStringExtra("user_token"));
        activity.findViewById(R.id.modify_user_setting).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_invite).performClick();
        assertEquals(InviteActivity.class.getName(), next(activity).getComponent().getClassName());
        ((SettingsActivity) activity).getSupportActionBar().getCustomView().performClick();
        assertEquals(MessageCenterActivity.class.getName(), next(activity).getComponent().getClassName());
        // The account entry is an options-menu item, not a view, so it is clicked through the
        // shadow.
        shadowOf(activity).clickMenuItem(R.id.btn_account);
        assertEquals(AccountActivity.class.getName(), next(activity).getComponent().getClassName());

        activity.findViewById(R.id.btn_protocol).performClick();
        intent = next(activity);
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url.startsWith("file:///android_asset/"));
        // Removing the asset prefix gives the path inside the APK's assets, and reading a byte
        // proves the protocol page exists and is not empty.
        InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()));
        assertTrue(page.read() > 0);
        page.close();
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheAvatar() throws Exception {
        User user = Backend.login();
        Activity activity = open();
        activity.findViewById(R.id.user_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_from_gallery).performClick();
        Intent pick = next(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A 20x20 PNG written to the cache directory is what the gallery pick returns.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers the pick result with a file Uri, as the gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Picasso hands decoded pictures on in batches after a delay on the (paused) clock.
        Backend.waitFor(() -> {
            // Each poll moves the clock 200 ms so Picasso's batch delay can pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "头像修改成功".equals(ShadowToast.getTextOfLatestToast());
        });
        String avatar = Backend.server.store().users.get(user.token).avatar;
        // The server keeps the uploaded file's name, and the client's URL must end with "/files/"
        // followed by it.
        assertTrue(new UserCenter(activity).getLoginUser().imageInfo.originUrl.endsWith("/files/" + avatar));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedBecomesTheAvatar() throws Exception {
        photoTakenWhileRecreatedBecomesTheAvatar(SettingsActivity.class);
    }

    /** Takes an avatar photo with the camera on the given screen, which is recreated while the camera is in front. */
    static void photoTakenWhileRecreatedBecomesTheAvatar(Class<? extends Activity> screen) throws Exception {
        User user = Backend.login();
        // The controller is kept so the same screen can be recreated later.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Activity activity = controller.get();
        // Below 30 the framework first scans the photo's file into the media store, which is not here.
        activity.getApplicationInfo().targetSdkVersion = 30;
        activity.findViewById(R.id.user_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_from_camre).performClick();
        // The request code of this camera launch is sent back after the screen is recreated.
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo to the EXTRA_OUTPUT path the screen chose, as the camera app would.
        FileOutputStream out = new FileOutputStream(output.getPath());
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera app takes the foreground and the screen is recreated meanwhile.
        activity = controller.recreate().get();
        // The result carries an empty intent, so the recreated screen must locate the photo on its
        // own rather than from the result data.
        shadowOf(activity).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "头像修改成功".equals(ShadowToast.getTextOfLatestToast());
        });
        String avatar = Backend.server.store().users.get(user.token).avatar;
        assertTrue(new UserCenter(activity).getLoginUser().imageInfo.originUrl.endsWith("/files/" + avatar));
    }

    @Test
    public void logOutClearsTheUserAndOpensLoginAlone() throws Exception {
        Backend.login();
        Activity activity = open();
        // A stored password is placed in the preferences so the test can check that logout removes
        // it.
        activity.getSharedPreferences("settingssettings", 0).edit().putString("pwd", "secret1").commit();
        activity.findViewById(R.id.btn_logout).performClick();
        assertFalse(new UserCenter(activity).isLogin());
        assertFalse(activity.getSharedPreferences("settingssettings", 0).contains("pwd"));
        Intent intent = next(activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen start with no other screens left in the
        // task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
