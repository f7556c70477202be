// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.dallero.server.ApiServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pets (add, page, edit, avatar, follow, timelines, followers), publishing a talk or a contest
 * entry, and the weekly ranks (request classes in com.model.dallero.request.pet and .match).
 */
final class PetRoutes {
    private static final long WEEK = 7 * 24 * 3600;

    private PetRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();
        final Json js = s.json();

        // PetRequest: data.pet, as the session user sees it (followed, can_rename).
        s.route("GET", "/ios/pet/([^/]+)", r -> Json.data("pet", pet(st, js, r, pet(st, r.group(1)))));

        // UpLoadPetImageRequest: multipart birth_date, gender, name, repo_id, type, intro? -> data.pet.
        s.route("POST", "/ios/pet/add", r -> {
            Store.User u = r.requireUser();
            Store.Pet p = new Store.Pet();
            p.nickname = r.require("name");
            p.type = r.require("type");
            p.avatar = upload(st, r);
            p.gender = r.param("gender");
            p.birthDate = r.param("birth_date") == null ? 0 : Long.parseLong(r.param("birth_date"));
            p.description = r.param("intro") == null ? "" : r.param("intro");
            p.id = st.newId();
            p.ownerId = u.id;
            p.created = Store.now();
            st.pets.put(p.id, p);
            return Json.data("pet", pet(st, js, r, p));
        });

        // UploadPetInfoRequest: form name, description; it reads a top-level "pet".
        s.route("POST", "/ios/pet/([^/]+)/info/edit", r -> {
            Store.Pet p = own(st, r);
            p.nickname = r.require("name");
            p.description = r.param("description") == null ? "" : r.param("description");
            JsonObject answer = Json.data("pet", pet(st, js, r, p));
            answer.add("pet", pet(st, js, r, p));
            return answer;
        });

        // ModifyPetImageRequest: multipart repo_id -> data.avatar.
        s.route("POST", "/ios/pet/([^/]+)/avatar/update", r -> {
            Store.Pet p = own(st, r);
            p.avatar = upload(st, r);
            return Json.data("avatar", js.image(p.avatar));
        });

        // FollowPetRequest: success is a non-empty data.message.
        s.route("POST", "/api/pet/([^/]+)/follow", r -> {
            r.requireUser().following.add(pet(st, r.group(1)).id);
            return Json.data("message", "关注成功");
        });
        s.route("POST", "/api/pet/([^/]+)/unfollow", r -> {
            r.requireUser().following.remove(pet(st, r.group(1)).id);
            return Json.data("message", "取消关注成功");
        });

        // PetHomeListRequest: data.feeds, all of the pet's posts or only its entries / talks.
        s.route("GET", "/ios/pet/([^/]+)/timeline(/event|/talk)?", r -> {
            final String petId = pet(st, r.group(1)).id;
            final String only = r.group(2) == null ? null : "/talk".equals(r.group(2)) ? "talk" : "entry";
            JsonArray feeds = new JsonArray();
            for (Store.Post p : TimelineRoutes.posts(st, r, p -> p.petId.equals(petId) && (only == null || only.equals(p.type)))) {
                feeds.add(TimelineRoutes.item(st, js, p));
            }
            return Json.data("feeds", feeds);
        });

        // PetFollowListRequest: page (1-based), pagination -> data.followers.
        s.route("GET", "/ios/pet/([^/]+)/followers", r -> {
            List<String> ids = new ArrayList<String>();
            for (Store.User u : followers(st, pet(st, r.group(1)))) {
                ids.add(u.id);
            }
            JsonArray list = new JsonArray();
            for (String id : TimelineRoutes.page(ids, r)) {
                list.add(js.shortUser(st.users.get(id)));
            }
            return Json.data("followers", list);
        });

        // UpLoadPetTalkRequest: multipart text, repo_id, pet_id, sns; success is a body containing "talk".
        s.route("POST", "/ios/talk/create", r -> Json.data("talk", publish(st, js, r, "talk", null)));

        // UpLoadEventRequest: the same for a contest; success is a body containing "entry".
        s.route("POST", "/ios/event/([^/]+)/join", r -> {
            String eventId = MatchRoutes.event(st, r.group(1)).get("identity").getAsString();
            return Json.data("entry", publish(st, js, r, "entry", eventId));
        });

