// Part of the replacement server for the app's HTTP API (a stand-in, used only by tests and at start time).
package com.dallero.server;

import com.dallero.server.ApiServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shops ("business": list, page, reviews, likes, check-ins) and the market of shared items ("sharing"); request
 * classes in com.model.dallero.request.market. Shops, districts and items come from the seed keys "shops",
 * "districts" and "sharing"; everything users do to them is kept in the store.
 */
final class MarketRoutes {
    private static final int SHOP_PAGE = 10;
    private static final int SHARING_PAGE = 10;

    private MarketRoutes() {
    }

    static void register(ApiServer s) {
        final Store st = s.store();
        final Json js = s.json();
        for (JsonElement e : st.seed.getAsJsonArray("shops")) {
            Store.Shop shop = new Store.Shop();
            shop.id = e.getAsJsonObject().get("identity").getAsString();
            st.shops.put(shop.id, shop);
        }
        for (JsonElement e : st.seed.getAsJsonArray("sharing")) {
            JsonObject o = e.getAsJsonObject();
            Store.Sharing item = new Store.Sharing();
            item.id = st.newId();
            item.userId = seedUser(st, o.get("author").getAsString()).id;
            item.name = o.get("name").getAsString();
            item.description = o.get("description").getAsString();
            item.price = o.get("price").getAsInt();
            item.originUrl = o.get("origin_url").getAsString();
            item.image = o.get("image").getAsString();
            item.created = o.get("created").getAsLong();
            st.sharings.put(item.id, item);
        }

        // ShopListRequest: page (1-based), city, region, category, keyword, sort ("7" nearest, "2" best rated), lat, long.
        s.route("GET", "/api/business/list", r -> {
            final double lat = number(r.param("lat"));
            final double lon = number(r.param("long"));
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : st.seed.getAsJsonArray("shops")) {
                JsonObject o = e.getAsJsonObject();
                if (matches(o.get("city").getAsString(), r.param("city"))
                        && (empty(r.param("region")) || strings(o, "regions").contains(r.param("region")))
                        && (empty(r.param("category")) || strings(o, "categories").contains(r.param("category")))
                        && (empty(r.param("keyword")) || o.get("name").getAsString().contains(r.param("keyword"))
                        || o.get("address").getAsString().contains(r.param("keyword")))) {
                    found.add(o);
                }
            }
            if ("7".equals(r.param("sort")) && lat != 0 && lon != 0) {
                Collections.sort(found, Comparator.comparingDouble(o -> distance(lat, lon, o)));
            } else if ("2".equals(r.param("sort"))) {
                Collections.sort(found, Comparator.comparingDouble(o -> -o.get("avg_rating").getAsDouble()));
            }
            int page = Math.max(1, (int) number(r.param("page")));
            Store.User u = r.user();
            JsonArray list = new JsonArray();
            for (JsonObject o : found.subList(Math.min(found.size(), (page - 1) * SHOP_PAGE),
                    Math.min(found.size(), page * SHOP_PAGE))) {
                Store.Shop shop = st.shops.get(o.get("identity").getAsString());
                list.add(Json.obj("identity", shop.id, "name", o.get("name"), "image_uri", s.url("/files/seed/"
                        + o.get("image").getAsString()), "avg_rating", o.get("avg_rating"), "is_liked",
                        u != null && shop.likes.contains(u.id), "is_checked_in", u != null && shop.checkins.contains(u.id),
                        "regions", o.get("regions"), "categories", o.get("categories"),
                        "geo", Json.obj("coordinates", o.get("coordinates"))));
            }
            return Json.data("businesses", list);
        });

