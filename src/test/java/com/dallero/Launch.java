/*
 * Starts the in-process server, resolves this app's launcher activity and builds it under
 * Robolectric through open, which keeps following the screens that a finishing activity starts.
 * When launch.email is set and the screen reached has a login button, it registers that account
 * through the request layer, fills in and submits the login form, and follows the next screen the
 * same way. It then runs the main looper for a while, draws the window into target/screen.png and
 * prints the text of every visible TextView.
 */
package com.dallero;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.model.dallero.request.Request;
import com.model.dallero.request.account.RegisterRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the replacement server, then the app from its launcher
 * entry under Robolectric, its host here; signs in with launch.email and launch.password when
 * given; saves a screenshot to target/screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Runs once, before the test, so the server can answer the app's first requests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Backend.start();
        System.out.println("server: http://" + Backend.server.address());
    }

    @Test
    public void start() throws Exception {
        // Limiting the query to this package keeps other apps' launcher entries out;
        // entries.get(0) throws if the app declares none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // An explicit class name is needed because open reads the intent's component.
        Activity activity = open(launcher.setClassName(launcher.getPackage(), entries.get(0).activityInfo.name));
        String email = System.getProperty("launch.email");
        // Sign-in is skipped when the screen reached has no btn_login, for example when the
        // launcher chain already ended on another screen.
        if (email != null && activity.findViewById(R.id.btn_login) != null) {
            String password = System.getProperty("launch.password", "secret1");
            new RegisterRequest(email, email.split("@")[0], password).execute(Request.Origin.NET);
            ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
            ((EditText) activity.findViewById(R.id.edit_pwd)).setText(password);
            activity.findViewById(R.id.btn_login).performClick();
            // The copy is needed because the lambda can only capture an effectively final
            // variable, and activity is reassigned below.
            final Activity login = activity;
            Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing());
            activity = open(shadowOf(login).getNextStartedActivity());
        }
        // Sixty rounds give 6 s of main-looper time and about 3 s of real time for background
        // requests to post their results.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Produces real pixels only because the class declares the NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + activity.getClass().getName() + ", saved to " + file.getAbsolutePath());
        printTexts(screen);
    }

    /** Starts the activity of the intent, then follows the screens it opens while finishing. */
    private static Activity open(Intent intent) throws Exception {
        // Throws ClassCastException when the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Recurses, so a chain such as a first screen that finishes after starting another ends on
        // the last screen started.
        return activity.isFinishing() && next != null ? open(shadowOf(activity).getNextStartedActivity()) : activity;
    }

    /**
     * Walks depth-first, skipping whole subtrees that are not VISIBLE and skipping empty texts.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