        // CampionLIstRequest: channel=user -> data.users by activity; channel=pet -> data.pets by this week's
        // posts, likes and comments, and data.last_champion, the top pet of the week before.
        s.route("GET", "/api/rank", r -> {
            JsonArray list = new JsonArray();
            if ("user".equals(r.param("channel"))) {
                List<Store.User> users = new ArrayList<Store.User>(st.users.values());
                users.removeIf(u -> u.active <= 0);
                users.sort((a, b) -> b.active - a.active);
                for (Store.User u : users.subList(0, Math.min(20, users.size()))) {
                    JsonObject o = js.shortUser(u);
                    o.addProperty("active", u.active);
                    list.add(o);
                }
                return Json.data("users", list);
            }
            final long now = Store.now();
            List<Store.Pet> pets = ranked(st, now);
            for (Store.Pet p : pets.subList(0, Math.min(20, pets.size()))) {
                list.add(rankPet(st, js, p, index(st, p, now)));
            }
            JsonObject data = Json.obj("pets", list);
            List<Store.Pet> lastWeek = ranked(st, now - WEEK);
            if (!lastWeek.isEmpty()) {
                data.add("last_champion", rankPet(st, js, lastWeek.get(0), index(st, lastWeek.get(0), now - WEEK)));
            }
            return Json.obj("data", data);
        });
    }

    static Store.Pet pet(Store st, String id) {
        Store.Pet p = st.pets.get(id);
        if (p == null) {
            throw new Fail("404", "宠物不存在");
        }
        return p;
    }

    /** The pet of the path, which must be the session user's. */
    private static Store.Pet own(Store st, Req r) {
        Store.Pet p = pet(st, r.group(1));
        if (!p.ownerId.equals(r.requireUser().id)) {
            throw new Fail("403", "只能修改自己的宠物");
        }
        return p;
    }

    private static String upload(Store st, Req r) {
        String repoId = r.require("repo_id");
        if (!st.uploads.containsKey(repoId)) {
            throw new Fail("404", "图片不存在");
        }
        return repoId;
    }

    private static List<Store.User> followers(Store st, Store.Pet p) {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : st.users.values()) {
            if (u.following.contains(p.id)) {
                list.add(u);
            }
        }
        return list;
    }

    /** The pet's activity in the week before `end`: each post counts one, plus its likes and comments. */
    private static int index(Store st, Store.Pet p, long end) {
        int index = 0;
        for (Store.Post post : st.posts.values()) {
            if (post.petId.equals(p.id) && post.created <= end && post.created > end - WEEK) {
                index += 1 + post.likes.size() + post.comments.size();
            }
        }
        return index;
    }

    /** Pets with activity in the week before `end`, most active first. */
    private static List<Store.Pet> ranked(Store st, long end) {
        List<Store.Pet> pets = new ArrayList<Store.Pet>(st.pets.values());
        pets.removeIf(p -> index(st, p, end) <= 0);
        pets.sort((a, b) -> index(st, b, end) - index(st, a, end));
        return pets;
    }

    private static JsonObject rankPet(Store st, Json js, Store.Pet p, int index) {
        JsonObject o = js.pet(p);
        o.add("active", Json.obj("index", index));
        o.add("user", Json.obj("username", st.users.get(p.ownerId).username));
        return o;
    }

    private static JsonObject pet(Store st, Json js, Req r, Store.Pet p) {
        Store.User viewer = r.user();
        Store.User owner = st.users.get(p.ownerId);
        JsonObject o = js.pet(p);
        o.addProperty("type", p.type);
        o.addProperty("gender", p.gender == null ? "" : p.gender);
        o.addProperty("birth_date", p.birthDate);
        o.addProperty("created", p.created);
        o.addProperty("description", p.description);
        o.addProperty("can_rename", viewer == owner);
        o.add("user", Json.obj("identity", owner.id, "username", owner.username));
        o.addProperty("followed", viewer != null && viewer.following.contains(p.id));
        o.add("active_index", Json.obj("index", index(st, p, Store.now())));
        o.add("followers", Json.obj("number", followers(st, p).size()));
        return o;
    }

    /** Creates a talk or an entry of one of the session user's pets, with an uploaded picture. */
    private static JsonObject publish(Store st, Json js, Req r, String type, String eventId) {
        Store.User u = r.requireUser();
        Store.Pet pet = pet(st, r.require("pet_id"));
        if (!pet.ownerId.equals(u.id)) {
            throw new Fail("403", "只能用自己的宠物发布");
        }
        Store.Post p = new Store.Post();
        p.text = r.require("text");
        p.image = upload(st, r);
        p.id = st.newId();
        p.type = type;
        p.userId = u.id;
        p.petId = pet.id;
        p.eventId = eventId;
        p.created = Store.now();
        st.posts.put(p.id, p);
        u.active++;
        return TimelineRoutes.item(st, js, p);
    }
}
