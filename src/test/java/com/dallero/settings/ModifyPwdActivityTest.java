/*
 * Robolectric tests of the profile edit screen ModifyPwdActivity. A user from Backend.login sees
 * the password block hidden and edits only the description. A Weibo user from socialLogin sees it
 * and can set a name, email and password. Each test saves through the action bar, then compares
 * the toast, the server's stored user and the locally saved user. The form checks are tripped one
 * at a time, each corrected before the next is tried, and the camera avatar case reuses the
 * SettingsActivityTest helper.
 */
package com.dallero.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallero.Backend;
import com.dallero.R;
import com.dallero.account.UserCenter;
import com.dallero.server.Store;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.OauthInfo;
import com.model.dallero.request.account.OauthRequest;
import com.model.dallero.request.account.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /** A user who signed in with Weibo, so has no email, stored as the app's user. */
    private static User socialLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OauthInfo info = new OauthInfo();
        info.provider = "weibo";
        // nanoTime makes the uid, and so the server account, different on every call.
        info.uid = "uid" + System.nanoTime();
        info.token = "token" + info.uid;
        info.name = "微博用户";
        // Runs the OAuth request straight from the test thread against the backend and returns the
        // user it creates.
        User user = new OauthRequest(info, context.getSharedPreferences("settingssettings", 0)).execute(Request.Origin.NET);
        // Saving through UserCenter makes this user the one the screens treat as signed in.
        new UserCenter(context).saveUser(user);
        return user;
    }

    private static ModifyPwdActivity open() {
        return Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void save(ModifyPwdActivity activity) {
        // The action bar's custom view is the save button.
        activity.getSupportActionBar().getCustomView().performClick();
    }

    @Test
    public void aNewDescriptionReachesTheServerAndTheSettingsHeader() throws Exception {
        User user = Backend.login();
        // The settings screen stays open underneath so its header can be checked after the edit.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        final ModifyPwdActivity activity = open();
        // For this user the password block is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pwd_container).getVisibility());
        type(activity, R.id.edit_desc, "爱猫人士");
        save(activity);
        Backend.waitFor(() -> activity.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("爱猫人士", Backend.server.store().users.get(user.token).description);
        // Pausing and resuming settings lets it reread the saved user, which should now carry the
        // new description.
        settings.pause().resume();
        assertEquals("爱猫人士", ((TextView) settings.get().findViewById(R.id.user_desc)).getText().toString());
    }

    @Test
    public void aSocialUserBindsAnEmailAndKeepsTheNewName() throws Exception {
        User user = socialLogin();
        final ModifyPwdActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pwd_container).getVisibility());
        type(activity, R.id.edit_name, "阿花");
        // Building the email from the token keeps it different for each test account.
        type(activity, R.id.edit_email, user.token + "@example.com");
        type(activity, R.id.edit_pwd, "secret1");
        type(activity, R.id.edit_pwd_again, "secret1");
        save(activity);
        Backend.waitFor(() -> activity.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Store.User stored = Backend.server.store().users.get(user.token);
        assertEquals("阿花", stored.username);
        assertEquals(user.token + "@example.com", stored.email);
        // The server stores the password exactly as typed.
        assertEquals("secret1", stored.password);
        User local = new UserCenter(activity).getLoginUser();
        assertEquals("阿花", local.userName);
        assertEquals(user.token + "@example.com", local.email);
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedBecomesTheAvatar() throws Exception {
        SettingsActivityTest.photoTakenWhileRecreatedBecomesTheAvatar(ModifyPwdActivity.class);
    }

    @Test
    public void theFormChecksShowTheirMessagesAndSendNothing() throws Exception {
        User user = socialLogin();
        ModifyPwdActivity activity = open();
        // An empty name is refused first.
        type(activity, R.id.edit_name, "");
        save(activity);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_name, "阿花");
        type(activity, R.id.edit_email, "not-an-email");
        save(activity);
        assertEquals("请输入正确的邮件格式", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_email, "ahua@example.com");
        // "12345" has 5 characters, one below the 6-16 range.
        type(activity, R.id.edit_pwd, "12345");
        save(activity);
        assertEquals("密码长度应在6-16字符之间", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_pwd, "secret1");
        // Passwords of valid length that differ trip the last check.
        type(activity, R.id.edit_pwd_again, "secret2");
        save(activity);
        assertEquals("请输入同样的密码", ShadowToast.getTextOfLatestToast());
        // With every save refused, the screen stays open and the server still has the name
        // socialLogin gave.
        assertFalse(activity.isFinishing());
        assertEquals("微博用户", Backend.server.store().users.get(user.token).username);
    }
}
