package com.dallero;

import android.content.Context;
import android.os.Looper;

import com.dallero.account.UserCenter;
import com.dallero.server.ApiServer;
import com.model.dallero.request.Request;
import com.model.dallero.request.account.RegisterRequest;
import com.model.dallero.request.account.User;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement server for tests: started once on a free loopback port, with every request of
 * the app pointed at it. Call {@link #start()} from a @BeforeClass method, before the app starts.
 */
public final class Backend {
    public static ApiServer server;
    private static int users;

    public static ApiServer start() throws IOException {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("dallero.server", server.address());
        }
        return server;
    }

    /** Registers a new user on the server (its session cookie is kept) and returns it. */
    public static User register() throws IOException {
        String name = "user" + (++users) + "_" + System.nanoTime();
        return new RegisterRequest(name + "@example.com", name, "secret1").execute(Request.Origin.NET);
    }

    /** Registers a new user and stores it as the app's logged-in user. */
    public static User login() throws IOException {
        User user = register();
        Context context = RuntimeEnvironment.getApplication();
        new UserCenter(context).saveUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (loaders and tasks finish on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
