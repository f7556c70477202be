/*
 * Tests the request layer end to end against a local backend started once for the class: login,
 * registration, avatar upload, the file cache and the profile database, under Robolectric. Most
 * tests first create a fresh account with Backend.register. Each test then runs a request with
 * Request.Origin.NET to reach the server, or Request.Origin.BOTH to let a valid local copy answer
 * first.
 */
package com.model.dallero.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallero.Backend;
import com.model.dallero.request.account.LoginRequest;
import com.model.dallero.request.account.ModifyUserInfoRequest;
import com.model.dallero.request.account.ProfileRequest;
import com.model.dallero.request.account.RegisterRequest;
import com.model.dallero.request.account.UpLoadUserImageRequest;
import com.model.dallero.request.account.User;
import com.model.dallero.request.group.AllGroupListRequest;
import com.model.dallero.request.group.Group;
import com.model.dallero.request.timeline.ImageInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so every test in the class talks to the same server and its
        // accumulated data.
        Backend.start();
    }

    private SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settingssettings", Context.MODE_PRIVATE);
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        // The test expects this account's password to be secret1, which the first login below
        // relies on.
        User registered = Backend.register();

        User user = new LoginRequest("secret1", registered.email, settings()).execute(Request.Origin.NET);
        assertEquals(registered.token, user.token);
        assertEquals(registered.userName, user.userName);

        // A refused login still yields a User rather than null: its token is null or empty and the
        // server's reason is in mgs.
        User refused = new LoginRequest("wrong-password", registered.email, settings()).execute(Request.Origin.NET);
        assertTrue(refused.token == null || refused.token.isEmpty());
        assertEquals("用户名或密码错误", refused.mgs);
    }

    @Test
    public void registeringAnEmailTwiceGivesTheServersReason() throws Exception {
        User first = Backend.register();
        assertTrue(first.newRegister);

        // A second registration with the same email must fail with the server's duplicate-email
        // message rather than sign in again.
        User second = new RegisterRequest(first.email, "other", "secret1").execute(Request.Origin.NET);
        assertTrue(second.token == null || second.token.isEmpty());
        assertEquals("该邮箱已被注册", second.mgs);
    }

    @Test
    public void uploadedAvatarIsServedBack() throws Exception {
        Backend.register();
        // Starts with the JPEG start marker FF D8 and ends with the end marker FF D9; the short
        // body between only has to round-trip byte for byte.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        String repoId = new UpLoadImageLoader("avatar", jpeg).execute(Request.Origin.NET);
        assertNotNull(repoId);

        ImageInfo avatar = new UpLoadUserImageRequest(repoId).execute(Request.Origin.NET);
        // Downloads the served avatar from its origin URL and requires exactly the uploaded bytes.
        assertArrayEquals(jpeg, read(avatar.originUrl));
    }

    @Test
    public void fileCachedRequestIsLocalWithinItsValidityOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Group cached = new Group();
        cached.name = "cached group";
        List<Group> stored = new ArrayList<Group>(Arrays.asList(cached));
        AllGroupListRequest request = new AllGroupListRequest(context, 0, "all");
        // Writes the list into the request's file cache without any network call.
        request.store(stored);

        // While the cache file is fresh, BOTH answers from it, so the stored name comes back.
        assertEquals("cached group", request.execute(Request.Origin.BOTH).get(0).name);

        File[] files = new File(context.getCacheDir(), "requests").listFiles();
        for (File file : files) {
            // Backdates every cache file by 31 minutes, which the test expects to be past the
            // cache's validity.
            assertTrue(file.setLastModified(System.currentTimeMillis() - 31 * 60 * 1000L));
        }
        List<Group> fromNet = new AllGroupListRequest(context, 0, "all").execute(Request.Origin.BOTH);
        // Once the cache has expired, BOTH must go to the network, whose answer may be null, empty
        // or server groups, but not the stored one.
        assertTrue(fromNet == null || fromNet.isEmpty() || !"cached group".equals(fromNet.get(0).name));
    }

    @Test
    public void profileIsStoredAndReadBackFromTheDatabase() throws Exception {
        User user = Backend.register();
        User fromNet = new ProfileRequest(user.token).execute(Request.Origin.NET);
        assertEquals(user.userName, fromNet.userName);

        assertTrue(new ModifyUserInfoRequest("renamed", "new words").execute(Request.Origin.NET));
        ProfileRequest cachedRequest = new ProfileRequest(user.token);
        // The earlier NET call stored the profile, so a new request for the same token already has
        // a valid local copy.
        assertTrue(cachedRequest.isLocalValid());
        // BOTH reads that stored copy, so it still has the old name even though the server now has
        // the new one.
        assertEquals(user.userName, cachedRequest.execute(Request.Origin.BOTH).userName);
        assertEquals("renamed", new ProfileRequest(user.token).execute(Request.Origin.NET).userName);
    }

    @Test
    public void unparseableAnswerGivesNull() throws Exception {
        // An unknown user gets an error body from the server, which the request must turn into
        // null.
        assertNull(new ProfileRequest("no-such-user").execute(Request.Origin.NET));
    }

    /**
     * Reads the whole response body in 1024-byte chunks until read returns -1.
     */
    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
