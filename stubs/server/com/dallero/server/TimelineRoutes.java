// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.dallero.server.ApiServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Posts (a pet's talk, a contest entry): detail, comment, like, delete; a user's timeline, the pets
 * a user follows, and the timeline of followed pets. The app calls a talk "talk" and an entry
 * "event" (TimeLineDetailRequest, DelRequest, CommentRequest, FavRequest).
 */
final class TimelineRoutes {
    static final int PAGE = 10;

    private TimelineRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();
        final Json js = s.json();

        // TimeLineDetailRequest: data.status (talk) or data.entry (contest entry).
        s.route("GET", "/ios/talk/status/([^/]+)", r -> Json.data("status", detail(st, js, r, post(st, r.group(1), "talk"))));
        s.route("GET", "/ios/event/entry/([^/]+)", r -> Json.data("entry", detail(st, js, r, post(st, r.group(1), "entry"))));

        // CommentRequest: multipart text -> data.comment.
        s.route("POST", "/ios/talk/status/([^/]+)/comment", r -> comment(st, js, r, post(st, r.group(1), "talk")));
        s.route("POST", "/ios/event/entry/([^/]+)/comment", r -> comment(st, js, r, post(st, r.group(1), "entry")));

        // FavRequest: success is a "data" object; a second like is refused.
        s.route("POST", "/ios/talk/status/([^/]+)/like", r -> like(st, r, post(st, r.group(1), "talk")));
        s.route("POST", "/ios/event/entry/([^/]+)/like", r -> like(st, r, post(st, r.group(1), "entry")));

        // DelRequest: success is a body without "error"; only the author deletes.
        s.route("POST", "/ios/talk/status/([^/]+)/delete", r -> delete(st, r, post(st, r.group(1), "talk")));
        s.route("POST", "/ios/event/entry/([^/]+)/delete", r -> delete(st, r, post(st, r.group(1), "entry")));
        s.route("POST", "/ios/talk/comment/([^/]+)/delete", r -> deleteComment(st, r, "talk"));
        s.route("POST", "/ios/event/entry/comment/([^/]+)/delete", r -> deleteComment(st, r, "entry"));

        // TimeLineListRequest: data.items, newest first, older than the cursor.
        s.route("GET", "/ios/user/([^/]+)/timeline", r -> {
            final String userId = r.group(1);
            return items(st, js, r, p -> p.userId.equals(userId));
        });
        s.route("GET", "/ios/timeline/follow", r -> {
            final Store.User u = r.requireUser();
            return items(st, js, r, p -> u.following.contains(p.petId));
        });

