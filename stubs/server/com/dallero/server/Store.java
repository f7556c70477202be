// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the server keeps, in memory. Handlers run one at a time while holding this object's lock, so they may
 * read and change the maps and records directly; code outside a handler synchronizes on the store.
 * Ids are strings from one counter; timestamps are Unix seconds.
 */
public class Store {

    public static class User {
        public String id;
        public String email;
        public String password;
        public String username;
        public String description = "";
        /** Repo id of the uploaded avatar, or null. */
        public String avatar;
        /** Avatar URL a social login brought, used while there is no uploaded avatar. */
        public String avatarUrl;
        public long created;
        public long lastLogin;
        /** Activity score (rank, profile); areas that record the user's actions raise it. */
        public int active;
        /** Ids of the pets the user follows. */
        public final Set<String> following = new LinkedHashSet<String>();
        /** Social accounts by provider (weibo, qq, douban2, renren). */
        public final Map<String, Social> social = new LinkedHashMap<String, Social>();
    }

    public static class Social {
        /** Null when bound through /ios/social/bind (which sends no uid) until a social login brings it. */
        public String uid;
        public String token;
    }

    public static class Pet {
        public String id;
        public String ownerId;
        public String nickname;
        /** Repo id of the avatar, or null. */
        public String avatar;
        public long created;
        /** As the owner gave them (PetRequest): kind (猫, 狗...), gender (公, 母, 不清楚), birthday in seconds. */
        public String type;
        public String gender;
        public long birthDate;
        public String description = "";
    }

    /** A pet's talk (type "talk") or a contest entry (type "entry"); timelines, ranks and the game show them. */
    public static class Post {
        public String id;
        public String type;
        public String userId;
        public String petId;
        /** The contest of an entry, else null. */
        public String eventId;
        public String text;
        /** Repo id of the picture. */
        public String image;
        public long created;
        /** Ids of the users who liked it. */
        public final Set<String> likes = new LinkedHashSet<String>();
        public final List<Comment> comments = new ArrayList<Comment>();
        /** Ids of the users who voted it cute / not cute in the game. */
        public final Set<String> voteUps = new LinkedHashSet<String>();
        public final Set<String> voteDowns = new LinkedHashSet<String>();
    }

    public static class Comment {
        public String id;
        public String userId;
        public String text;
        public long created;
    }

    /** A topic of a group (the groups are seed items); its comments are Comment records. */
    public static class Topic {
        public String id;
        public String groupId;
        public String userId;
        public String title;
        public String content;
        /** Repo id of the picture, or null. */
        public String image;
        public long created;
        /** Time of the last change (creation or the last comment). */
        public long updated;
        /** Ids of the users who liked it. */
        public final Set<String> likes = new LinkedHashSet<String>();
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    /** What the message screen lists: userId is told that senderId did type (e.g. a like) on item. */
    public static class Notification {
        public String id;
        public String userId;
        public String senderId;
        public String type;
        public String item;
        public String petId;
        public long created;
        public boolean unread = true;
    }

    /** A shop of the seed ("shops", keyed by identity): who liked it or checked in there, and its reviews. */
    public static class Shop {
        public String id;
        public final Set<String> likes = new LinkedHashSet<String>();
        /** Ids of the users checked in, newest first. */
        public final List<String> checkins = new ArrayList<String>();
        public final List<Review> reviews = new ArrayList<Review>();
    }

    /** A user's review of a shop, with its star rating and the replies under it. */
    public static class Review extends Comment {
        public String shopId;
        public double rating;
        public final List<Comment> replies = new ArrayList<Comment>();
    }

    /** A shared item of the market (seeded from "sharing"). */
    public static class Sharing {
        public String id;
        public String userId;
        public String name;
        public String description;
        public int price;
        public String originUrl;
        /** Name of the seed image. */
        public String image;
        public long created;
        public final Set<String> likes = new LinkedHashSet<String>();
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    /** The seed file as it was read (shops, districts, events, groups, daily items, slide ads, weibo friends). */
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> sessions = new HashMap<String, String>();
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    public final Map<String, Pet> pets = new LinkedHashMap<String, Pet>();
    public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    public final List<Notification> notifications = new ArrayList<Notification>();
    /** Ids of the users who liked each contest (seed "events"), by contest id. */
    public final Map<String, Set<String>> eventLikes = new HashMap<String, Set<String>>();
    public final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    /** Ids of the members of each seed group, by group identity. */
    public final Map<String, Set<String>> groupMembers = new HashMap<String, Set<String>>();
    public final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
    public final Map<String, Sharing> sharings = new LinkedHashMap<String, Sharing>();
    private long lastId;

    public Store(JsonObject seed) {
        this.seed = seed;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The seed record with this identity in the seed list named list; else a "404" answer saying notFound. */
    public JsonObject seedItem(String list, String id, String notFound) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("identity").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.Fail("404", notFound);
    }

    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    public synchronized User addUser(String username) {
        User u = new User();
        u.id = newId();
        u.username = username;
        u.created = u.lastLogin = now();
        users.put(u.id, u);
        return u;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** The user linked to provider with this uid; where either uid is unknown (bind sends none), with this token. */
    public synchronized User userBySocial(String provider, String uid, String token) {
        for (User u : users.values()) {
            Social s = u.social.get(provider);
            if (s != null && (uid != null && s.uid != null ? uid.equals(s.uid) : token != null && token.equals(s.token))) {
                return u;
            }
        }
        return null;
    }

    /** Starts a session for u and returns its token. */
    public synchronized String login(User u) {
        u.lastLogin = now();
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.id);
        return sid;
    }

    public synchronized User sessionUser(String sid) {
        return sid == null || !sessions.containsKey(sid) ? null : users.get(sessions.get(sid));
    }

    public synchronized String addUpload(byte[] bytes) {
        String id = newId();
        uploads.put(id, bytes);
        return id;
    }

    /** Tells userId what senderId did, unless they are the same user. */
    public synchronized void notify(String userId, String senderId, String type, String item, String petId) {
        if (userId.equals(senderId)) {
            return;
        }
        Notification n = new Notification();
        n.id = newId();
        n.userId = userId;
        n.senderId = senderId;
        n.type = type;
        n.item = item;
        n.petId = petId;
        n.created = now();
        notifications.add(n);
    }

    public synchronized List<Pet> petsOf(String userId) {
        List<Pet> list = new ArrayList<Pet>();
        for (Pet p : pets.values()) {
            if (p.ownerId.equals(userId)) {
                list.add(p);
            }
        }
        return list;
    }
}
