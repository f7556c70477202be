// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Builds answers: the envelope (static) and the shared shapes of images, users and pets (bound to a server). */
public final class Json {
    private static final int DEFAULT_SIZE = 600;
    private final ApiServer server;

    Json(ApiServer server) {
        this.server = server;
    }

    /** {"k1":v1,"k2":v2,...}; a value is a JsonElement or anything Gson maps (String, Number, Boolean, List...); null values are left out. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : ApiServer.GSON.toJsonTree(v));
        }
        return o;
    }

    /** Success envelope {"data":{...}}. */
    public static JsonObject data(Object... keysAndValues) {
        return obj("data", obj(keysAndValues));
    }

    /** Failure envelope {"errors":[{"code","message"}]}. */
    public static JsonObject errors(String code, String message) {
        JsonArray list = new JsonArray();
        list.add(obj("code", code, "message", message));
        return obj("errors", list);
    }

    /** Image object of an upload: {"origin":{url,width,height},"thumb":{same}}; the placeholder if repoId is unknown. */
    public JsonObject image(String repoId) {
        byte[] bytes = repoId == null ? null : server.store().uploads.get(repoId);
        if (bytes == null) {
            return seedImage("placeholder.png");
        }
        int[] size = size(bytes);
        return image(server.url("/files/" + repoId), size[0], size[1]);
    }

    /** Image object of the placeholder PNG, served at /files/seed/{name} (seed items name their own). */
    public JsonObject seedImage(String name) {
        int[] size = size(server.placeholder);
        return image(server.url("/files/seed/" + name), size[0], size[1]);
    }

    public static JsonObject image(String url, int width, int height) {
        JsonObject one = obj("url", url, "width", width, "height", height);
        return obj("origin", one, "thumb", one);
    }

    /** What LoginParseUtils.getUser reads (without email/new_register, which only the account answers add). */
    public JsonObject fullUser(Store.User u) {
        JsonArray pets = new JsonArray();
        for (Store.Pet p : server.store().petsOf(u.id)) {
            pets.add(pet(p));
        }
        return obj("identity", u.id, "username", u.username, "avatar", avatar(u), "created", u.created,
                "last_login", u.lastLogin, "description", u.description, "pets", pets);
    }

    /** {identity, username, avatar}. */
    public JsonObject shortUser(Store.User u) {
        return obj("identity", u.id, "username", u.username, "avatar", avatar(u));
    }

    /** {identity, nickname, avatar}. */
    public JsonObject pet(Store.Pet p) {
        return obj("identity", p.id, "nickname", p.nickname, "avatar", image(p.avatar));
    }

    public JsonObject avatar(Store.User u) {
        if (u.avatar == null && u.avatarUrl != null) {
            return image(u.avatarUrl, DEFAULT_SIZE, DEFAULT_SIZE);
        }
        return image(u.avatar);
    }

    /** Width and height of PNG or JPEG bytes, else DEFAULT_SIZE square. */
    static int[] size(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return new int[] {be(b, 16, 4), be(b, 20, 4)};
        }
        for (int i = 2; b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && i + 9 < b.length; ) {
            int marker = b[i + 1] & 0xff;
            if ((b[i] & 0xff) != 0xFF) {
                break;
            }
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                return new int[] {be(b, i + 7, 2), be(b, i + 5, 2)};
            }
            i += 2 + be(b, i + 2, 2);
        }
        return new int[] {DEFAULT_SIZE, DEFAULT_SIZE};
    }

    private static int be(byte[] b, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = v << 8 | (b[at + i] & 0xff);
        }
        return v;
    }
}
