// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The Weibo API's friends list that the invite screen reads (WeiboFriendsListRequest); friends come from the seed. */
final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();

        // WeiboFriendsListRequest: source, access_token, uid, count, cursor (the number of friends already shown)
        // -> top-level "users" [{id, screen_name, profile_image_url}]; an empty page ends the list.
        s.route("GET", "/2/friendships/friends\\.json", r -> {
            r.require("access_token");
            r.require("uid");
            int cursor = Integer.parseInt(r.param("cursor") == null ? "0" : r.param("cursor"));
            int count = Integer.parseInt(r.param("count") == null ? "50" : r.param("count"));
            JsonArray friends = st.seed.getAsJsonArray("weibo_friends");
            JsonArray users = new JsonArray();
            for (int i = Math.max(cursor, 0); i < friends.size() && i < cursor + count; i++) {
                JsonObject f = friends.get(i).getAsJsonObject();
                JsonElement avatar = f.get("avatar");
                users.add(Json.obj("id", f.get("id"), "screen_name", f.get("screen_name"),
                        "profile_image_url", s.url("/files/seed/" + avatar.getAsString())));
            }
            return Json.obj("users", users);
        });
    }
}
