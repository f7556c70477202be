/*
 * Drives MainActivity and GuideLineActivity under Robolectric against the in-process server, which
 * is started once per class. Tests sign in through Backend.login or seed stored credentials, build
 * the screen with setup, then click tabs, dialog entries and back. They check what the screen
 * starts, which fragment its fragment manager holds under each tab tag, and what it shows.
 * Fragment lookups go through tab, and the main looper is idled after tab switches so the queued
 * fragment transactions run.
 */
package com.dallero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallero.account.LoginActivity;
import com.dallero.account.UserCenter;
import com.dallero.iscute.CuteOrNotActivity;
import com.dallero.market.ShopFragment;
import com.dallero.match.MatchListFragment;
import com.dallero.pet.AddPetActivity;
import com.dallero.pet.PublishTalkActivity;
import com.dallero.server.Store;
import com.dallero.settings.IndexContainerFragment;
import com.model.dallero.request.account.User;
import com.model.dallero.request.pet.Pet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Backend.start();
    }

    /**
     * Returns null for a tab whose fragment was never added.
     */
    private static Fragment tab(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void signedOutStartOpensTheLoginScreen() {
        // No user is stored, so the main screen finishes at once and hands over to LoginActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInStartShowsHomeRefreshesAndSwitchesTabs() throws Exception {
        final User user = Backend.login();
        Context context = RuntimeEnvironment.getApplication();
        // Stores the email and the password "secret1" under the keys the start reads, and drops
        // the session id, so the start must sign in again from these.
        context.getSharedPreferences("settingssettings", Context.MODE_PRIVATE).edit()
                .putString("email", user.email).putString("pwd", "secret1").commit();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove("session_id").commit();
        Store store = Backend.server.store();
        // Renames the user under the store's lock, as Posts.latest also locks it; the new name can
        // only reach the phone if the start refreshes the user from the server.
        synchronized (store) {
            store.users.get(user.token).username = "renamed on the server";
        }

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(tab(activity, MainActivity.HOME_TAG) instanceof IndexContainerFragment);
        final UserCenter userCenter = new UserCenter(activity);
        // Both waits prove the refresh: the new name reaches the saved user, and a fresh session
        // id is saved.
        Backend.waitFor(() -> "renamed on the server".equals(userCenter.getLoginUser().userName));
        Backend.waitFor(() -> !context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("session_id", "").isEmpty());

        Fragment home = tab(activity, MainActivity.HOME_TAG);
        activity.findViewById(R.id.match).performClick();
        activity.findViewById(R.id.market).performClick();
        activity.findViewById(R.id.group).performClick();
        // One idle runs the transactions queued by the three clicks; afterwards each tab's
        // fragment exists under its tag.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(tab(activity, MainActivity.MATCH_TAG) instanceof MatchListFragment);
        assertTrue(tab(activity, MainActivity.MARKET_TAG) instanceof ShopFragment);
        assertTrue(tab(activity, MainActivity.GROUP_TAG).isVisible());
        activity.findViewById(R.id.home).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Home is the same instance as before, so switching back shows the kept fragment instead
        // of a new one.
        assertSame(home, tab(activity, MainActivity.HOME_TAG));
        assertTrue(home.isVisible());

        // Back asks for confirmation; the screen finishes only after the positive button.
        activity.onBackPressed();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("确定退出应用？", dialog.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraDialogWithoutAndWithPets() throws Exception {
        // The fresh user has no pets, so index_ssn shows the no-pets layout and btn_bind opens
        // AddPetActivity.
        Backend.login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.camera).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.index_ssn).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.has_pets_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_pets_layout).getVisibility());
        dialog.findViewById(R.id.btn_bind).performClick();
        assertEquals(AddPetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A pet with only an id and a name, saved through UserCenter.savePets, is enough for the
        // dialog to send index_ssn to PublishTalkActivity instead.
        Pet pet = new Pet();
        pet.id = "1";
        pet.name = "Mimi";
        new UserCenter(activity).savePets(Arrays.asList(pet));
        activity.findViewById(R.id.camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index_ssn).performClick();
        assertEquals(PublishTalkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index_match).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(tab(activity, MainActivity.MATCH_TAG).isVisible());
        activity.findViewById(R.id.camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index_group).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The group tab opens on its first pager page.
        assertEquals(0, ((ViewPager) tab(activity, MainActivity.GROUP_TAG).getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aShakeWhileShownOpensTheGame() throws Exception {
        Backend.login();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity is built, so setup finds it and the event
        // below reaches the screen's listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 20, 9.8f}).build());
        assertEquals(CuteOrNotActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideShowsThreePages() {
        Activity guide = Robolectric.buildActivity(GuideLineActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the last of the three pages without animation; the idle lets the pager lay it
        // out before texts reads it.
        pager.setCurrentItem(2, false);
        shadowOf(guide.getMainLooper()).idle();
        assertTrue(texts(pager).contains("发现身边的宠物店"));
    }

    /**
     * Concatenates the texts under view, with a newline after each child's; a view that is neither
     * a TextView nor a ViewGroup gives "", so contains finds a text anywhere in the tree.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }
}
