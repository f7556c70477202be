// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.dallero.server.ApiServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home page, notifications, the daily list and the "cute or not" game (IndexHeaderRequest, message, newevent, iscute). */
final class HomeRoutes {
    private static final int HOT_ITEMS = 6;
    private static final int NOTIFICATION_PAGE = 20;
    private static final int DAILY_PAGE = 10;
    private static final int VOTE_BATCH = 10;

    private HomeRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();
        final Json js = s.json();

        // IndexHeaderRequest: data.slide_ads, hot_topics, hot_events, hot_pets ({name, items}).
        s.route("GET", "/api/cms/home", r -> {
            Store.User me = r.user();
            JsonArray ads = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("slide_ads")) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.add("image", js.seedImage(ad.get("image").getAsString()));
                ads.add(ad);
            }
            // Hot pets: the most liked over their posts; hot topics and contests: the most liked and answered.
            final Map<String, Integer> likes = new HashMap<String, Integer>();
            for (Store.Post p : st.posts.values()) {
                if (p.petId != null && st.pets.containsKey(p.petId) && !p.likes.isEmpty()) {
                    likes.merge(p.petId, p.likes.size(), Integer::sum);
                }
            }
            List<Store.Pet> hot = new ArrayList<Store.Pet>();
            for (String id : likes.keySet()) {
                hot.add(st.pets.get(id));
            }
            hot.sort(Comparator.comparing((Store.Pet p) -> -likes.get(p.id)).thenComparing(p -> -p.created));
            JsonArray pets = new JsonArray();
            for (Store.Pet p : hot.subList(0, Math.min(HOT_ITEMS, hot.size()))) {
                Store.User owner = st.users.get(p.ownerId);
                JsonObject pet = js.pet(p);
                pet.addProperty("gender", p.gender == null ? "" : p.gender);
                pet.addProperty("birth_date", p.birthDate);
                pet.addProperty("created", p.created);
                pet.addProperty("can_rename", me != null && me.id.equals(p.ownerId));
                pet.addProperty("description", p.description);
                pet.add("user", Json.obj("identity", p.ownerId, "username", owner == null ? "" : owner.username));
                pet.addProperty("followed", me != null && me.following.contains(p.id));
                pets.add(pet);
            }
            List<Store.Topic> topicList = new ArrayList<Store.Topic>(st.topics.values());
            topicList.sort(Comparator.comparing((Store.Topic t) -> -(t.likes.size() + t.comments.size())).thenComparing(t -> -t.created));
            JsonArray topics = new JsonArray();
            for (Store.Topic t : topicList.subList(0, Math.min(HOT_ITEMS, topicList.size()))) {
                topics.add(GroupRoutes.topic(s, t, me));
            }
            List<JsonObject> eventList = new ArrayList<JsonObject>();
            for (JsonElement e : st.seed.getAsJsonArray("events")) {
                eventList.add(MatchRoutes.event(st, js, e.getAsJsonObject(), me));
            }
            eventList.sort(Comparator.comparing((JsonObject e) -> -(e.get("likes").getAsInt() + e.get("counts").getAsInt())));
            JsonArray events = new JsonArray();
            for (JsonObject e : eventList.subList(0, Math.min(HOT_ITEMS, eventList.size()))) {
                events.add(e);
            }
            return Json.data("slide_ads", ads,
                    "hot_topics", Json.obj("name", "热门话题", "items", topics),
                    "hot_events", Json.obj("name", "热门活动", "items", events),
                    "hot_pets", Json.obj("name", "热门萌宠", "items", pets));
        });

        // GetMessageRequest: type unread (only unread) or all, page 1, 2...; newest first.
        s.route("GET", "/ios/user/notification", r -> {
            Store.User me = r.requireUser();
            boolean unreadOnly = "unread".equals(r.param("type"));
            List<Store.Notification> mine = new ArrayList<Store.Notification>();
            for (Store.Notification n : st.notifications) {
                if (n.userId.equals(me.id) && (n.unread || !unreadOnly) && st.users.containsKey(n.senderId)) {
                    mine.add(n);
                }
            }
            Collections.reverse(mine);
            JsonArray list = new JsonArray();
            for (Store.Notification n : page(mine, r.param("page"), NOTIFICATION_PAGE)) {
                // A post's type says which detail opens it: "_talk" or "_event" is added to what was done.
                Store.Post post = n.item == null ? null : st.posts.get(n.item);
                String type = post == null ? n.type : n.type + ("entry".equals(post.type) ? "_event" : "_talk");
                JsonObject o = Json.obj("identity", n.id, "sender", js.shortUser(st.users.get(n.senderId)), "type", type,
                        "created", String.valueOf(n.created), "item", n.item == null ? "" : n.item, "unread", n.unread);
                Store.Pet pet = n.petId == null ? null : st.pets.get(n.petId);
                if (pet != null) {
                    o.add("pet", js.pet(pet));
                }
                list.add(o);
            }
            return Json.data("notification", list);
        });

        // ReadMessageRequest: marks all the user's notifications read -> data.message "success".
        s.route("POST", "/ios/user/notification/read", r -> {
            Store.User me = r.requireUser();
            for (Store.Notification n : st.notifications) {
                if (n.userId.equals(me.id)) {
                    n.unread = false;
                }
            }
            return Json.data("message", "success");
        });

        // NewEventListRequest: the seed's daily items, page 1, 2...; thumb is {url, width, height}.
        s.route("GET", "/ios/daily/list", r -> {
            List<JsonElement> all = new ArrayList<JsonElement>();
            for (JsonElement e : st.seed.getAsJsonArray("daily")) {
                all.add(e);
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : page(all, r.param("page"), DAILY_PAGE)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.add("thumb", js.seedImage(item.get("thumb").getAsString()).get("origin"));
                items.add(item);
            }
            return Json.data("items", items);
        });

        // CuteOrNotListRequest: a batch of posts, those the user has not voted on first, newest first.
        s.route("GET", "/api/timeline/vote", r -> {
            final Store.User me = r.user();
            List<Store.Post> posts = new ArrayList<Store.Post>(st.posts.values());
            Collections.reverse(posts);
            if (me != null) {
                posts.sort(Comparator.comparing(p -> p.voteUps.contains(me.id) || p.voteDowns.contains(me.id)));
            }
            JsonArray items = new JsonArray();
            for (Store.Post p : posts.subList(0, Math.min(VOTE_BATCH, posts.size()))) {
                items.add(timeLineItem(st, js, p));
            }
            return Json.data("items", items);
        });

        // CuteOrNotVoteRequest: multipart vote_ups=id (cute) or vote_downs=id (not cute); the answer is ignored.
        s.route("POST", "/api/timeline/vote", r -> {
            Store.User me = r.requireUser();
            String up = r.param("vote_ups");
            Store.Post post = st.posts.get(up != null ? up : r.require("vote_downs"));
            if (post == null) {
                throw new Fail("404", "内容不存在");
            }
            post.voteUps.remove(me.id);
            post.voteDowns.remove(me.id);
            (up != null ? post.voteUps : post.voteDowns).add(me.id);
            return Json.data("message", "success");
        });
    }

    /** A post as the timeline requests parse it (type "talk" or "event"). */
    static JsonObject timeLineItem(Store st, Json js, Store.Post p) {
        JsonObject o = Json.obj("identity", p.id, "type", "entry".equals(p.type) ? "event" : "talk",
                "text", p.text == null ? "" : p.text, "created", p.created, "channel", p.type,
                "like_count", p.likes.size(), "comment_count", p.comments.size(),
                "entities", Json.obj("images", js.image(p.image)));
        Store.User user = st.users.get(p.userId);
        if (user != null) {
            o.add("user", js.shortUser(user));
        }
        Store.Pet pet = p.petId == null ? null : st.pets.get(p.petId);
        if (pet != null) {
            o.add("pet", js.pet(pet));
        }
        return o;
    }

    /** Page number page (1-based, absent = 1) of size items. */
    private static <T> List<T> page(List<T> all, String page, int size) {
        int from = (page == null || page.isEmpty() ? 0 : Math.max(0, Integer.parseInt(page) - 1)) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }
}
