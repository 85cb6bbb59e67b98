// Stand-in for the app's own backend server: feeds, shops, comments, moods, evaluations, search, map, tags, collects and follows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class Feeds extends Api {
    Feeds(Backend b) {
        super(b);
    }

    @Override
    void routes() {
        b.get("/general/homefeed/public/getBase/", false, r -> {
            JsonArray banners = new JsonArray();
            for (JsonObject x : s.where("banners", x -> sameCity(J.s(x, "cityCode"), r.p("cityCode")))) {
                banners.add(J.pick(x, "path", "id"));
            }
            return J.o("bannerList", banners);
        });
        b.get("/general/homefeed/public/feedList/", false, r -> {
            String type = r.p("type");
            Predicate<JsonObject> f = x -> !over(x);
            if ("1".equals(type)) f = f.and(x -> sameCity(J.s(shop(J.l(x, "shopId")), "cityCode"), r.p("areaCode")));
            if ("2".equals(type)) f = f.and(x -> s.marked("follow", r.uid(), J.l(x, "shopId")));
            if ("4".equals(type)) f = f.and(x -> J.longs(shop(J.l(x, "shopId")), "labels").contains(r.l("labelId")));
            boolean near = "3".equals(type) || "5".equals(type);
            return feedPage(r, f, near);
        });
        b.get("/general/homefeed/public/getShopInfoForFeed/", false, r ->
                feedPage(r, x -> J.l(x, "shopId") == r.l("shopId") && J.i(x, "relationType") != 1 && !over(x), false));
        b.get("/general/homefeed/public/getShopActivityForFeed/", false, r ->
                feedPage(r, x -> J.l(x, "shopId") == r.l("shopId") && (J.i(x, "relationType") == 1 || J.i(x, "showType") == 4) && !over(x), false));
        b.get("/general/homefeed/public/shopexpireList/", false, r ->
                feedPage(r, x -> J.l(x, "shopId") == r.l("shopId") && over(x), false));
        b.get("/general/homefeed/public/getShopInfo/", false, r ->
                shopInfo(need("shops", "shopId", r.l("shopId"), 50810, "店铺不存在"), r));
        b.get("/general/homefeed/public/getShopInfoByUserId", false, r -> {
            JsonObject sh = s.first("shops", x -> J.l(x, "userId") == r.l("userId"));
            if (sh == null) throw fail(50810, "店铺不存在");
            return shopInfo(sh, r);
        });
        b.get("/general/homefeed/followShop/", true, r -> {
            long shopId = need("shops", "shopId", r.l("shopId"), 50810, "店铺不存在").get("shopId").getAsLong();
            s.mark("follow", r.uid(), shopId, "1".equals(r.p("type")));
            return null;
        });

        b.get("/general/homefeed/public/getInfo/", false, r -> {
            JsonObject f = feedOf(r.l("feedId"), r.l("relationId"));
            if (f == null) throw fail(50506, "该内容已不存在");
            return J.o("info", info(f, r.uid()), "listTeam", Orders.openTeams(this, 2, J.l(f, "relationId")),
                    "listRec", recommend(f, J.l(f, "id")), "evaluate", latestEvaluate(J.l(f, "relationId"), r.uid()));
        });
        b.get("/general/homefeed/public/allCollectLisat", false, r -> {
            JsonArray teams = Orders.openTeams(this, 2, r.l("relationId"));
            return J.o("total", teams.size(), "list", teams);
        });
        b.get("/general/homefeed/likes/", true, r -> toggle("feedLike", r, r.l("feedId")));
        b.get("/general/homefeed/collects/", true, r -> toggle("feedCollect", r, r.l("feedId")));
        b.get("/general/homefeed/addShares/", true, r -> {
            s.table("marks").add(J.o("kind", "feedShare", "userId", r.uid(), "target", r.l("feedId"), "shopId", r.l("shopId"),
                    "type", r.p("type"), "createTime", Store.now()));
            return null;
        });

        b.get("/general/homefeed/public/getShopEvaluate", false, r ->
                evaluatePage(r, e -> J.l(e, "shopId") == r.l("shopId")));
        b.get("/general/homefeed/public/getEvaluate", false, r ->
                evaluatePage(r, e -> J.l(e, "relationId") == r.l("id")));
        b.get("/general/homefeed/evaluateLikes", true, r -> toggle("evaluateLike", r, need("evaluations", "id", r.l("id"), 50111, "评价不存在").get("id").getAsLong()));
        b.get("/general/homefeed/public/evaluateInfo", false, r -> {
            JsonObject e = need("evaluations", "id", r.l("id"), 50111, "评价不存在");
            JsonObject out = evaluateView(e, r.uid());
            out.addProperty("evaluateUserId", J.l(e, "userId"));
            out.addProperty("isOver", subjectOver(e) ? 1 : 0);
            return out;
        });
        b.get("/general/homefeed/delEvaluate", true, r -> {
            JsonObject e = need("evaluations", "id", r.l("id"), 50111, "评价不存在");
            if (J.l(e, "userId") != r.uid()) throw fail(50112, "禁止访问");
            e.addProperty("deleted", 1);
            return null;
        });
        b.post("/general/homefeed/addEvaluate", true, this::addEvaluate);
        b.get("/general/personal/getEvaluateList/", true, r -> evaluatePage(r, e -> J.l(e, "userId") == r.uid()));

        b.get("/general/homefeed/public/getcomments/", false, r -> firstLevel(r, 1));
        b.get("/general/homefeed/getMoodcomments/", false, r -> firstLevel(r, 3));
        b.get("/general/homefeed/getEvaluatecomments", false, r -> firstLevel(r, 2));
        b.get("/general/homefeed/public/secondLevelComments/", false, this::secondLevel);
        b.get("/general/homefeed/secondLevelMoodComments/", false, this::secondLevel);
        b.get("/general/homefeed/secondLevelEvaluateComments", false, this::secondLevel);
        b.post("/general/homefeed/addComment/", true, this::addComment);
        b.post("/general/homefeed/addMoodComment/", true, this::addComment);
        b.get("/general/homefeed/commentLikes/", true, r -> toggle("commentLike", r, comment(r.l("commentId"))));
        b.get("/general/homefeed/commentmoodLikes/", true, r -> toggle("commentLike", r, comment(r.l("commentId"))));

        b.get("/general/homefeed/moodAllList/", false, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("moods", m -> J.i(m, "deleted") == 0 && !blacked(r.uid(), 0, J.l(m, "userId"))
                    && (J.l(m, "userId") == r.uid() || J.i(user(J.l(m, "userId")), "isHome") == 1))) {
                rows.add(moodView(m, r.uid()));
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.get("/general/personal/getMoodList/", true, r -> moodPage(r, m -> J.l(m, "userId") == r.uid()));
        b.get("/general/personal/getCollectMoodList/", true, r -> moodPage(r, m -> s.marked("moodCollect", r.uid(), J.l(m, "id"))));
        b.get("/general/homefeed/moodInfo/", false, r -> moodView(mood(r.l("id")), r.uid()));
        b.get("/general/homefeed/moodlikes/", true, r -> toggle("moodLike", r, J.l(mood(r.l("moodId")), "id")));
        b.get("/general/homefeed/moodCollects", true, r -> toggle("moodCollect", r, J.l(mood(r.l("id")), "id")));
        b.post("/general/homefeed/createMood/", true, r -> {
            List<String> imgs = J.strs(r.body, "moodImg");
            boolean video = false;
            for (String i : imgs) video |= i.toLowerCase().endsWith(".mp4");
            long id = s.nextId();
            s.add("moods", J.o("id", id, "userId", r.uid(), "moodContent", r.p("moodContent"), "imgs", imgs,
                    "moodType", video ? 2 : 1, "createTime", Store.now()));
            return J.o("id", id);
        });
        b.get("/general/homefeed/delMood", true, r -> {
            JsonObject m = mood(r.l("id"));
            if (J.l(m, "userId") != r.uid()) throw fail(50112, "禁止访问");
            m.addProperty("deleted", 1);
            return null;
        });

        b.get("/general/homefeed/public/recommendShops", false, r -> {
            List<JsonObject> shops = s.where("shops", x -> !blacked(r.uid(), 1, J.l(x, "shopId")));
            shops.sort(Comparator.comparing((JsonObject x) -> -s.count("follow", J.l(x, "shopId")))
                    .thenComparing(x -> far(x, r.p("lat"), r.p("lon"))));
            JsonArray out = new JsonArray();
            for (JsonObject x : shops.subList(0, Math.min(6, shops.size()))) {
                out.add(J.o("shopId", J.l(x, "shopId"), "shopLogo", J.s(x, "logo"), "shopName", J.s(x, "name")));
            }
            return out;
        });
        b.get("/general/homefeed/public/feedSearchList/", false, this::search);
        b.get("/general/homefeed/public/shopListByMap/", false, r -> {
            String type = r.p("type");
            Predicate<JsonObject> f = x -> !blacked(r.uid(), 1, J.l(x, "shopId"));
            if (!r.p("labelId").isEmpty()) {
                f = f.and(x -> J.longs(x, "labels").contains(r.l("labelId")));
            } else if ("1".equals(type) || "2".equals(type)) {
                f = f.and(x -> s.marked("follow", r.uid(), J.l(x, "shopId")));
            } else {
                f = f.and(x -> far(x, r.p("lat"), r.p("lon")) <= 50000);
            }
            List<JsonObject> shops = s.where("shops", f);
            shops.sort(Comparator.comparing(x -> far(x, r.p("lat"), r.p("lon"))));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : shops) {
                rows.add(J.o("shopId", J.l(x, "shopId"), "shopName", J.s(x, "name"), "shopLogo", J.s(x, "logo"),
                        "latitude", J.s(x, "latitude"), "longitude", J.s(x, "longitude"), "distance", dist(x, r.p("lat"), r.p("lon"))));
            }
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.get("/general/homefeed/public/getTagList/", false, r -> {
            JsonArray typeList = new JsonArray(), tagList = new JsonArray();
            for (JsonObject t : s.table("stockTags")) typeList.add(J.pick(t, "id", "tag", "type", "latitude", "longitude"));
            for (JsonObject t : s.where("userTags", t -> J.l(t, "userId") == r.uid() && r.uid() != 0)) {
                tagList.add(J.pick(t, "id", "name", "address", "latitude", "longitude", "type"));
            }
            return J.o("typeList", typeList, "tagList", tagList);
        });
        b.post("/general/homefeed/saveTag/", true, r -> {
            JsonObject t;
            if (r.p("id").isEmpty()) {
                t = s.add("userTags", J.o("id", s.nextId(), "userId", r.uid(), "createTime", Store.now()));
            } else {
                t = need("userTags", "id", r.l("id"), 50111, "标签不存在");
                if (J.l(t, "userId") != r.uid()) throw fail(50112, "禁止访问");
            }
            for (String k : new String[]{"address", "latitude", "longitude", "name"}) t.addProperty(k, r.p(k));
            t.addProperty("type", r.i("type", 1));
            return J.o("id", J.l(t, "id"));
        });
        b.get("/general/homefeed/delTagById/", true, r -> {
            JsonObject t = need("userTags", "id", r.l("id"), 50111, "标签不存在");
            if (J.l(t, "userId") != r.uid()) throw fail(50112, "禁止访问");
            s.table("userTags").remove(t);
            return null;
        });

        b.get("/general/personal/getCollectList/", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("marks", m -> "feedCollect".equals(J.s(m, "kind")) && J.l(m, "userId") == r.uid())) {
                JsonObject f = feed(J.l(m, "target"));
                if (f == null) continue;
                JsonObject v = feedView(f, r);
                v.add("distances", v.get("distance"));
                v.addProperty("collectTime", J.s(m, "createTime"));
                rows.add(v);
            }
            rows.sort(Comparator.comparing((JsonObject v) -> J.s(v, "collectTime")).reversed());
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.get("/general/personal/getFollowList/", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("marks", m -> "follow".equals(J.s(m, "kind")) && J.l(m, "userId") == r.uid())) {
                JsonObject x = shop(J.l(m, "target"));
                rows.add(J.o("id", J.l(x, "shopId"), "name", J.s(x, "name"), "logo", J.s(x, "logo"), "address", J.s(x, "addressInfo"),
                        "week", J.s(x, "businessWeek"), "time", J.s(x, "businessTime"), "details", J.s(x, "details"),
                        "shopSetMeal", J.i(x, "setMeal"), "shopOldType", J.i(x, "shopOldType"), "createTime", J.s(m, "createTime")));
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
    }

    // ---- feeds and shops ----

    static boolean sameCity(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) return true;
        return a.length() >= 4 && b.length() >= 4 ? a.substring(0, 4).equals(b.substring(0, 4)) : a.equals(b);
    }

    boolean over(JsonObject f) {
        return J.i(f, "isOver") == 1 || (J.i(f, "relationType") == 1 && Store.past(J.s(f, "collageEndTime")));
    }

    Integer dist(JsonObject shop, String lat, String lon) {
        int d = Store.distance(lat, lon, J.s(shop, "latitude"), J.s(shop, "longitude"));
        return d < 0 ? null : d;
    }

    int far(JsonObject shop, String lat, String lon) {
        Integer d = dist(shop, lat, lon);
        return d == null ? Integer.MAX_VALUE : d;
    }

    /** A feed row as HomeAdapter and the collect list read it, for the caller at (lat, lon). */
    JsonObject feedView(JsonObject f, Backend.Req r) {
        long id = J.l(f, "id");
        JsonObject sh = shop(J.l(f, "shopId"));
        JsonObject v = J.pick(f, "id", "relationId", "relationType", "shopId", "feedType", "imgs", "showType", "feedContent", "createTime");
        v.addProperty("shopName", J.s(sh, "name"));
        v.addProperty("logo", J.s(sh, "logo"));
        v.addProperty("shopSetMeal", J.i(sh, "setMeal"));
        v.addProperty("shopOldType", J.i(sh, "shopOldType"));
        v.addProperty("shopAddress", J.s(sh, "addressInfo"));
        v.addProperty("shopDetails", J.s(sh, "details"));
        v.addProperty("openShopTime", J.s(sh, "businessWeek") + " " + J.s(sh, "businessTime"));
        v.addProperty("userType", 1);
        v.addProperty("isOver", over(f) ? 1 : 0);
        v.addProperty("likes", s.count("feedLike", id));
        v.addProperty("likeType", s.marked("feedLike", r.uid(), id) ? 1 : 0);
        v.addProperty("comments", commentCount(1, J.l(f, "relationId")));
        v.addProperty("isFollow", s.marked("follow", r.uid(), J.l(f, "shopId")) ? 1 : 0);
        v.add("distance", J.el(dist(sh, r.p("lat"), r.p("lon"))));
        if (J.i(f, "showType") == 4) {
            JsonObject a = s.find("activities", "id", J.l(f, "mountId"));
            if (a != null) {
                v.addProperty("mountId", J.l(a, "id"));
                v.addProperty("mountImg", J.s(a, "lookView"));
                v.addProperty("mountName", J.s(a, "activityName"));
                v.addProperty("beforePrice", J.i(a, "originalPrice"));
                v.addProperty("nowPrice", J.i(a, "activityPrice"));
            }
        }
        return v;
    }

    private JsonObject feedPage(Backend.Req r, Predicate<JsonObject> filter, boolean nearest) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : s.where("feeds", filter.and(x -> !blacked(r.uid(), 1, J.l(x, "shopId"))))) rows.add(feedView(f, r));
        newestFirst(rows);
        if (nearest) rows.sort(Comparator.comparing(v -> J.has(v, "distance") ? J.i(v, "distance") : Integer.MAX_VALUE));
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    private JsonObject shopInfo(JsonObject sh, Backend.Req r) {
        long shopId = J.l(sh, "shopId");
        JsonObject out = J.pick(sh, "shopId", "userId", "logo", "name", "details", "businessWeek", "businessTime", "addressInfo",
                "phones", "latitude", "longitude", "setMeal");
        out.add("distance", J.el(dist(sh, r.p("lat"), r.p("lon"))));
        out.addProperty("isFollow", s.marked("follow", r.uid(), shopId) ? 1 : 0);
        JsonObject a = Orders.currentActivity(this, shopId);
        if (a != null) {
            out.add("marketGroupActivity", J.pick(a, "id", "lookView", "activityName", "activityNumber", "shopTotal",
                    "activityTotal", "endTime", "activityPrice", "originalPrice"));
        }
        return out;
    }

    private JsonObject info(JsonObject f, long viewer) {
        long id = J.l(f, "id");
        JsonObject sh = shop(J.l(f, "shopId"));
        JsonObject v = J.pick(f, "images", "collageName", "activityBriefly", "collageNum", "userTime", "collageStartTime",
                "collageEndTime", "alonePrice", "collagePrice", "userRule", "relationType", "shopId", "articleTitle", "articleText",
                "messageViewType", "createTime", "isTalk", "price", "deliverType", "stock");
        v.addProperty("id", J.l(f, "relationId"));
        v.addProperty("feedId", id);
        // The screen shows it as "N人正在拼单" (as allCollectLisat's total); stored, it is a team's size.
        if (J.i(f, "relationType") == 1) v.addProperty("collageNum", Orders.openTeams(this, 2, J.l(f, "relationId")).size());
        v.addProperty("activityDetails", J.s(f, "activityDetails"));
        v.addProperty("articleContent", J.s(f, "articleContent"));
        v.addProperty("shopName", J.s(sh, "name"));
        v.addProperty("shopLogo", J.s(sh, "logo"));
        v.addProperty("shopAddress", J.s(sh, "addressInfo"));
        v.add("phones", sh.has("phones") ? sh.get("phones") : new JsonArray());
        v.addProperty("latitude", J.s(sh, "latitude"));
        v.addProperty("longitude", J.s(sh, "longitude"));
        v.addProperty("userId", J.l(sh, "userId"));
        v.addProperty("isOver", over(f) ? 1 : 0);
        v.addProperty("isFollow", s.marked("follow", viewer, J.l(f, "shopId")) ? 1 : 0);
        v.addProperty("likes", s.count("feedLike", id));
        v.addProperty("likeType", s.marked("feedLike", viewer, id) ? 1 : 0);
        v.addProperty("feedCollects", s.count("feedCollect", id));
        v.addProperty("feedCollectType", s.marked("feedCollect", viewer, id) ? 1 : 0);
        v.addProperty("comments", commentCount(1, J.l(f, "relationId")));
        return v;
    }

    /** Other live feeds of the same city, most liked first, as the recommendation rows read them. */
    JsonArray recommend(JsonObject like, long exceptFeedId) {
        String city = J.s(shop(J.l(like, "shopId")), "cityCode");
        List<JsonObject> rows = s.where("feeds", x -> J.l(x, "id") != exceptFeedId && !over(x)
                && sameCity(J.s(shop(J.l(x, "shopId")), "cityCode"), city));
        rows.sort(Comparator.comparing((JsonObject x) -> -s.count("feedLike", J.l(x, "id"))).thenComparing(x -> -J.l(x, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject x : rows.subList(0, Math.min(4, rows.size()))) {
            List<String> imgs = J.strs(x, "imgs");
            int price = J.i(x, J.i(x, "relationType") == 1 ? "collagePrice" : "price");
            out.add(J.o("id", J.l(x, "id"), "relationId", J.l(x, "relationId"), "relationType", J.i(x, "relationType"),
                    "shopId", J.l(x, "shopId"), "img", imgs.isEmpty() ? "" : imgs.get(0), "detils", J.s(x, "feedContent"),
                    "comments", commentCount(1, J.l(x, "relationId")), "price", price, "shopName", J.s(shop(J.l(x, "shopId")), "name")));
        }
        return out;
    }

    private Object toggle(String kind, Backend.Req r, long target) {
        s.mark(kind, r.uid(), target, "1".equals(r.p("type")));
        return null;
    }

    private Object search(Backend.Req r) {
        String word = r.p("word");
        String type = r.p("type");
        String lat = r.p("lat"), lon = r.p("lon");
        int orderBy = r.i("orderBy", 0);
        List<JsonObject> rows = new ArrayList<>();
        if ("2".equals(type)) {
            for (JsonObject x : s.where("shops", x -> !blacked(r.uid(), 1, J.l(x, "shopId"))
                    && matches(word, J.s(x, "name"), J.s(x, "details"), J.s(x, "addressInfo")))) {
                rows.add(J.o("shopId", J.l(x, "shopId"), "logo", J.s(x, "logo"), "shopName", J.s(x, "name"),
                        "distance", dist(x, lat, lon), "shopAddress", J.s(x, "addressInfo"), "shopDetails", J.s(x, "details"),
                        "openShopTime", J.s(x, "businessWeek") + " " + J.s(x, "businessTime"),
                        "createTime", J.s(x, "createTime"), "likes", s.count("follow", J.l(x, "shopId"))));
            }
        } else {
            for (JsonObject f : s.where("feeds", f -> !over(f) && !blacked(r.uid(), 1, J.l(f, "shopId"))
                    && ("1".equals(type) ? J.i(f, "relationType") == 1 || J.i(f, "showType") == 4
                    : !"3".equals(type) || J.i(f, "relationType") != 1)
                    && matches(word, J.s(f, "feedContent"), J.s(f, "collageName"), J.s(f, "articleTitle"), J.s(f, "articleText"),
                    J.s(shop(J.l(f, "shopId")), "name")))) {
                rows.add(feedView(f, r));
            }
        }
        if (orderBy == 1) {
            newestFirst(rows);
        } else if (orderBy == 2) {
            rows.sort(Comparator.comparing(v -> J.has(v, "distance") ? J.i(v, "distance") : Integer.MAX_VALUE));
        } else {
            rows.sort(Comparator.comparing(v -> -J.i(v, "likes")));
        }
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    // ---- moods ----

    private JsonObject mood(long id) {
        return need("moods", "id", id, 50111, "该心情已不存在");
    }

    private JsonObject moodPage(Backend.Req r, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.where("moods", filter.and(m -> J.i(m, "deleted") == 0))) rows.add(moodView(m, r.uid()));
        newestFirst(rows);
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    // ---- comments ----

    private long comment(long id) {
        return J.l(need("comments", "id", id, 50111, "评论不存在"), "id");
    }

    /** The user id of whoever owns what a comment of this type hangs under. */
    private long ownerOf(int commentType, long topId) {
        if (commentType == 3) return J.l(mood(topId), "userId");
        if (commentType == 2) return J.l(need("evaluations", "id", topId, 50111, "评价不存在"), "userId");
        JsonObject f = s.find("feeds", "relationId", topId);
        if (f == null) throw fail(50506, "该内容已不存在");
        return J.l(shop(J.l(f, "shopId")), "userId");
    }

    private Object addComment(Backend.Req r) {
        int type = r.i("commentType", "/general/homefeed/addMoodComment/".equals(r.path) ? 3 : 1);
        long top = r.l("topId");
        ownerOf(type, top);
        boolean reply = "2".equals(r.p("replyType"));
        long from = reply ? r.l("fromId") : 0;
        if (reply) {
            JsonObject parent = need("comments", "id", from, 50111, "评论不存在");
            top = J.l(parent, "topId");
        }
        long target = r.l("userId");
        long id = s.nextId();
        s.add("comments", J.o("id", id, "commentType", type, "topId", top, "replyType", reply ? 2 : 1, "fromId", from,
                "pid", r.l("pid"), "userId", target, "authorId", r.uid(), "content", r.p("content"), "createTime", Store.now()));
        return J.o("id", id);
    }

    private JsonObject commentView(JsonObject c, long viewer) {
        long id = J.l(c, "id");
        JsonObject a = user(J.l(c, "authorId"));
        JsonObject v = J.o("id", id, "topId", J.l(c, "topId"), "replyId", J.l(c, "authorId"), "replyHead", head(a),
                "replyName", nick(a), "userType", userType(J.l(c, "authorId")), "content", J.s(c, "content"),
                "createTime", J.s(c, "createTime"), "likes", s.count("commentLike", id),
                "likeType", s.marked("commentLike", viewer, id) ? 1 : 0);
        if (J.i(c, "replyType") == 1) {
            v.addProperty("secondLevel", s.where("comments", x -> J.l(x, "fromId") == id && J.i(x, "deleted") == 0).size());
        } else {
            JsonObject to = user(J.l(c, "userId"));
            v.addProperty("toId", J.l(c, "userId"));
            v.addProperty("toName", nick(to));
        }
        return v;
    }

    private Object firstLevel(Backend.Req r, int type) {
        long top = r.l("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.where("comments", c -> J.i(c, "commentType") == type && J.l(c, "topId") == top
                && J.i(c, "replyType") == 1 && J.i(c, "deleted") == 0)) {
            rows.add(commentView(c, r.uid()));
        }
        newestFirst(rows);
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    private Object secondLevel(Backend.Req r) {
        long from = r.l("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.where("comments", c -> J.l(c, "fromId") == from && J.i(c, "replyType") == 2 && J.i(c, "deleted") == 0)) {
            rows.add(commentView(c, r.uid()));
        }
        rows.sort(Comparator.comparing(v -> J.s(v, "createTime")));
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    // ---- evaluations ----

    JsonObject evaluateView(JsonObject e, long viewer) {
        long id = J.l(e, "id");
        JsonObject u = user(J.l(e, "userId"));
        JsonObject v = J.pick(e, "id", "feedId", "relationId", "relationType", "shopId", "orderId", "evaluateContent", "createTime",
                "goodsName", "goodsImg", "goodsBriefly", "goodsPrice", "imgType", "imgs");
        boolean anonymous = J.i(e, "subType") == 2;
        v.addProperty("subType", anonymous ? 0 : 1);
        v.addProperty("userType", userType(J.l(e, "userId")) == 2 && J.l(shop(J.l(e, "shopId")), "userId") == J.l(e, "userId") ? 2 : 1);
        v.addProperty("icon", anonymous ? "" : head(u));
        v.addProperty("nickName", anonymous ? "匿名用户" : nick(u));
        v.addProperty("likes", s.count("evaluateLike", id));
        v.addProperty("likeType", s.marked("evaluateLike", viewer, id) ? 1 : 0);
        v.addProperty("comments", commentCount(2, id));
        JsonArray follow = new JsonArray();
        List<JsonObject> later = s.where("evaluations", x -> J.l(x, "parentId") == id && J.i(x, "deleted") == 0);
        later.sort(Comparator.comparing(x -> J.s(x, "createTime")));
        for (JsonObject x : later) follow.add(evaluateView(x, viewer));
        v.add("list", follow);
        return v;
    }

    private JsonObject latestEvaluate(long relationId, long viewer) {
        List<JsonObject> rows = s.where("evaluations", e -> J.l(e, "relationId") == relationId && J.l(e, "parentId") == 0
                && J.i(e, "deleted") == 0);
        newestFirst(rows);
        return rows.isEmpty() ? null : evaluateView(rows.get(0), viewer);
    }

    private Object evaluatePage(Backend.Req r, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.where("evaluations", filter.and(e -> J.l(e, "parentId") == 0 && J.i(e, "deleted") == 0))) {
            rows.add(evaluateView(e, r.uid()));
        }
        newestFirst(rows);
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    private boolean subjectOver(JsonObject e) {
        if (J.i(e, "relationType") == 1) {
            JsonObject a = s.find("activities", "id", J.l(e, "relationId"));
            return a == null || Orders.activityStatus(a) != 1;
        }
        JsonObject f = feedOf(J.l(e, "feedId"), J.l(e, "relationId"));
        return f == null || over(f);
    }

    private Object addEvaluate(Backend.Req r) {
        JsonObject o = Orders.ownOrder(this, r);
        JsonObject d = o.getAsJsonObject("detail");
        int type = r.i("evaluateType", 1);
        JsonObject first = s.first("evaluations", e -> J.l(e, "orderId") == J.l(o, "orderId") && J.l(e, "parentId") == 0
                && J.i(e, "deleted") == 0);
        if (J.i(o, "orderStatus") != 4) throw fail(50206, "订单未完成，暂不能评价");
        if (type == 1 && first != null) throw fail(50111, "该订单已评价");
        if (type == 2 && first == null) throw fail(50111, "请先评价该订单");
        List<String> imgs = J.strs(r.body, "evaluateImg");
        boolean video = false;
        for (String i : imgs) video |= i.toLowerCase().endsWith(".mp4");
        long id = s.nextId();
        s.add("evaluations", J.o("id", id, "userId", r.uid(), "orderId", J.l(o, "orderId"), "detailId", J.l(d, "detailId"),
                "parentId", type == 2 ? J.l(first, "id") : 0, "relationType", J.i(d, "detailType"), "relationId", J.l(d, "subId"),
                "feedId", J.l(d, "feedId"), "shopId", J.l(o, "shopId"), "evaluateContent", r.p("evaluateContent"),
                "imgs", imgs, "imgType", video ? 2 : 1, "subType", r.i("subType", 1), "evaluateType", type,
                "goodsName", J.s(d, "title"), "goodsImg", J.s(d, "cover"), "goodsBriefly", J.s(d, "briefly"),
                "goodsPrice", J.i(d, "unitPrice"), "createTime", Store.now()));
        d.addProperty("isEvaluate", type == 1 ? 1 : 2);
        return J.o("id", id);
    }
}