        // RegionRequest: city -> the districts of that city, each with its regions.
        s.route("GET", "/api/business/districts", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("districts")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("city").getAsString().equals(r.param("city"))) {
                    list.add(Json.obj("district_name", o.get("district_name"), "order", o.get("order"),
                            "dianping_district_id", o.get("dianping_district_id"), "regions", o.get("regions")));
                }
            }
            return Json.data("districts", list);
        });

        // ShopDetailRequest: the shop with the users' reviews, the review site's excerpts and the check-in count.
        s.route("GET", "/api/business/([^/]+)/reviews", r -> {
            Store.Shop shop = shop(st, r.group(1));
            JsonObject o = seedShop(st, shop.id);
            Store.User u = r.user();
            JsonArray reviews = new JsonArray();
            for (Store.Review review : shop.reviews) {
                JsonObject one = review(js, st, review);
                one.add("comments", Json.obj("count", review.replies.size()));
                reviews.add(one);
            }
            JsonObject business = Json.obj("name", o.get("name"), "avg_rating", o.get("avg_rating"),
                    "dianping_reviews_count", o.get("dianping_reviews_count"), "address", o.get("address"),
                    "image_uri", s.url("/files/seed/" + o.get("image").getAsString()), "phone", o.get("phone"),
                    "dianping_id", o.get("dianping_id"), "is_liked", u != null && shop.likes.contains(u.id),
                    "is_checked_in", u != null && shop.checkins.contains(u.id),
                    "checkins", Json.obj("count", shop.checkins.size()),
                    "dianping_info", Json.obj("hours", o.get("hours"), "photo_count", o.get("photo_count")),
                    "geo", Json.obj("coordinates", o.get("coordinates")), "dianping_reviews", o.get("dianping_reviews"));
            return Json.data("reviews", reviews, "count", shop.reviews.size(), "business", business);
        });

        // CheckinsRequest: the users checked in, newest first.
        s.route("GET", "/api/business/([^/]+)/checkins", r -> {
            JsonArray list = new JsonArray();
            for (String id : shop(st, r.group(1)).checkins) {
                list.add(js.shortUser(st.users.get(id)));
            }
            return Json.data("checkins", list);
        });

        // LikeEventRequest on the shop: like/unlike (collect) and checkin/uncheckin -> data.message.
        s.route("POST", "/api/business/([^/]+)/(like|unlike|checkin|uncheckin)", r -> {
            Store.User u = r.requireUser();
            Store.Shop shop = shop(st, r.group(1));
            switch (r.group(2)) {
                case "like":
                    shop.likes.add(u.id);
                    return Json.data("message", "收藏成功");
                case "unlike":
                    shop.likes.remove(u.id);
                    return Json.data("message", "已取消收藏");
                case "checkin":
                    if (!shop.checkins.contains(u.id)) {
                        shop.checkins.add(0, u.id);
                    }
                    return Json.data("message", "签到成功");
                default:
                    shop.checkins.remove(u.id);
                    return Json.data("message", "已取消签到");
            }
        });

        // EvaluateShopRequest: form content, rating (0-5) -> data.review.
        s.route("POST", "/api/business/([^/]+)/review", r -> {
            Store.User u = r.requireUser();
            Store.Shop shop = shop(st, r.group(1));
            Store.Review review = new Store.Review();
            review.text = r.require("content").trim();
            review.rating = number(r.param("rating"));
            if (review.rating < 0 || review.rating > 5) {
                throw new Fail("400", "评分应在0到5之间");
            }
            review.id = st.newId();
            review.shopId = shop.id;
            review.userId = u.id;
            review.created = Store.now();
            shop.reviews.add(review);
            return Json.data("review", review(js, st, review));
        });

        // DeleteCommentRequest: only the author deletes a review.
        s.route("POST", "/api/business/review/([^/]+)/delete", r -> {
            Store.User u = r.requireUser();
            Store.Review review = review(st, r.group(1));
            if (!review.userId.equals(u.id)) {
                throw new Fail("403", "只能删除自己的点评");
            }
            st.shops.get(review.shopId).reviews.remove(review);
            return Json.data("message", "删除成功");
        });

        // UnfoldReplyRequest: the replies under a review.
        s.route("GET", "/api/business/review/([^/]+)/comments", r -> {
            JsonArray list = new JsonArray();
            for (Store.Comment c : review(st, r.group(1)).replies) {
                list.add(Json.obj("identity", c.id, "text", c.text, "created", c.created,
                        "user", js.shortUser(st.users.get(c.userId))));
            }
            return Json.data("comments", list);
        });

        // MarketListRequest: newest first; cursor = created of the last item shown.
        s.route("GET", "/ios/sharing/list", r -> {
            List<Store.Sharing> items = new ArrayList<Store.Sharing>(st.sharings.values());
            Collections.sort(items, Comparator.comparingLong(i -> -i.created));
            long cursor = empty(r.param("cursor")) ? Long.MAX_VALUE : (long) number(r.param("cursor"));
            JsonArray list = new JsonArray();
            for (Store.Sharing item : items) {
                if (item.created < cursor && list.size() < SHARING_PAGE) {
                    list.add(Json.obj("identity", item.id, "created", item.created, "name", item.name,
                            "likes_count", item.likes.size(), "image", js.seedImage(item.image)));
                }
            }
            return Json.data("items", list);
        });

        // MarketDetailRequest: the item with its author, likes and comments.
        s.route("GET", "/ios/sharing/([^/]+)", r -> {
            Store.Sharing item = sharing(st, r.group(1));
            Store.User u = r.user();
            Store.User author = st.users.get(item.userId);
            JsonArray comments = new JsonArray();
            for (Store.Comment c : item.comments) {
                comments.add(comment(js, st, c, item.id));
            }
            return Json.data("item", Json.obj("identity", item.id, "created", item.created, "name", item.name,
                    "image", js.seedImage(item.image), "likes_count", item.likes.size(),
                    "user", Json.obj("identity", author.id, "username", author.username), "description", item.description,
                    "price", item.price, "isliked", u != null && item.likes.contains(u.id), "origin_url", item.originUrl,
                    "comments", comments));
        });

        // CommentRequest ("sharing"): multipart text -> data.comment.
        s.route("POST", "/ios/sharing/([^/]+)/comment", r -> {
            Store.User u = r.requireUser();
            Store.Sharing item = sharing(st, r.group(1));
            Store.Comment c = new Store.Comment();
            c.id = st.newId();
            c.userId = u.id;
            c.text = r.require("text");
            c.created = Store.now();
            item.comments.add(c);
            return Json.data("comment", comment(js, st, c, item.id));
        });

        // FavRequest ("sharing"): a data object means liked.
        s.route("POST", "/ios/sharing/([^/]+)/like", r -> {
            Store.User u = r.requireUser();
            Store.Sharing item = sharing(st, r.group(1));
            if (!item.likes.add(u.id)) {
                throw new Fail("409", "已经赞过了");
            }
            return Json.data("message", "success");
        });

        // DelRequest ("market"): only the author deletes an item.
        s.route("POST", "/ios/sharing/([^/]+)/delete", r -> {
            Store.User u = r.requireUser();
            Store.Sharing item = sharing(st, r.group(1));
            if (!item.userId.equals(u.id)) {
                throw new Fail("403", "只能删除自己的分享");
            }
            st.sharings.remove(item.id);
            return Json.data("message", "success");
        });
    }

    private static Store.User seedUser(Store st, String name) {
        for (Store.User u : st.users.values()) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return st.addUser(name);
    }

    private static Store.Shop shop(Store st, String id) {
        Store.Shop shop = st.shops.get(id);
        if (shop == null) {
            throw new Fail("404", "商户不存在");
        }
        return shop;
    }

    private static JsonObject seedShop(Store st, String id) {
        return st.seedItem("shops", id, "商户不存在");
    }

    private static Store.Review review(Store st, String id) {
        for (Store.Shop shop : st.shops.values()) {
            for (Store.Review review : shop.reviews) {
                if (review.id.equals(id)) {
                    return review;
                }
            }
        }
        throw new Fail("404", "点评不存在");
    }

    private static Store.Sharing sharing(Store st, String id) {
        Store.Sharing item = st.sharings.get(id);
        if (item == null) {
            throw new Fail("404", "分享不存在");
        }
        return item;
    }

    private static JsonObject review(Json js, Store st, Store.Review review) {
        return Json.obj("identity", review.id, "text", review.text, "created", review.created, "rating", review.rating,
                "user", js.shortUser(st.users.get(review.userId)));
    }

    private static JsonObject comment(Json js, Store st, Store.Comment c, String itemId) {
        return Json.obj("identity", c.id, "text", c.text, "created", c.created, "feed_id", itemId,
                "user", js.shortUser(st.users.get(c.userId)));
    }

    /** Metres between (lat, lon) and a seed shop's coordinates [lon, lat] (haversine). */
    static double distance(double lat, double lon, JsonObject shop) {
        JsonArray c = shop.getAsJsonArray("coordinates");
        double dLat = Math.toRadians(c.get(1).getAsDouble() - lat);
        double dLon = Math.toRadians(c.get(0).getAsDouble() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(c.get(1).getAsDouble())) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<String>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static boolean matches(String value, String filter) {
        return empty(filter) || value.equals(filter);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double number(String s) {
        try {
            return empty(s) ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail("400", "参数格式不对: " + s);
        }
    }
}
