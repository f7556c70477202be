// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.dallero.server.ApiServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Contests (request classes in com.model.dallero.request.match). They come from the seed's
 * "events": {identity, title, description, banner, thumb (image names), featured, recommended};
 * their entries (posts of type "entry") and likes from what users do.
 */
final class MatchRoutes {
    private static final int PAGE = 5;

    private MatchRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();
        final Json js = s.json();

        // MatchListRequest: page (1-based) -> data.banners (featured), data.recommends (image "thumb"), data.events.
        s.route("GET", "/api/event/list", r -> {
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            JsonArray banners = new JsonArray();
            JsonArray recommends = new JsonArray();
            JsonArray events = new JsonArray();
            int i = 0;
            for (JsonElement e : st.seed.getAsJsonArray("events")) {
                JsonObject seed = e.getAsJsonObject();
                JsonObject event = event(st, js, seed, r.user());
                if (seed.has("featured") && seed.get("featured").getAsBoolean()) {
                    banners.add(event);
                }
                if (seed.has("recommended") && seed.get("recommended").getAsBoolean()) {
                    recommends.add(event);
                }
                if (i++ / PAGE == page - 1) {
                    events.add(event);
                }
            }
            return Json.data("banners", banners, "recommends", recommends, "events", events);
        });

        // MatchDetailRequest: data.event.
        s.route("GET", "/ios/event/([^/]+)", r -> Json.data("event", event(st, js, event(st, r.group(1)), r.user())));

        // MatchDetailListRequest: data.feeds, the contest's entries, newest first, older than the cursor.
        s.route("GET", "/ios/event/([^/]+)/feeds", r -> {
            final String id = event(st, r.group(1)).get("identity").getAsString();
            JsonArray feeds = new JsonArray();
            for (Store.Post p : TimelineRoutes.posts(st, r, p -> id.equals(p.eventId))) {
                feeds.add(TimelineRoutes.item(st, js, p));
            }
            return Json.data("feeds", feeds);
        });

        // LikeEventRequest: form like=1; shows data.message, or errors[0].message.
        s.route("POST", "/ios/event/([^/]+)/like", r -> {
            Store.User u = r.requireUser();
            if (!likes(st, event(st, r.group(1)).get("identity").getAsString()).add(u.id)) {
                throw new Fail("409", "您已经赞过了");
            }
            u.active++;
            return Json.data("message", "点赞成功");
        });
    }

    /** The seed record of a contest, else a "404" answer. */
    static JsonObject event(Store st, String id) {
        return st.seedItem("events", id, "活动不存在");
    }

    private static Set<String> likes(Store st, String id) {
        if (!st.eventLikes.containsKey(id)) {
            st.eventLikes.put(id, new HashSet<String>());
        }
        return st.eventLikes.get(id);
    }

    static JsonObject event(Store st, Json js, JsonObject seed, Store.User viewer) {
        String id = seed.get("identity").getAsString();
        int entries = 0;
        for (Store.Post p : st.posts.values()) {
            if (id.equals(p.eventId)) {
                entries++;
            }
        }
        return Json.obj("identity", id, "title", seed.get("title").getAsString(),
                "description", seed.get("description").getAsString(),
                "banner", js.seedImage(seed.get("banner").getAsString()),
                "thumb", js.seedImage(seed.get("thumb").getAsString()),
                "counts", entries, "likes", likes(st, id).size(),
                "isliked", viewer != null && likes(st, id).contains(viewer.id), "shares", 0);
    }
}
