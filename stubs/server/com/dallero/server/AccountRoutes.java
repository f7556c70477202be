// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.dallero.server.ApiServer.Fail;
import com.google.gson.JsonObject;

/** Account, social account and upload endpoints (request classes in com.model.dallero.request.account). */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();
        final Json js = s.json();

        // LoginRequest: form email, password. LoginRequest and OauthRequest read "errors" as an object {code}.
        s.route("POST", "/ios/login", r -> {
            Store.User u = st.userByEmail(r.param("email"));
            if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
                return loginFailure(r, "401", "用户名或密码错误");
            }
            return signIn(r, st, js, u, false);
        });

        // RegisterRequest: form email, password1, password2, username; reads errors[0].message.
        s.route("POST", "/ios/register", r -> {
            String email = r.require("email");
            String password = r.require("password1");
            String username = r.require("username");
            if (!password.equals(r.param("password2"))) {
                throw new Fail("400", "两次输入的密码不一致");
            }
            if (st.userByEmail(email) != null) {
                throw new Fail("409", "该邮箱已被注册");
            }
            Store.User u = st.addUser(username);
            u.email = email;
            u.password = password;
            return signIn(r, st, js, u, true);
        });

        // OauthRequest: multipart username, provider, uid, avatar?, access_token.
        s.route("POST", "/ios/social/login", r -> {
            String provider = r.param("provider");
            String uid = r.param("uid");
            if (provider == null || provider.isEmpty() || uid == null || uid.isEmpty()) {
                return loginFailure(r, "400", "缺少参数 provider 或 uid");
            }
            Store.User u = st.userBySocial(provider, uid, r.param("access_token"));
            boolean created = u == null;
            if (created) {
                String name = r.param("username");
                u = st.addUser(name == null || name.isEmpty() ? provider + "_" + uid : name);
            }
            Store.Social link = u.social.containsKey(provider) ? u.social.get(provider) : new Store.Social();
            link.uid = uid;
            link.token = r.param("access_token");
            u.social.put(provider, link);
            String avatar = r.param("avatar");
            if (avatar != null && !avatar.isEmpty()) {
                u.avatarUrl = avatar;
            }
            return signIn(r, st, js, u, created);
        });

        // ProfileRequest: data.user with active, following{number}, pets.
        s.route("GET", "/ios/user/([^/]+)", r -> {
            Store.User u = st.users.get(r.group(1));
            if (u == null) {
                throw new Fail("404", "用户不存在");
            }
            JsonObject user = js.fullUser(u);
            user.addProperty("active", u.active);
            user.add("following", Json.obj("number", u.following.size()));
            return Json.data("user", user);
        });

        // ModifyUserInfoRequest: multipart username, description; it checks a top-level "message".
        s.route("POST", "/ios/user/info/edit", r -> {
            Store.User u = r.requireUser();
            String username = r.param("username");
            if (username != null && username.trim().isEmpty()) {
                throw new Fail("400", "用户名不能为空");
            }
            if (username != null) {
                u.username = username;
            }
            if (r.param("description") != null) {
                u.description = r.param("description");
            }
            JsonObject answer = Json.data("message", "success", "user", js.fullUser(u));
            answer.addProperty("message", "success");
            return answer;
        });

        // UpLoadUserImageRequest: multipart repo_id (from /ios/upload) -> data.avatar.
        s.route("POST", "/ios/user/avatar/update", r -> {
            Store.User u = r.requireUser();
            String repoId = r.require("repo_id");
            if (!st.uploads.containsKey(repoId)) {
                throw new Fail("404", "图片不存在");
            }
            u.avatar = repoId;
            return Json.data("avatar", js.image(repoId));
        });

        // BindEmailRequest: form email, password1, password2 -> data.message "success".
        s.route("POST", "/ios/email/bind", r -> {
            Store.User u = r.requireUser();
            String email = r.require("email");
            String password = r.require("password1");
            if (!password.equals(r.param("password2"))) {
                throw new Fail("400", "两次输入的密码不一致");
            }
            Store.User owner = st.userByEmail(email);
            if (owner != null && owner != u) {
                throw new Fail("409", "该邮箱已被注册");
            }
            u.email = email;
            u.password = password;
            return Json.data("message", "success");
        });

        // ThirdBindInfoRequest: which providers the session user has bound.
        s.route("GET", "/ios/social/info", r -> {
            Store.User u = r.requireUser();
            return Json.data("weibo", u.social.containsKey("weibo"), "qq", u.social.containsKey("qq"),
                    "douban2", u.social.containsKey("douban2"), "renren", u.social.containsKey("renren"));
        });

        // ThirdBindRequest: form provider, access_token, username (the app's user name, not needed here).
        s.route("POST", "/ios/social/bind", r -> {
            Store.User u = r.requireUser();
            String provider = r.require("provider");
            String token = r.require("access_token");
            Store.User owner = st.userBySocial(provider, null, token);
            if (owner != null && owner != u) {
                throw new Fail("409", "该账号已绑定其他用户");
            }
            Store.Social link = u.social.containsKey(provider) ? u.social.get(provider) : new Store.Social();
            link.token = token;
            u.social.put(provider, link);
            return Json.data("message", "success");
        });

        // ThirdUnBindRequest: form provider; success is a body without the substring "error".
        s.route("POST", "/ios/social/unbind", r -> {
            Store.User u = r.requireUser();
            if (u.social.remove(r.require("provider")) == null) {
                throw new Fail("404", "未绑定该账号");
            }
            return Json.data("message", "success");
        });

        // UpLoadImageLoader: multipart uploadfile (bytes), random, category -> top-level "identity" (the repo id).
        s.route("POST", "/ios/upload", r -> {
            byte[] bytes = r.file("uploadfile");
            if (bytes == null || bytes.length == 0) {
                throw new Fail("400", "缺少参数 uploadfile");
            }
            return Json.obj("identity", st.addUpload(bytes));
        });
    }

    /** Starts a session (bare Set-Cookie) and answers data.user as LoginParseUtils.getUser reads it. */
    private static JsonObject signIn(Req r, Store st, Json js, Store.User u, boolean newRegister) {
        r.header("Set-Cookie", "sid=" + st.login(u));
        JsonObject user = js.fullUser(u);
        user.addProperty("email", u.email);
        user.addProperty("new_register", newRegister);
        return Json.data("user", user);
    }

    private static JsonObject loginFailure(Req r, String code, String message) {
        r.status = Integer.parseInt(code);
        return Json.obj("errors", Json.obj("code", code, "message", message));
    }
}
