// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.dallero.server.ApiServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Group endpoints (request classes in com.model.dallero.request.group, DelGroupReqeust, FavRequest "group"). Groups
 * and slide ads are the seed's "groups" and "slide_ads"; topics, comments, likes and members are what users did.
 */
final class GroupRoutes {
    private static final int PAGE = 20;

    private GroupRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();

        // AllGroupListRequest: page = number of groups already shown, channel=all.
        s.route("GET", "/api/group/list", r -> {
            Store.User me = r.user();
            JsonArray all = st.seed.getAsJsonArray("groups");
            Set<String> members = new LinkedHashSet<String>();
            for (Set<String> m : st.groupMembers.values()) {
                members.addAll(m);
            }
            JsonArray groups = new JsonArray();
            int from = offset(r);
            for (int i = from; i < all.size() && i < from + PAGE; i++) {
                groups.add(group(s, all.get(i).getAsJsonObject(), me));
            }
            return Json.data("groups", groups, "public_group_count", all.size(), "total_member_count", members.size());
        });

        // HotGroupListRequest (channel=hot, page = topics already shown; slide ads on every page) and
        // MyGroupListRequest (channel=commented|published, the session user's topics, no paging).
        s.route("GET", "/api/group/topic/list", r -> {
            String channel = r.require("channel");
            List<Store.Topic> list = new ArrayList<Store.Topic>(st.topics.values());
            if ("hot".equals(channel)) {
                Collections.sort(list, Comparator.comparingInt((Store.Topic t) -> t.likes.size() + t.comments.size())
                        .reversed().thenComparing(NEWEST));
                int from = offset(r);
                list = list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
                JsonArray ads = new JsonArray();
                for (JsonElement e : st.seed.getAsJsonArray("slide_ads")) {
                    JsonObject ad = e.getAsJsonObject().deepCopy();
                    ad.add("image", s.json().seedImage(ad.get("image").getAsString()));
                    ads.add(ad);
                }
                return Json.data("slide_ads", ads, "topics", topics(s, list));
            }
            Store.User me = r.requireUser();
            List<Store.Topic> mine = new ArrayList<Store.Topic>();
            if ("published".equals(channel)) {
                for (Store.Topic t : list) {
                    if (t.userId.equals(me.id)) {
                        mine.add(t);
                    }
                }
                Collections.sort(mine, NEWEST);
            } else if ("commented".equals(channel)) {
                for (Store.Topic t : list) {
                    if (lastCommentOf(t, me) > 0) {
                        mine.add(t);
                    }
                }
                Collections.sort(mine, Comparator.comparingLong((Store.Topic t) -> lastCommentOf(t, me)).reversed());
            } else {
                throw new Fail("400", "未知的 channel " + channel);
            }
            return Json.data("topics", topics(s, mine));
        });

        // GroupDetailRequest: the group and its topics, newest first; cursor = created of the oldest topic shown.
        s.route("GET", "/api/group/([^/]+)/topics", r -> {
            JsonObject g = seedGroup(st, r.group(1));
            String cursor = r.param("cursor");
            List<Store.Topic> list = new ArrayList<Store.Topic>();
            for (Store.Topic t : st.topics.values()) {
                if (t.groupId.equals(r.group(1)) && (cursor == null || cursor.isEmpty() || t.created < Long.parseLong(cursor))) {
                    list.add(t);
                }
            }
            Collections.sort(list, NEWEST);
            list = list.subList(0, Math.min(PAGE, list.size()));
            return Json.data("group", group(s, g, r.user()), "topics", topics(s, list));
        });

        // JoinGroupRequest: success is a data.group.
        s.route("POST", "/api/group/([^/]+)/(join|quit)", r -> {
            Store.User me = r.requireUser();
            JsonObject g = seedGroup(st, r.group(1));
            Set<String> members = members(st, r.group(1));
            if ("join".equals(r.group(2))) {
                members.add(me.id);
            } else {
                members.remove(me.id);
            }
            return Json.data("group", group(s, g, me));
        });

        // PublishGroupItemRequest: form title, content, repo_id (from /ios/upload, optional); members only.
        s.route("POST", "/api/group/([^/]+)/create", r -> {
            Store.User me = r.requireUser();
            seedGroup(st, r.group(1));
            if (!members(st, r.group(1)).contains(me.id)) {
                throw new Fail("403", "请先加入小组");
            }
            Store.Topic t = new Store.Topic();
            t.title = r.require("title");
            t.content = r.require("content");
            t.image = r.param("repo_id");
            if (t.image != null && !st.uploads.containsKey(t.image)) {
                throw new Fail("404", "图片不存在");
            }
            long newest = 0;
            for (Store.Topic other : st.topics.values()) {
                newest = other.groupId.equals(r.group(1)) ? Math.max(newest, other.created) : newest;
            }
            t.id = st.newId();
            t.groupId = r.group(1);
            t.userId = me.id;
            t.created = t.updated = stamp(newest);
            st.topics.put(t.id, t);
            me.active++;
            return Json.data("topic", topic(s, t, me));
        });

        // GroupCommentListRequest: the topic and its comments, oldest first (new ones are added at the end);
        // cursor = created of the last comment shown.
        s.route("GET", "/api/group/topic/([^/]+)/comments", r -> {
            Store.Topic t = topicOf(st, r.group(1));
            String cursor = r.param("cursor");
            JsonArray comments = new JsonArray();
            for (Store.Comment c : t.comments) {
                if (comments.size() < PAGE && (cursor == null || cursor.isEmpty() || c.created > Long.parseLong(cursor))) {
                    comments.add(comment(s, c));
                }
            }
            return Json.data("topic", topic(s, t, r.user()), "comments", comments);
        });

