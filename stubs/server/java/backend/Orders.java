// Stand-in for the app's own backend server: group-buy activities and teams, orders, the billing side (answers unpaid) and refunds.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Orders are records in table "orders" with a nested "delivery" and "detail"; orderStatus 0 unpaid,
 * 1 paid, 2 shipped, 3 closed, 4 completed. No path here marks an order paid: the billing answers
 * stay "unpaid", so only a test may set orderStatus (and payTime/payType) itself. Team membership,
 * the "to share" state and refund states are derived on each read from the orders, teams and
 * consults, so such a change shows everywhere at once.
 */
class Orders extends Api {
    private static final SecureRandom RANDOM = new SecureRandom();

    Orders(Backend b) {
        super(b);
    }

    @Override
    void routes() {
        b.get("/general/activity/public/activityListHot/", false, this::activityList);
        b.get("/general/activity/public/vtivityInfo", false, this::activityInfo);
        b.get("/general/activity/activityReserve/", true, r -> {
            JsonObject a = need("activities", "id", r.l("id"), 50210, "暂无该平台活动");
            boolean on = "1".equals(r.p("type"));
            if (on && s.marked("reserve", r.uid(), J.l(a, "id"))) throw fail(50302, "已预约该活动");
            s.mark("reserve", r.uid(), J.l(a, "id"), on, "cityCode", r.p("cityCode"));
            return null;
        });

        b.get("/general/order/new/marketOrderInfo", true, r -> goods(r.p("type"), r.l("id")));
        b.post("/general/order/new/order/new/itemOrder", true, this::placeOrder);
        b.get("/general/order/new/order/new/getList", true, r -> {
            String status = r.p("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : s.where("orders", o -> J.l(o, "userId") == r.uid() && J.i(o, "deleted") == 0)) {
                JsonObject v = orderView(o);
                if (inTab(v, status) && matches(r.p("search"), J.s(o.getAsJsonObject("detail"), "title"), J.s(v, "shopName"))) rows.add(v);
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.get("/general/order/new/order/new/getInfo", true, r -> orderView(ownOrder(this, r)));
        b.get("/general/order/new/order/new/applyCloseOrder", true, r -> {
            JsonObject o = ownOrder(this, r);
            if (J.i(o, "orderStatus") != 0) throw fail(50111, "该订单状态无法取消");
            close(o, 1, r.p("statusDescribe"));
            orderNotice(o, "订单已取消");
            return null;
        });
        b.get("/general/order/new/order/new/remindDeliverGoods", true, r -> {
            JsonObject o = ownOrder(this, r);
            if (J.i(o, "orderStatus") != 1 || J.i(o, "deliveryType") != 1) throw fail(50111, "该订单无需提醒发货");
            o.addProperty("remindTime", Store.now());
            o.addProperty("remindCount", J.i(o, "remindCount") + 1);
            return null;
        });
        b.get("/general/order/new/order/new/extendDelivery", true, r -> {
            JsonObject o = ownOrder(this, r);
            if (J.i(o, "orderStatus") != 2 || J.i(o, "isExtendDelivery") != 0) throw fail(50111, "该订单无法延长收货");
            o.addProperty("isExtendDelivery", 1);
            if (!J.s(o, "endTime").isEmpty()) o.addProperty("endTime", Store.fmt(Store.millis(J.s(o, "endTime")) + 3 * 86400000L));
            return null;
        });
        b.get("/general/order/new/order/new/confirmReceipt", true, r -> {
            JsonObject o = ownOrder(this, r);
            if (J.i(o, "orderStatus") != 2) throw fail(50111, "该订单无法确认收货");
            o.addProperty("orderStatus", 4);
            o.addProperty("statusDetails", 2);
            o.getAsJsonObject("delivery").addProperty("determineTime", Store.now());
            orderNotice(o, "订单已完成，快去评价吧");
            return null;
        });
        b.get("/general/order/new/order/new/generalDelete", true, r -> {
            JsonObject o = ownOrder(this, r);
            if (J.i(o, "orderStatus") != 3 && J.i(o, "orderStatus") != 4) throw fail(50111, "该订单状态无法删除");
            o.addProperty("deleted", 1);
            return null;
        });
        b.get("/general/order/new/updateAddress", true, r -> {
            JsonObject o = ownOrder(this, r);
            JsonObject d = o.getAsJsonObject("delivery");
            if (J.i(o, "orderStatus") > 1 || J.i(o, "deliveryType") != 1 || J.i(d, "isUpdate") != 0) {
                throw fail(50111, "该订单无法修改地址");
            }
            fillAddress(d, r.uid(), r.l("addressId"));
            d.addProperty("isUpdate", 1);
            orderNotice(o, "收货地址已修改");
            return null;
        });
        b.get("/general/order/new/soonExpireActivity", true, r -> {
            JsonObject best = null;
            for (JsonObject o : s.where("orders", o -> J.l(o, "userId") == r.uid() && J.i(o, "deleted") == 0)) {
                JsonObject v = orderView(o);
                JsonObject d = v.getAsJsonArray("detailList").get(0).getAsJsonObject();
                if (J.i(d, "detailStatus") == 1 && (best == null || J.s(d, "subEndTime").compareTo(J.s(best, "subEndTime")) < 0)) {
                    best = J.pick(d, "detailType", "subId", "feedId", "joinId", "subEndTime", "cover", "title", "payAmount");
                    best.addProperty("perNum", J.i(v.getAsJsonObject("team"), "perNum"));
                    best.addProperty("shopId", J.l(v, "shopId"));
                    best.addProperty("shopLogo", J.s(v, "shopLogo"));
                }
            }
            return best;
        });
        b.get("/general/order/new/orderRecommendList", true, r -> {
            JsonObject o = ownOrder(this, r);
            JsonObject d = o.getAsJsonObject("detail");
            JsonObject f = feedOf(J.l(d, "feedId"), J.l(d, "subId"));
            if (f == null) f = s.first("feeds", x -> J.l(x, "shopId") == J.l(o, "shopId"));
            return f == null ? new JsonArray() : new Feeds(b).recommend(f, J.l(f, "id"));
        });
        b.get("/general/order/new/order/new/orderPay", true, r -> {
            JsonObject o = ownOrder(this, r);
            if (J.i(o, "orderStatus") != 0) throw fail(50213, "订单已支付或已关闭");
            b.log("billing: no payment confirmed for order " + J.l(o, "orderId") + " (payType " + r.p("payType") + "), it stays unpaid");
            throw fail(50601, "支付失败，请重新支付");
        });
        b.get("/general/order/new/getPaymentResults", true, r -> {
            JsonObject o = ownOrder(this, r);
            int st = J.i(o, "orderStatus");
            if (st == 1 || st == 2 || st == 4) return J.o("orderId", J.l(o, "orderId"), "payTime", J.s(o, "payTime"));
            b.log("billing: order " + J.l(o, "orderId") + " is unpaid");
            throw fail(50601, "订单未支付");
        });

        b.get("/general/order/refund/getRefundList", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.where("refunds", f -> J.l(f, "userId") == r.uid() && J.i(f, "deleted") == 0)) {
                JsonObject o = s.order(J.l(f, "orderId"));
                JsonObject d = o.getAsJsonObject("detail");
                JsonObject sh = shop(J.l(o, "shopId"));
                if (!matches(r.p("search"), J.s(d, "title"), J.s(sh, "name"))) continue;
                JsonObject v = J.pick(d, "detailId", "subId", "joinId", "detailType", "title", "briefly", "cover", "unitPrice", "buyNum");
                v.addProperty("refundId", J.l(f, "refundId"));
                v.addProperty("refundStatus", states(latest(f))[0]);
                v.addProperty("payAmount", J.i(f, "refundAmount"));
                v.addProperty("shopId", J.l(sh, "shopId"));
                v.addProperty("shopName", J.s(sh, "name"));
                v.addProperty("shopLogo", J.s(sh, "logo"));
                v.addProperty("createTime", J.s(f, "createTime"));
                rows.add(v);
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.get("/general/order/refund/getRefundInfo", true, r -> {
            JsonObject f = refundOfDetail(r.uid(), r.l("detailId"));
            JsonObject o = s.order(J.l(f, "orderId"));
            JsonObject d = o.getAsJsonObject("detail");
            JsonObject sh = shop(J.l(o, "shopId"));
            JsonObject v = J.pick(f, "refundId", "orderId", "detailId", "refundType", "refundAmount", "createTime", "reason", "refundExplain", "proof");
            v.add("subId", d.get("subId"));
            v.add("feedId", d.get("feedId"));
            v.add("detailType", d.get("detailType"));
            v.add("unitPrice", d.get("unitPrice"));
            v.addProperty("title", J.s(d, "title"));
            v.addProperty("briefly", J.s(d, "briefly"));
            v.addProperty("cover", J.s(d, "cover"));
            v.addProperty("deliveryType", J.i(o, "deliveryType"));
            v.addProperty("payType", J.i(o, "payType"));
            v.addProperty("shopId", J.l(sh, "shopId"));
            v.addProperty("shopName", J.s(sh, "name"));
            v.addProperty("shopLogo", J.s(sh, "logo"));
            v.addProperty("shopIm", "shopkeeper" + J.l(sh, "userId"));
            v.addProperty("refundStatus", states(latest(f))[0]);
            v.add("consult", consultView(latest(f), o));
            return v;
        });
        b.post("/general/order/refund/applyRefund", true, r -> {
            JsonObject o = ownOrder(this, r);
            JsonObject d = o.getAsJsonObject("detail");
            int st = J.i(o, "orderStatus");
            if (st != 1 && st != 2) throw fail(50206, "该订单状态无法申请退款");
            if (J.i(o, "deliveryType") == 0 && !J.s(o.getAsJsonObject("delivery"), "determineTime").isEmpty()) {
                throw fail(50205, "已使用的订单无法申请退款");
            }
            JsonObject old = s.first("refunds", f -> J.l(f, "detailId") == J.l(d, "detailId") && active(latest(f)));
            if (old != null) throw fail(50203, "已申请过退款，请勿重复操作");
            JsonObject f = s.add("refunds", J.o("refundId", s.nextId(), "orderId", J.l(o, "orderId"), "detailId", J.l(d, "detailId"),
                    "userId", r.uid(), "refundAmount", J.i(d, "payAmount"), "createTime", Store.now()));
            fillRefund(f, r);
            consult(f, 0, 0);
            serviceNotice(o, "退款申请已提交，等待商家处理");
            return J.o("refundId", J.l(f, "refundId"));
        });
        b.post("/general/order/refund/updateRefund", true, r -> {
            JsonObject f = ownRefund(r.uid(), r.l("refundId"));
            JsonObject c = latest(f);
            int cs = J.i(c, "consultStatus");
            if (!(cs == 6 || (cs == 0 && J.i(c, "createType") == 0) || (cs == 3 && J.i(c, "createType") == 1))) {
                throw fail(50209, "申请马上结束，已不可操作");
            }
            fillRefund(f, r);
            consult(f, 6, 0);
            serviceNotice(s.order(J.l(f, "orderId")), "退款申请已修改，等待商家处理");
            return null;
        });
        b.get("/general/order/refund/cancelRefund", true, r -> {
            JsonObject f = ownRefund(r.uid(), r.l("refundId"));
            if (!active(latest(f))) throw fail(50209, "申请马上结束，已不可操作");
            consult(f, 5, 0);
            serviceNotice(s.order(J.l(f, "orderId")), "退款已取消");
            return null;
        });
        b.post("/general/order/refund/consentRefund", true, r -> {
            JsonObject f = ownRefund(r.uid(), r.l("refundId"));
            JsonObject c = latest(f);
            if (J.l(c, "consultId") != r.l("consultId") || J.i(c, "consultStatus") != 0 || J.i(c, "createType") != 1) {
                throw fail(50209, "申请马上结束，已不可操作");
            }
            boolean agree = "1".equals(r.p("status"));
            consult(f, agree ? 1 : 3, 0);
            JsonObject o = s.order(J.l(f, "orderId"));
            if (agree) close(o, 0, "退款");
            serviceNotice(o, agree ? "您已同意退款，系统将退款给您" : "您已拒绝退款，交易恢复正常");
            return null;
        });
        b.get("/general/order/refund/generalDelRefund", true, r -> {
            JsonObject f = ownRefund(r.uid(), r.l("refundId"));
            int st = states(latest(f))[0];
            if (st != 4 && st != 5) throw fail(50209, "退款进行中，无法删除");
            f.addProperty("deleted", 1);
            return null;
        });
        b.get("/general/order/refund/getConsultList", true, r -> {
            JsonObject f = refundOfDetail(r.uid(), r.l("detailId"));
            JsonObject o = s.order(J.l(f, "orderId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.where("consults", c -> J.l(c, "refundId") == J.l(f, "refundId"))) rows.add(consultView(c, o));
            rows.sort(Comparator.comparing((JsonObject c) -> -J.l(c, "consultId")));
            JsonObject page = Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
            return new Backend.Reply(Backend.SUCCESS, "成功", page).top("totalPage", page.get("totalPage"));
        });
        b.get("/general/order/refund/logistics", true, r -> {
            JsonObject c = need("consults", "consultId", r.l("consultId"), 50209, "协商记录不存在");
            JsonObject f = ownRefund(r.uid(), J.l(c, "refundId"));
            int cs = J.i(latest(f), "consultStatus");
            if (latest(f) != c || (cs != 7 && cs != 8 && cs != 9)) throw fail(50209, "申请马上结束，已不可操作");
            JsonObject n = consult(f, cs == 7 ? 8 : 9, 0);
            n.addProperty("logisticsNo", r.p("logisticsNo"));
            n.addProperty("logisticsName", r.p("logisticsName"));
            serviceNotice(s.order(J.l(f, "orderId")), "退货物流已提交：" + r.p("logisticsName") + " " + r.p("logisticsNo"));
            return null;
        });
    }

    // ---- group-buy activities and teams ----

    /** 0 not begun, 1 on, 2 ended or sold out. */
    static int activityStatus(JsonObject a) {
        if (!Store.past(J.s(a, "startTime"))) return 0;
        return Store.past(J.s(a, "endTime")) || J.i(a, "activityTotal") <= 0 ? 2 : 1;
    }

    /** The group buy a shop runs now (its card on the shop page), or null. */
    static JsonObject currentActivity(Api api, long shopId) {
        List<JsonObject> on = api.s.where("activities", a -> J.l(a, "shopId") == shopId && activityStatus(a) == 1);
        on.sort(Comparator.comparing(a -> J.s(a, "endTime")));
        return on.isEmpty() ? null : on.get(0);
    }

    /** Members of a team, chief first: the seeded ones, then the users of its orders that are not closed. */
    static List<Long> members(Api api, JsonObject team) {
        Set<Long> ids = new LinkedHashSet<>(J.longs(team, "members"));
        long teamId = J.l(team, "teamId");
        List<JsonObject> orders = api.s.where("orders", o -> J.l(o.getAsJsonObject("detail"), "joinId") == teamId
                && J.i(o, "orderStatus") != 3);
        orders.sort(Comparator.comparing(o -> J.s(o, "createTime")));
        for (JsonObject o : orders) ids.add(J.l(o, "userId"));
        return new ArrayList<>(ids);
    }

    static boolean open(Api api, JsonObject team) {
        List<Long> m = members(api, team);
        return !m.isEmpty() && m.size() < J.i(team, "size") && !Store.past(J.s(team, "closeTime"));
    }

    /** Open teams of an item (detailType 1 group buy, 2 collage) as the team lists read them. */
    static JsonArray openTeams(Api api, int detailType, long subId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : api.s.where("teams", t -> J.i(t, "detailType") == detailType && J.l(t, "subId") == subId && open(api, t))) {
            JsonObject chief = api.user(members(api, t).get(0));
            out.add(J.o("teamId", J.l(t, "teamId"), "nickName", J.s(chief, "nikename"), "icon", J.s(chief, "icon"),
                    "closeTime", J.s(t, "closeTime"), "perNum", J.i(t, "size") - members(api, t).size()));
        }
        return out;
    }

    private Object activityList(Backend.Req r) {
        String type = r.p("type"), lat = r.p("lat"), lon = r.p("lon");
        boolean preview = "2".equals(r.p("dataType"));
        Predicate<JsonObject> f = a -> preview ? activityStatus(a) == 0 : activityStatus(a) != 0 && !Store.past(J.s(a, "endTime"));
        f = f.and(a -> !blacked(r.uid(), 1, J.l(a, "shopId")));
        if ("1".equals(type)) f = f.and(a -> Feeds.sameCity(J.s(shop(J.l(a, "shopId")), "cityCode"), r.p("cityCode")));
        if ("2".equals(type)) f = f.and(a -> s.marked("follow", r.uid(), J.l(a, "shopId")));
        if ("3".equals(type) || "5".equals(type)) f = f.and(a -> far(a, lat, lon) <= 50000);
        if ("4".equals(type)) f = f.and(a -> J.longs(shop(J.l(a, "shopId")), "labels").contains(r.l("labelId")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.where("activities", f)) {
            JsonObject sh = shop(J.l(a, "shopId"));
            JsonObject v = J.pick(a, "id", "lookView", "activityName", "activityNumber", "shopTotal", "activityTotal",
                    "activityPrice", "originalPrice", "startTime", "endTime");
            v.addProperty("shopId", J.l(sh, "shopId"));
            v.addProperty("shopName", J.s(sh, "name"));
            v.addProperty("shopLogo", J.s(sh, "logo"));
            v.addProperty("status", activityStatus(a) == 2 ? 2 : 1); // still on: also before it begins
            v.addProperty("reseverStatus", s.marked("reserve", r.uid(), J.l(a, "id")) ? 1 : 0);
            v.addProperty("distance", far(a, lat, lon));
            rows.add(v);
        }
        if ("1".equals(r.p("orderBy"))) {
            rows.sort(Comparator.comparing(v -> J.i(v, "distance")));
        } else {
            rows.sort(Comparator.comparing((JsonObject v) -> J.s(v, "startTime")).reversed());
        }
        for (JsonObject v : rows) if (J.i(v, "distance") == Integer.MAX_VALUE) v.remove("distance");
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    private int far(JsonObject activity, String lat, String lon) {
        JsonObject sh = shop(J.l(activity, "shopId"));
        int d = Store.distance(lat, lon, J.s(sh, "latitude"), J.s(sh, "longitude"));
        return d < 0 ? Integer.MAX_VALUE : d;
    }

    private Object activityInfo(Backend.Req r) {
        JsonObject a = need("activities", "id", r.l("id"), 50210, "暂无该平台活动");
        long id = J.l(a, "id");
        JsonObject sh = shop(J.l(a, "shopId"));
        int status = activityStatus(a);
        JsonObject v = J.pick(a, "id", "shopId", "images", "activityName", "activityBriefly", "activityPrice", "originalPrice",
                "activityNumber", "activityTotal", "shopTotal", "userRule", "useStartTime", "startTime", "endTime", "userTime", "lookView");
        v.addProperty("activityDetails", J.s(a, "activityDetails"));
        v.addProperty("shopIm", "shopkeeper" + J.l(sh, "userId"));
        v.addProperty("shopName", J.s(sh, "name"));
        v.addProperty("shopLogo", J.s(sh, "logo"));
        v.add("phones", sh.has("phones") ? sh.get("phones") : new JsonArray());
        int d = far(a, r.p("lat"), r.p("lon"));
        if (d != Integer.MAX_VALUE) v.addProperty("distance", d);
        v.addProperty("isBegin", status == 0 ? 0 : 1);
        v.addProperty("isOver", status == 2 ? 1 : 0);
        v.addProperty("reseverStatus", s.marked("reserve", r.uid(), id) ? 1 : 0);
        v.addProperty("reserve", s.count("reserve", id));
        v.addProperty("peopleNums", s.where("teams", t -> J.i(t, "detailType") == 1 && J.l(t, "subId") == id
                && members(this, t).size() >= J.i(t, "size")).size());
        JsonObject team = r.l("teamId") == 0 ? null : s.find("teams", "teamId", r.l("teamId"));
        if (team != null && (J.i(team, "detailType") != 1 || J.l(team, "subId") != id)) team = null;
        if (team == null && r.uid() != 0) {
            team = s.first("teams", t -> J.i(t, "detailType") == 1 && J.l(t, "subId") == id && open(this, t)
                    && members(this, t).contains(r.uid()));
        }
        JsonArray mem = new JsonArray();
        if (team != null) {
            List<Long> ids = members(this, team);
            for (int i = 0; i < ids.size(); i++) {
                mem.add(J.o("userId", ids.get(i), "isChief", i == 0 ? "1" : "0", "icon", J.s(user(ids.get(i)), "icon"),
                        "teamId", J.l(team, "teamId")));
            }
        }
        v.add("listMem", mem);
        if (status == 2) return new Backend.Reply(50304, "该拼团已结束，无法操作", v);
        boolean joinable = team != null && r.l("teamId") == J.l(team, "teamId") && open(this, team);
        return joinable ? new Backend.Reply(20303, "可参与拼团", v) : new Backend.Reply(20302, "可开团", v);
    }

    // ---- orders ----

    /** What an order of this putType is for (1 collage, 2 group buy, 3/4 goods), as the confirm screen reads it. */
    private JsonObject goods(String putType, long id) {
        if ("2".equals(putType)) {
            JsonObject a = need("activities", "id", id, 50210, "暂无该平台活动");
            JsonObject sh = shop(J.l(a, "shopId"));
            JsonObject mount = s.first("feeds", f -> J.i(f, "showType") == 4 && J.l(f, "mountId") == id);
            return J.o("goodsImg", J.s(a, "lookView"), "goodsName", J.s(a, "activityName"), "shopName", J.s(sh, "name"),
                    "shopAddress", J.s(sh, "addressInfo"), "feedId", mount == null ? 0 : J.l(mount, "id"), "delivery", J.i(a, "delivery"),
                    "totalAmount", J.i(a, "originalPrice"), "payAmount", J.i(a, "activityPrice"), "goodsNum", 1);
        }
        JsonObject f = s.find("feeds", "relationId", id);
        if (f == null || ("1".equals(putType) && J.i(f, "relationType") != 1)) throw fail(50505, "暂无可供选商品");
        JsonObject sh = shop(J.l(f, "shopId"));
        List<String> imgs = J.strs(f, "images").isEmpty() ? J.strs(f, "imgs") : J.strs(f, "images");
        boolean collage = J.i(f, "relationType") == 1;
        int deliver = J.i(f, "deliverType");
        return J.o("goodsImg", imgs.isEmpty() ? "" : imgs.get(0),
                "goodsName", collage ? J.s(f, "collageName") : J.s(f, J.s(f, "articleTitle").isEmpty() ? "feedContent" : "articleTitle"),
                "shopName", J.s(sh, "name"), "shopAddress", J.s(sh, "addressInfo"), "feedId", J.l(f, "id"),
                "delivery", collage ? 1 : deliver == 1 ? 1 : deliver == 2 ? 2 : 0,
                "totalAmount", J.i(f, collage ? "alonePrice" : "price"), "payAmount", J.i(f, collage ? "collagePrice" : "price"),
                "goodsNum", 1);
    }

    private Object placeOrder(Backend.Req r) {
        String detailType = r.p("detailType"), joinType = r.p("joinType");
        long subId = r.l("subId");
        int buyNum = Math.max(1, r.i("buyNum", 1));
        int deliveryType = r.i("deliveryType", 0);
        JsonObject stockOf;
        JsonObject detail = J.o("detailId", s.nextId(), "buyNum", buyNum, "detailType", Integer.parseInt("0" + detailType.replaceAll("\\D", "")),
                "subId", subId, "joinType", r.i("joinType", 0), "isEvaluate", 0, "joinId", 0);
        int team = 0;
        long shopId;
        int unit;
        if ("1".equals(detailType)) {
            JsonObject a = need("activities", "id", subId, 50210, "暂无该平台活动");
            int st = activityStatus(a);
            if (st == 0) throw fail(50210, "活动尚未开始");
            if (st == 2) throw fail(50304, "该拼团已结束，无法操作");
            if (J.i(a, "activityTotal") < buyNum) throw fail(50307, "该拼团商品库存不足,无法下单");
            stockOf = a;
            shopId = J.l(a, "shopId");
            unit = J.i(a, "activityPrice");
            team = J.i(a, "activityNumber");
            JsonObject mount = s.first("feeds", f -> J.i(f, "showType") == 4 && J.l(f, "mountId") == subId);
            detail.addProperty("feedId", mount == null ? 0 : J.l(mount, "id"));
            detail.addProperty("title", J.s(a, "activityName"));
            detail.addProperty("briefly", J.s(a, "activityBriefly"));
            detail.addProperty("cover", J.s(a, "lookView"));
            if (!"1".equals(joinType) && !"2".equals(joinType)) throw fail(50308, "拼团规则不足，无法操作");
        } else {
            JsonObject f = s.find("feeds", "relationId", subId);
            if (f == null) throw fail(50506, "该商品已不存在");
            boolean collage = J.i(f, "relationType") == 1;
            if (J.i(f, "isOver") == 1 || (collage && Store.past(J.s(f, "collageEndTime")))) throw fail(50507, "已下架，无法支付");
            if (J.has(f, "stock") && J.i(f, "stock") < buyNum) throw fail(50502, "商品库存不足,无法下单");
            stockOf = J.has(f, "stock") ? f : null;
            shopId = J.l(f, "shopId");
            boolean together = collage && ("1".equals(joinType) || "2".equals(joinType));
            unit = J.i(f, collage ? (together ? "collagePrice" : "alonePrice") : "price");
            team = together ? J.i(f, "collageNum") : 0;
            List<String> imgs = J.strs(f, "images").isEmpty() ? J.strs(f, "imgs") : J.strs(f, "images");
            detail.addProperty("feedId", J.l(f, "id"));
            detail.addProperty("title", collage ? J.s(f, "collageName") : J.s(f, J.s(f, "articleTitle").isEmpty() ? "feedContent" : "articleTitle"));
            detail.addProperty("briefly", collage ? J.s(f, "activityBriefly") : J.s(f, "feedContent"));
            detail.addProperty("cover", imgs.isEmpty() ? "" : imgs.get(0));
        }
        JsonObject delivery = J.o("offlineCode", String.format("%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000)),
                "isUpdate", 0, "determineTime", "");
        if (deliveryType == 1) {
            fillAddress(delivery, r.uid(), r.l("addressId"));
        } else {
            if (r.p("phone").trim().isEmpty()) throw fail(50201, "请填写联系电话");
            delivery.addProperty("receiverName", J.s(r.user, "nikename"));
            delivery.addProperty("phone", r.p("phone"));
            delivery.addProperty("receiverAddress", J.s(shop(shopId), "addressInfo"));
        }
        if (team > 0) detail.addProperty("joinId", joinTeam(r, Integer.parseInt(detailType), subId, team));
        if (stockOf != null) {
            String key = stockOf.has("activityTotal") ? "activityTotal" : "stock";
            stockOf.addProperty(key, J.i(stockOf, key) - buyNum);
        }
        detail.addProperty("unitPrice", unit);
        detail.addProperty("payAmount", unit * buyNum);
        long orderId = s.nextId();
        String now = Store.now();
        String payBy = Store.fmt(System.currentTimeMillis() + 15 * 60000L);
        JsonObject o = J.o("orderId", orderId, "orderNo", now.replaceAll("\\D", "") + orderId, "userId", r.uid(), "shopId", shopId,
                "orderStatus", 0, "statusDetails", 0, "payType", 0, "createTime", now, "payTime", "", "endTime", payBy,
                "totalAmount", unit * buyNum, "payAmount", unit * buyNum, "modifyAmount", 0, "deliveryType", deliveryType,
                "isExtendDelivery", 0, "generalNotes", r.p("generalNotes"), "delivery", delivery, "detail", detail);
        s.add("orders", o);
        orderNotice(o, "订单已提交，请在" + payBy + "前完成支付");
        return orderId + "," + payBy;
    }

    /** Opens (joinType 1) or joins (joinType 2) a team for the new order; returns its id. */
    private long joinTeam(Backend.Req r, int detailType, long subId, int size) {
        long me = r.uid();
        if ("2".equals(r.p("joinType"))) {
            JsonObject t = s.find("teams", "teamId", r.l("joinId"));
            if (t == null || J.i(t, "detailType") != detailType || J.l(t, "subId") != subId || Store.past(J.s(t, "closeTime"))) {
                throw fail(50304, "该拼团已结束，无法操作");
            }
            if (members(this, t).contains(me)) throw new Backend.Fail(20306, "已参加该拼团，请逐条查看");
            if (!open(this, t)) throw fail(50303, "该拼团已成团，无法操作");
            return J.l(t, "teamId");
        }
        JsonObject mine = s.first("teams", t -> J.i(t, "detailType") == detailType && J.l(t, "subId") == subId && open(this, t)
                && members(this, t).get(0) == me);
        if (mine != null) throw fail(50301, "该拼团已存在，无法重复创建");
        long teamId = s.nextId();
        s.add("teams", J.o("teamId", teamId, "detailType", detailType, "subId", subId, "size", size, "chiefId", me,
                "members", new JsonArray(), "createTime", Store.now(), "closeTime", Store.fmt(System.currentTimeMillis() + 86400000L)));
        return teamId;
    }

    private void fillAddress(JsonObject delivery, long userId, long addressId) {
        JsonObject a = s.find("addresses", "id", addressId);
        if (a == null || J.l(a, "userId") != userId) throw fail(50201, "请选择收货地址");
        delivery.addProperty("addressId", addressId);
        delivery.addProperty("receiverName", J.s(a, "name"));
        delivery.addProperty("phone", J.s(a, "phone"));
        delivery.addProperty("receiverAddress", J.s(a, "address") + J.s(a, "addressInfo"));
    }

    static JsonObject ownOrder(Api api, Backend.Req r) {
        JsonObject o = api.s.order(r.l("orderId"));
        if (o == null || J.i(o, "deleted") == 1 || J.l(o, "userId") != r.uid()) throw fail(50212, "订单不存在");
        return o;
    }

    /** Closes an order (statusDetails 1 buyer cancelled, 0 other) and gives back its stock. */
    private void close(JsonObject o, int statusDetails, String reason) {
        if (J.i(o, "orderStatus") == 3) return;
        o.addProperty("orderStatus", 3);
        o.addProperty("statusDetails", statusDetails);
        o.addProperty("statusDescribe", reason);
        JsonObject d = o.getAsJsonObject("detail");
        if (J.i(d, "detailType") == 1) {
            JsonObject a = s.find("activities", "id", J.l(d, "subId"));
            if (a != null) a.addProperty("activityTotal", J.i(a, "activityTotal") + J.i(d, "buyNum"));
        } else {
            JsonObject f = s.find("feeds", "relationId", J.l(d, "subId"));
            if (f != null && J.has(f, "stock")) f.addProperty("stock", J.i(f, "stock") + J.i(d, "buyNum"));
        }
    }

    /** An order as the list, the detail and the badges read it; detailStatus and team are derived here. */
    JsonObject orderView(JsonObject o) {
        JsonObject sh = shop(J.l(o, "shopId"));
        JsonObject v = J.pick(o, "orderId", "orderNo", "shopId", "orderStatus", "statusDetails", "deliveryType", "payType", "payTime",
                "createTime", "endTime", "payAmount", "totalAmount", "modifyAmount", "isExtendDelivery", "generalNotes");
        v.addProperty("shopName", J.s(sh, "name"));
        v.addProperty("shopLogo", J.s(sh, "logo"));
        v.addProperty("shopIm", "shopkeeper" + J.l(sh, "userId"));
        v.add("orderDelivery", o.get("delivery").deepCopy());
        JsonObject d = o.getAsJsonObject("detail").deepCopy();
        d.addProperty("orderId", J.l(o, "orderId"));
        JsonObject team = J.l(d, "joinId") == 0 ? null : s.find("teams", "teamId", J.l(d, "joinId"));
        JsonObject tv = J.o("perNum", 0, "list", new JsonArray());
        int status = 0;
        if (team != null) {
            List<Long> ids = members(this, team);
            for (Long id : ids) tv.getAsJsonArray("list").add(J.o("userId", id, "icon", J.s(user(id), "icon")));
            tv.addProperty("perNum", Math.max(0, J.i(team, "size") - ids.size()));
            d.addProperty("subEndTime", J.s(team, "closeTime"));
            if (J.i(o, "orderStatus") == 1 && ids.size() < J.i(team, "size")) status = 1;
        }
        JsonObject refund = lastRefund(J.l(d, "detailId"));
        if (refund != null) status = states(latest(refund))[1];
        d.addProperty("detailStatus", status);
        JsonArray list = new JsonArray();
        list.add(d);
        v.add("detailList", list);
        v.add("team", tv);
        return v;
    }

    private JsonObject lastRefund(long detailId) {
        JsonObject last = null;
        for (JsonObject f : s.where("refunds", f -> J.l(f, "detailId") == detailId)) {
            if (last == null || J.l(f, "refundId") > J.l(last, "refundId")) last = f;
        }
        return last;
    }

    private static boolean inTab(JsonObject v, String tab) {
        int st = J.i(v, "orderStatus"), ds = J.i(v.getAsJsonArray("detailList").get(0).getAsJsonObject(), "detailStatus");
        int del = J.i(v, "deliveryType");
        switch (tab) {
            case "1": return st == 0;
            case "2": return st == 1 && ds == 1;
            case "3": return st == 1 && ds != 1 && del == 1;
            case "4": return st == 1 && ds != 1 && del == 0;
            case "5": return st == 2;
            case "7": return st == 4 && J.i(v.getAsJsonArray("detailList").get(0).getAsJsonObject(), "isEvaluate") == 0;
            default: return true;
        }
    }

    /** The six badge counts of the "my" page: to pay, share, deliver, use, receive, and refunds under way. */
    static int[] badges(Api api, long userId) {
        Orders self = api instanceof Orders ? (Orders) api : new Orders(api.b);
        int[] n = new int[6];
        for (JsonObject o : api.s.where("orders", o -> J.l(o, "userId") == userId && J.i(o, "deleted") == 0)) {
            JsonObject v = self.orderView(o);
            for (int i = 1; i <= 5; i++) if (inTab(v, "" + i)) n[i - 1]++;
        }
        for (JsonObject f : api.s.where("refunds", f -> J.l(f, "userId") == userId && J.i(f, "deleted") == 0)) {
            if (active(self.latest(f))) n[5]++;
        }
        return n;
    }

    private void orderNotice(JsonObject o, String title) {
        JsonObject d = o.getAsJsonObject("detail");
        JsonObject sh = shop(J.l(o, "shopId"));
        notice(J.l(o, "userId"), "order", "title", title, "orderId", J.l(o, "orderId"), "shopLogo", J.s(sh, "logo"),
                "shopName", J.s(sh, "name"), "cover", J.s(d, "cover"), "activityName", J.s(d, "title"), "briefly", J.s(d, "briefly"));
    }

    private void serviceNotice(JsonObject o, String title) {
        JsonObject d = o.getAsJsonObject("detail");
        JsonObject sh = shop(J.l(o, "shopId"));
        notice(J.l(o, "userId"), "service", "title", title, "orderId", J.l(o, "orderId"), "shopLogo", J.s(sh, "logo"),
                "shopName", J.s(sh, "name"), "cover", J.s(d, "cover"), "activityName", J.s(d, "title"), "briefly", J.s(d, "briefly"));
    }

    // ---- refunds: a refund and its consults (the negotiation steps); the newest consult gives the state ----

    JsonObject latest(JsonObject refund) {
        JsonObject last = null;
        for (JsonObject c : s.where("consults", c -> J.l(c, "refundId") == J.l(refund, "refundId"))) {
            if (last == null || J.l(c, "consultId") > J.l(last, "consultId")) last = c;
        }
        return last == null ? new JsonObject() : last;
    }

    /** {refundStatus 1..6, the order detail's detailStatus 2..5} for a consult state. */
    static int[] states(JsonObject c) {
        int cs = J.i(c, "consultStatus");
        switch (cs) {
            case 0: return J.i(c, "createType") == 1 ? new int[]{2, 2} : new int[]{1, 2};
            case 1: case 2: return new int[]{5, 3};
            case 4: case 5: return new int[]{4, 4};
            case 3: return J.i(c, "createType") == 1 ? new int[]{2, 2} : new int[]{4, 4};
            case 7: case 10: case 11: return new int[]{2, 2};
            case 12: return new int[]{6, 5};
            default: return new int[]{1, 2};
        }
    }

    static boolean active(JsonObject c) {
        int st = states(c)[0];
        return st != 4 && st != 5;
    }

    private JsonObject ownRefund(long userId, long refundId) {
        JsonObject f = s.find("refunds", "refundId", refundId);
        if (f == null || J.l(f, "userId") != userId) throw fail(50202, "退款不存在");
        return f;
    }

    private JsonObject refundOfDetail(long userId, long detailId) {
        JsonObject f = lastRefund(detailId);
        if (f == null || J.l(f, "userId") != userId) throw fail(50202, "退款不存在");
        return f;
    }

    private void fillRefund(JsonObject f, Backend.Req r) {
        f.addProperty("refundType", r.i("refundType", 0));
        if (J.has(r.body, "refundWay")) f.addProperty("refundWay", r.i("refundWay", 0));
        for (String k : new String[]{"reason", "refundExplain", "proof"}) f.addProperty(k, r.p(k));
    }

    /** Adds the next negotiation step (createType 0 buyer, 1 shop, 2 system) and returns it. */
    JsonObject consult(JsonObject f, int consultStatus, int createType) {
        return s.add("consults", J.o("consultId", s.nextId(), "refundId", J.l(f, "refundId"), "consultStatus", consultStatus,
                "createType", createType, "refundType", J.i(f, "refundType"), "refundWay", J.i(f, "refundWay"),
                "reason", J.s(f, "reason"), "refundExplain", J.s(f, "refundExplain"), "proof", J.s(f, "proof"),
                "refundAmount", J.i(f, "refundAmount"), "createTime", Store.now()));
    }

    private JsonObject consultView(JsonObject c, JsonObject o) {
        JsonObject v = J.pick(c, "consultId", "consultStatus", "createType", "refundType", "reason", "refundExplain", "proof",
                "refundAmount", "createTime");
        v.addProperty("payType", J.i(o, "payType"));
        v.addProperty("logisticsNo", J.s(c, "logisticsNo"));
        v.addProperty("logisticsName", J.s(c, "logisticsName"));
        JsonObject sh = shop(J.l(o, "shopId"));
        List<String> phones = J.strs(sh, "phones");
        v.addProperty("receiverName", J.has(c, "receiverName") ? J.s(c, "receiverName") : J.s(sh, "name"));
        v.addProperty("receiverPhone", J.has(c, "receiverPhone") ? J.s(c, "receiverPhone") : phones.isEmpty() ? "" : phones.get(0));
        v.addProperty("receiverAddress", J.has(c, "receiverAddress") ? J.s(c, "receiverAddress") : J.s(sh, "addressInfo"));
        return v;
    }

    /** A complaint on a refund (feedback of subType 5) calls in the platform's customer service. */
    static void complain(Api api, long userId, long refundId, String content, String proof) {
        Orders self = new Orders(api.b);
        JsonObject f = self.ownRefund(userId, refundId);
        if (!active(self.latest(f))) throw fail(50209, "申请马上结束，已不可操作");
        JsonObject c = self.consult(f, 12, 2);
        c.addProperty("reason", "买家投诉");
        c.addProperty("refundExplain", content);
        c.addProperty("proof", proof);
        self.serviceNotice(api.s.order(J.l(f, "orderId")), "投诉已受理，客服正在介入");
    }
}
