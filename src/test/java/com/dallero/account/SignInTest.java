/*
 * Checks the sign-in and registration screens against the in-process server: the email login's
 * form checks and the server's answer, two social sign-in buttons driven by system properties,
 * registration by email and by phone, and the screens each success starts. Helpers type into
 * fields, wait for and read the next started activity, and read the toast that a click leads to.
 * Users come from Backend.register or are created by the flows themselves, and UserCenter is read
 * afterwards to see who is signed in.
 */
package com.dallero.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dallero.Backend;
import com.dallero.GuideLineActivity;
import com.dallero.MainActivity;
import com.dallero.R;
import com.dallero.pet.AddPetActivity;
import com.dallero.settings.ModifyPwdActivity;
import com.model.dallero.request.account.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * Clears the three properties that the social sign-in tests set, so a later test's social
     * button finds no account.
     */
    @After
    public void signOutOfTheStandIn() {
        System.clearProperty("umeng.uid");
        System.clearProperty("umeng.token");
        System.clearProperty("umeng.name");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Consumes the started intent, so a second call on the same activity waits for the next start
     * instead of returning the same one.
     */
    private static String started(Activity activity) throws Exception {
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toastAfter(Activity activity, int button) throws Exception {
        // Resetting first keeps a toast from an earlier click from satisfying the wait.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginChecksThenWrongAndRightPassword() throws Exception {
        // The registered user's password is "secret1", which is used for the successful attempt
        // below.
        User user = Backend.register();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in this order: empty email, email format, empty password, then length,
        // where "12345" has 5 characters, one below the minimum of 6.
        assertEquals("请输入email", toastAfter(activity, R.id.btn_login));
        type(activity, R.id.edit_email, "not-an-email");
        assertEquals("请输入正确的邮件格式", toastAfter(activity, R.id.btn_login));
        type(activity, R.id.edit_email, user.email);
        assertEquals("请输入密码", toastAfter(activity, R.id.btn_login));
        type(activity, R.id.edit_pwd, "12345");
        assertEquals("密码长度应在6-16字符之间", toastAfter(activity, R.id.btn_login));

        type(activity, R.id.edit_pwd, "wrong-password");
        // Only a well-formed form reaches the server, whose rejection shows as a toast and leaves
        // nobody signed in.
        assertEquals("用户名或密码错误", toastAfter(activity, R.id.btn_login));
        assertFalse(new UserCenter(activity).isLogin());

        type(activity, R.id.edit_pwd, "secret1");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals(user.token, new UserCenter(activity).getLoginUser().token);
        // A successful login starts the main screen, stores the user's token and finishes the
        // login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboSignInCreatesTheUserOnceAndFailsWithoutAnAccount() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the properties unset, the button starts nothing and signs nobody in.
        activity.findViewById(R.id.btn_login_weibo).performClick();
        Backend.waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new UserCenter(activity).isLogin());

        // nanoTime makes the social id new, so the first sign-in creates a user and shows the
        // registration success screen.
        System.setProperty("umeng.uid", "weibo-" + System.nanoTime());
        System.setProperty("umeng.token", "token");
        System.setProperty("umeng.name", "微博用户");
        activity.findViewById(R.id.btn_login_weibo).performClick();
        assertEquals(RegisteSuccessActivity.class.getName(), started(activity));
        String token = new UserCenter(activity).getLoginUser().token;
        assertEquals("微博用户", new UserCenter(activity).getLoginUser().userName);

        // The same id used from the guide screen goes straight to the main screen with the same
        // token, so no second user is created.
        GuideLineActivity guide = Robolectric.buildActivity(GuideLineActivity.class).setup().get();
        guide.findViewById(R.id.btn_login_weibo).performClick();
        assertEquals(MainActivity.class.getName(), started(guide));
        assertEquals(token, new UserCenter(guide).getLoginUser().token);
    }

    @Test
    public void renrenSignInFromTheLoginScreenAndTheGuide() throws Exception {
        // The properties are set before the screen is built; the flow mirrors the other social
        // button.
        System.setProperty("umeng.uid", "renren-" + System.nanoTime());
        System.setProperty("umeng.token", "token");
        System.setProperty("umeng.name", "人人用户");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_renren).performClick();
        assertEquals(RegisteSuccessActivity.class.getName(), started(activity));
        assertEquals("人人用户", new UserCenter(activity).getLoginUser().userName);

        GuideLineActivity guide = Robolectric.buildActivity(GuideLineActivity.class).setup().get();
        guide.findViewById(R.id.btn_login_renren).performClick();
        assertEquals(MainActivity.class.getName(), started(guide));
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_ok).performClick();
        // The intent is kept so the register screen is built from it and its result can be
        // delivered back to the login screen.
        Intent forRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisteActivity.class.getName(), forRegister.getComponent().getClassName());

        RegisteActivity register = Robolectric.buildActivity(RegisteActivity.class, forRegister).setup().get();
        assertEquals("请输入邮箱", toastAfter(register, R.id.btn_ok));
        String name = "reg" + System.nanoTime();
        type(register, R.id.edit_email, name + "@example.com");
        type(register, R.id.edit_name, name);
        type(register, R.id.edit_pwd, "secret1");
        // Mismatched passwords are refused before anything is sent.
        type(register, R.id.edit_pwd_again, "secret2");
        assertEquals("请输入同样的密码", toastAfter(register, R.id.btn_ok));
        type(register, R.id.edit_pwd_again, "secret1");
        register.findViewById(R.id.btn_ok).performClick();
        assertEquals(RegisteSuccessActivity.class.getName(), started(register));
        // The register screen reports RESULT_OK, and once that result reaches the login screen,
        // the login screen finishes too.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(forRegister, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // The same email a second time is refused by the server.
        RegisteActivity again = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        type(again, R.id.edit_email, name + "@example.com");
        type(again, R.id.edit_name, name);
        type(again, R.id.edit_pwd, "secret1");
        type(again, R.id.edit_pwd_again, "secret1");
        assertEquals("该邮箱已被注册", toastAfter(again, R.id.btn_ok));

        RegisteSuccessActivity success = Robolectric.buildActivity(RegisteSuccessActivity.class).setup().get();
        // Each started call consumes one start, so the targets of the three buttons are checked in
        // order.
        success.findViewById(R.id.btn_add_pet).performClick();
        assertEquals(AddPetActivity.class.getName(), started(success));
        success.findViewById(R.id.btn_user_setting).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), started(success));
        success.findViewById(R.id.btn_main).performClick();
        assertEquals(MainActivity.class.getName(), started(success));
    }

    @Test
    public void phoneRegisterSendsTheFormLikeRegister() throws Exception {
        PhoneRegisterActivity register = Robolectric.buildActivity(PhoneRegisterActivity.class).setup().get();
        String name = "phone" + System.nanoTime();
        // The phone field gets an email-form text and the email field gets a number; the
        // confirmation dialog quotes the number typed into edit_email.
        type(register, R.id.edit_phone, name + "@example.com");
        type(register, R.id.edit_email, "13800000000");
        type(register, R.id.edit_name, name);
        type(register, R.id.edit_pwd, "secret1");
        type(register, R.id.edit_pwd_again, "secret1");
        register.findViewById(R.id.btn_ok).performClick();
        assertEquals("我们将发送验证码到：13800000000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button cancels: the progress container is hidden again and nothing is
        // started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(register.getMainLooper()).idle();
        assertEquals(View.GONE, register.findViewById(R.id.progress_bar_container).getVisibility());
        assertNull(shadowOf(register).getNextStartedActivity());

        register.findViewById(R.id.btn_ok).performClick();
        // The positive button completes the registration, which stores the typed name as the
        // signed-in user's name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RegisteSuccessActivity.class.getName(), started(register));
        assertEquals(name, new UserCenter(RuntimeEnvironment.getApplication()).getLoginUser().userName);
    }
}