        // UserFollowListRequest: page (1-based) and pagination -> data.follows, the pets the user follows.
        s.route("GET", "/api/user/([^/]+)/follows", r -> {
            Store.User u = st.users.get(r.group(1));
            if (u == null) {
                throw new Fail("404", "用户不存在");
            }
            JsonArray list = new JsonArray();
            for (String petId : page(new ArrayList<String>(u.following), r)) {
                list.add(js.pet(st.pets.get(petId)));
            }
            return Json.data("follows", list);
        });
    }

    /** The post with this id and store type ("talk" or "entry"), else a "404" answer. */
    static Store.Post post(Store st, String id, String type) {
        Store.Post p = st.posts.get(id);
        if (p == null || !p.type.equals(type)) {
            throw new Fail("404", "内容不存在");
        }
        return p;
    }

    /** The app's name of a post's type: "talk" or "event". */
    static String type(Store.Post p) {
        return "entry".equals(p.type) ? "event" : "talk";
    }

    /** Posts that pass the filter, newest first, created before the "cursor" parameter, one page. */
    static List<Store.Post> posts(Store st, Req r, Predicate<Store.Post> filter) {
        String cursor = r.param("cursor");
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : st.posts.values()) {
            if (filter.test(p) && (cursor == null || cursor.isEmpty() || p.created < Long.parseLong(cursor))) {
                list.add(p);
            }
        }
        Collections.reverse(list);
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list.subList(0, Math.min(PAGE, list.size()));
    }

    /** One page of ids: "page" is 1-based, "pagination" its size (default 20). */
    static List<String> page(List<String> ids, Req r) {
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int size = r.param("pagination") == null ? 20 : Integer.parseInt(r.param("pagination"));
        int from = Math.min(ids.size(), Math.max(0, (page - 1) * size));
        return ids.subList(from, Math.min(ids.size(), from + size));
    }

    private static JsonObject items(Store st, Json js, Req r, Predicate<Store.Post> filter) {
        JsonArray list = new JsonArray();
        for (Store.Post p : posts(st, r, filter)) {
            list.add(item(st, js, p));
        }
        return Json.data("items", list);
    }

    /** A post in a list: what TimeLineListRequest, PetHomeListRequest and MatchDetailListRequest read. */
    static JsonObject item(Store st, Json js, Store.Post p) {
        Store.User author = st.users.get(p.userId);
        Store.Pet pet = st.pets.get(p.petId);
        JsonObject petJson = js.pet(pet);
        petJson.add("user", Json.obj("identity", author.id, "username", author.username));
        JsonObject o = Json.obj("type", type(p), "channel", type(p), "identity", p.id, "text", p.text,
                "created", p.created, "like_count", p.likes.size(), "comment_count", p.comments.size(),
                "entities", Json.obj("images", js.image(p.image)), "user", js.shortUser(author), "pet", petJson);
        if (p.eventId != null) {
            o.add("event", Json.obj("identity", p.eventId, "event_id", p.eventId,
                    "event_name", MatchRoutes.event(st, p.eventId).get("title").getAsString()));
        }
        return o;
    }

    private static JsonObject detail(Store st, Json js, Req r, Store.Post p) {
        Store.User viewer = r.user();
        JsonObject o = item(st, js, p);
        Store.Pet pet = st.pets.get(p.petId);
        o.addProperty("pet_name", pet.nickname);
        o.addProperty("username", st.users.get(p.userId).username);
        o.add("pets", js.pet(pet));
        o.addProperty("isliked", viewer != null && p.likes.contains(viewer.id));
        JsonArray likes = new JsonArray();
        for (String id : p.likes) {
            likes.add(js.shortUser(st.users.get(id)));
        }
        o.add("likes", likes);
        JsonArray comments = new JsonArray();
        for (Store.Comment c : p.comments) {
            comments.add(comment(st, js, p, c));
        }
        o.add("comments", comments);
        return o;
    }

    private static JsonObject comment(Store st, Json js, Store.Post p, Store.Comment c) {
        return Json.obj("identity", c.id, "text", c.text, "created", c.created, "feed_id", p.id,
                "user", js.shortUser(st.users.get(c.userId)));
    }

    private static JsonObject comment(Store st, Json js, Req r, Store.Post p) {
        Store.User u = r.requireUser();
        Store.Comment c = new Store.Comment();
        c.id = st.newId();
        c.userId = u.id;
        c.text = r.require("text");
        c.created = Store.now();
        p.comments.add(c);
        u.active++;
        st.notify(p.userId, u.id, type(p).toUpperCase() + "_COMMENT", p.id, p.petId);
        return Json.data("comment", comment(st, js, p, c));
    }

    private static JsonObject like(Store st, Req r, Store.Post p) {
        Store.User u = r.requireUser();
        if (!p.likes.add(u.id)) {
            throw new Fail("409", "您已经赞过了");
        }
        u.active++;
        st.notify(p.userId, u.id, type(p).toUpperCase() + "_LIKE", p.id, p.petId);
        return Json.data("message", "success");
    }

    private static JsonObject delete(Store st, Req r, Store.Post p) {
        if (!p.userId.equals(r.requireUser().id)) {
            throw new Fail("403", "只能删除自己的内容");
        }
        st.posts.remove(p.id);
        return Json.data("message", "success");
    }

    private static JsonObject deleteComment(Store st, Req r, String type) {
        Store.User u = r.requireUser();
        for (Store.Post p : st.posts.values()) {
            for (Store.Comment c : p.comments) {
                if (c.id.equals(r.group(1)) && p.type.equals(type)) {
                    if (!c.userId.equals(u.id)) {
                        throw new Fail("403", "只能删除自己的评论");
                    }
                    p.comments.remove(c);
                    return Json.data("message", "success");
                }
            }
        }
        throw new Fail("404", "评论不存在");
    }
}