        // GroupCommentRequest: multipart content -> data.comment {text}.
        s.route("POST", "/api/group/topic/([^/]+)/comment", r -> {
            Store.User me = r.requireUser();
            Store.Topic t = topicOf(st, r.group(1));
            Store.Comment c = new Store.Comment();
            c.id = st.newId();
            c.userId = me.id;
            c.text = r.require("content");
            c.created = t.updated = stamp(t.comments.isEmpty() ? 0 : t.comments.get(t.comments.size() - 1).created);
            t.comments.add(c);
            me.active++;
            return Json.data("comment", comment(s, c));
        });

        // FavRequest("group", id): success is a data object.
        s.route("POST", "/api/group/topic/([^/]+)/like", r -> {
            Store.User me = r.requireUser();
            Store.Topic t = topicOf(st, r.group(1));
            if (!t.likes.add(me.id)) {
                throw new Fail("409", "您已经赞过了");
            }
            return Json.data("message", "success", "likers", Json.obj("count", t.likes.size()));
        });

        // DelGroupReqeust: the author deletes the topic; success is data.message.
        s.route("POST", "/api/group/topic/([^/]+)/delete", r -> {
            Store.User me = r.requireUser();
            Store.Topic t = topicOf(st, r.group(1));
            if (!t.userId.equals(me.id)) {
                throw new Fail("403", "只能删除自己的话题");
            }
            st.topics.remove(t.id);
            return Json.data("message", "success");
        });

        // DelGroupCommentReqeust: the author deletes the comment; success is data.message.
        s.route("POST", "/api/group/topic/comment/([^/]+)/delete", r -> {
            Store.User me = r.requireUser();
            for (Store.Topic t : st.topics.values()) {
                for (Store.Comment c : t.comments) {
                    if (c.id.equals(r.group(1))) {
                        if (!c.userId.equals(me.id)) {
                            throw new Fail("403", "只能删除自己的评论");
                        }
                        t.comments.remove(c);
                        return Json.data("message", "success");
                    }
                }
            }
            throw new Fail("404", "评论不存在");
        });
    }

    private static final Comparator<Store.Topic> NEWEST = Comparator.comparingLong((Store.Topic t) -> t.created)
            .thenComparingLong(t -> Long.parseLong(t.id)).reversed();

    /** Now, but after `last`: a cursor (a time in seconds) then names one topic of a group or one comment of a topic. */
    private static long stamp(long last) {
        return Math.max(Store.now(), last + 1);
    }

    private static int offset(Req r) {
        String page = r.param("page");
        return page == null || page.isEmpty() ? 0 : Math.max(0, Integer.parseInt(page));
    }

    private static long lastCommentOf(Store.Topic t, Store.User u) {
        long last = 0;
        for (Store.Comment c : t.comments) {
            if (c.userId.equals(u.id)) {
                last = Math.max(last, c.created);
            }
        }
        return last;
    }

    private static Set<String> members(Store st, String groupId) {
        Set<String> m = st.groupMembers.get(groupId);
        if (m == null) {
            m = new LinkedHashSet<String>();
            st.groupMembers.put(groupId, m);
        }
        return m;
    }

    private static JsonObject seedGroup(Store st, String id) {
        return st.seedItem("groups", id, "小组不存在");
    }

    private static Store.Topic topicOf(Store st, String id) {
        Store.Topic t = st.topics.get(id);
        if (t == null) {
            throw new Fail("404", "话题不存在");
        }
        return t;
    }

    /** A group as the list, the group page and a topic's page read it; its manager is a seed name, not a user. */
    private static JsonObject group(ApiServer s, JsonObject g, Store.User me) {
        String id = g.get("identity").getAsString();
        boolean member = me != null && members(s.store(), id).contains(me.id);
        long updated = g.get("updated").getAsLong();
        int count = 0;
        for (Store.Topic t : s.store().topics.values()) {
            if (t.groupId.equals(id)) {
                count++;
                updated = Math.max(updated, t.updated);
            }
        }
        Store.User manager = new Store.User();
        manager.id = "manager-" + id;
        manager.username = g.get("manager").getAsString();
        manager.created = manager.lastLogin = g.get("created").getAsLong();
        return Json.obj("identity", id, "name", g.get("name"), "description", g.get("description"),
                "summary", g.get("summary"), "image", s.json().seedImage(g.get("image").getAsString()),
                "created", g.get("created"), "updated", updated, "hot", count, "user", s.json().fullUser(manager),
                "is_member", member, "is_applied", member, "self_link", s.url("/api/group/" + id + "/topics"));
    }

    /** A topic as the lists and the topic's page read it; is_liked is the viewer's (false without one). */
    static JsonObject topic(ApiServer s, Store.Topic t, Store.User viewer) {
        JsonObject o = Json.obj("identity", t.id, "title", t.title, "content", t.content, "created", t.created,
                "updated", t.updated, "self_link", s.url("/api/group/topic/" + t.id + "/comments"),
                "user", s.json().fullUser(s.store().users.get(t.userId)));
        if (t.image != null) {
            o.add("image", s.json().image(t.image));
        }
        o.addProperty("is_liked", viewer != null && t.likes.contains(viewer.id));
        o.add("likers", Json.obj("count", t.likes.size()));
        o.add("group", group(s, seedGroup(s.store(), t.groupId), viewer));
        return o;
    }

    private static JsonArray topics(ApiServer s, List<Store.Topic> list) {
        JsonArray a = new JsonArray();
        for (Store.Topic t : list) {
            a.add(topic(s, t, null));
        }
        return a;
    }

    private static JsonObject comment(ApiServer s, Store.Comment c) {
        return Json.obj("identity", c.id, "created", c.created, "text", c.text,
                "user", s.json().fullUser(s.store().users.get(c.userId)));
    }
}
