// Stand-in for the app's own backend server: SMS codes, login, profile, addresses, blacklist, IM look-ups, notices, reports and the upload policy.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class Accounts extends Api {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PRIVACY = {"isHome", "isAddFriend", "isRecommendFriend", "isPhoneSearch", "isUsernameSearch"};
    private static final String[][] THIRD = {{"1", "qqOpenId", "qqName"}, {"2", "wxOpenId", "wxName"}, {"3", "wbOpenId", "wbName"}};

    Accounts(Backend b) {
        super(b);
    }

    @Override
    void routes() {
        b.get("/general/sms/code", false, this::smsCode);
        b.post("/general/login/generalSignInOrUp/", false, r -> {
            String phone = r.p("phone");
            useCode(phone, 1, r.p("phoneCode"));
            JsonObject u = byPhone(phone);
            boolean created = u == null;
            return login(created ? register(phone) : u, created);
        });
        b.post("/general/login/generalLoginToPwd/", false, r -> {
            String account = r.p("account");
            JsonObject u = s.first("users", x -> live(x) && (account.equals(J.s(x, "phone")) || account.equals(J.s(x, "username"))));
            if (u == null) return new Backend.Reply(50106, "用户不存在", null);
            if (J.s(u, "password").isEmpty() || !J.s(u, "password").equals(r.p("password"))) throw fail(50109, "密码错误");
            return login(u, false);
        });
        b.post("/general/login/loginToTripartite", false, r -> {
            String[] t = third(r.p("type"));
            String openId = r.p("openId");
            JsonObject u = openId.isEmpty() ? null : s.first("users", x -> live(x) && openId.equals(J.s(x, t[1])));
            return u == null ? new Backend.Reply(50106, "用户不存在", null) : login(u, false);
        });
        b.post("/general/login/registerToTripartite/", false, r -> {
            String[] t = third(r.p("type"));
            String phone = r.p("phone");
            useCode(phone, 2, r.p("phoneCode"));
            JsonObject u = byPhone(phone);
            boolean created = u == null;
            if (created) u = register(phone);
            bindThird(u, t, r.p("openId"));
            return login(u, created);
        });
        b.post("/general/login/resetPwd/", false, r -> {
            JsonObject u = byPhone(r.p("phone"));
            if (u == null) throw fail(50110, "手机账号不存在");
            useCode(r.p("phone"), 3, r.p("phoneCode"));
            u.addProperty("password", r.p("password"));
            return null;
        });
        b.get("/general/personal/signOut", true, r -> {
            s.table("tokens").removeIf(t -> r.token.equals(J.s(t, "token")));
            return null;
        });
        b.get("/general/personal/getCacheInfo/", true, r -> cacheInfo(r.user));
        b.post("/general/personal/updateInfo/", true, r -> {
            for (String k : new String[]{"sex", "birthDate", "icon", "nikename"}) {
                if (J.has(r.body, k)) r.user.add(k, r.body.get(k));
            }
            for (String k : PRIVACY) if (J.has(r.body, k)) r.user.addProperty(k, J.i(r.body, k));
            if (J.has(r.body, "sex")) r.user.addProperty("sex", J.i(r.body, "sex"));
            return null;
        });
        b.post("/general/personal/updateOpenId/", true, r -> {
            String[] t = third(r.p("type"));
            if ("1".equals(r.p("status"))) {
                bindThird(r.user, t, r.p("openId"));
            } else {
                r.user.addProperty(t[1], "");
                r.user.addProperty(t[2], "");
            }
            return null;
        });
        b.post("/general/personal/updatePhone/", true, r -> {
            String phone = r.p("phone");
            JsonObject other = byPhone(phone);
            if (other != null && other != r.user) throw fail(50107, "该手机号已注册");
            useCode(phone, 5, r.p("code"));
            r.user.addProperty("phone", phone);
            return null;
        });
        b.post("/general/personal/updatePwd", true, r -> {
            String old = J.s(r.user, "password");
            boolean ok = old.isEmpty() || old.equals(r.p("oldPassword"));
            if (!ok && !r.p("phoneCode").isEmpty()) {
                useCode(J.s(r.user, "phone"), 3, r.p("phoneCode"));
                ok = true;
            }
            if (!ok) throw fail(50114, "原密码错误");
            r.user.addProperty("password", r.p("newPassword"));
            return null;
        });
        b.post("/general/personal/writtenOff/", true, r -> {
            useCode(J.s(r.user, "phone"), 6, r.p("phoneCode"));
            r.user.addProperty("writtenOff", 1);
            r.user.addProperty("woReason", r.p("woReason"));
            r.user.addProperty("woTime", Store.now());
            s.table("tokens").removeIf(t -> J.l(t, "userId") == r.uid());
            return null;
        });

        b.get("/general/personal/getAddressList/", true, r -> {
            List<JsonObject> rows = s.where("addresses", a -> J.l(a, "userId") == r.uid());
            rows.sort(Comparator.comparing((JsonObject a) -> -J.i(a, "status")).thenComparing(a -> -J.l(a, "id")));
            JsonArray out = new JsonArray();
            for (JsonObject a : rows) {
                out.add(J.pick(a, "id", "name", "phone", "tag", "address", "addressInfo", "counCode", "cityCode",
                        "latitude", "longitude", "status"));
            }
            return out;
        });
        b.post("/general/personal/saveAddress/", true, r -> {
            JsonObject a;
            if (r.p("id").isEmpty()) {
                a = s.add("addresses", J.o("id", s.nextId(), "userId", r.uid(), "cityCode", ""));
            } else {
                a = need("addresses", "id", r.l("id"), 50113, "地址不存在");
                if (J.l(a, "userId") != r.uid()) throw fail(50112, "禁止访问");
            }
            for (String k : new String[]{"name", "phone", "tag", "address", "addressInfo", "counCode", "latitude", "longitude"}) {
                a.addProperty(k, r.p(k));
            }
            // The city is that of the county code (330106 lies in 330100).
            a.addProperty("cityCode", r.p("counCode").length() == 6 ? r.p("counCode").substring(0, 4) + "00" : "");
            a.addProperty("status", "1".equals(r.p("status")) ? 1 : 0);
            if (J.i(a, "status") == 1) {
                for (JsonObject o : s.where("addresses", x -> J.l(x, "userId") == r.uid() && x != a)) o.addProperty("status", 0);
            }
            return null;
        });
        b.get("/general/personal/delAddressById/", true, r -> {
            JsonObject a = need("addresses", "id", r.l("id"), 50113, "地址不存在");
            if (J.l(a, "userId") != r.uid()) throw fail(50112, "禁止访问");
            s.table("addresses").remove(a);
            return null;
        });

        b.post("/general/personal/addBlack", true, r -> {
            long sub = r.l("blackSub");
            int type = r.i("blackType", 0);
            if (!blacked(r.uid(), type, sub)) {
                s.add("blacks", J.o("id", s.nextId(), "userId", r.uid(), "blackSub", sub, "blackType", type,
                        "logo", r.p("logo"), "name", r.p("name"), "createTime", Store.now()));
            }
            if (type == 1) s.mark("follow", r.uid(), sub, false);
            return null;
        });
        b.get("/general/personal/deleteBlack/", true, r -> {
            long sub = r.l("blackSub");
            int type = r.i("blackType", 0);
            s.table("blacks").removeIf(x -> J.l(x, "userId") == r.uid() && J.i(x, "blackType") == type && J.l(x, "blackSub") == sub);
            return null;
        });
        b.get("/general/personal/getBlackList/", true, r -> {
            int type = r.i("blackType", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : s.where("blacks", x -> J.l(x, "userId") == r.uid() && J.i(x, "blackType") == type)) {
                rows.add(J.pick(x, "blackSub", "blackType", "name", "logo", "createTime"));
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.get("/general/personal/public/friendsBaseList", false, r -> {
            long owner = r.l("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("moods", m -> J.l(m, "userId") == owner && J.i(m, "deleted") == 0)) {
                rows.add(moodView(m, r.uid()));
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });

        b.get("/general/im/getUserInfo/", true, r -> {
            String key = r.p("friendNum").trim();
            JsonArray out = new JsonArray();
            for (JsonObject u : s.where("users", u -> live(u) && J.l(u, "userId") != r.uid() && !key.isEmpty()
                    && ((J.i(u, "isPhoneSearch") == 1 && key.equals(J.s(u, "phone")))
                    || (J.i(u, "isUsernameSearch") == 1 && key.equals(J.s(u, "username")))))) {
                long id = J.l(u, "userId");
                boolean friend = s.first("friends", f -> (J.l(f, "a") == id && J.l(f, "b") == r.uid())
                        || (J.l(f, "b") == id && J.l(f, "a") == r.uid())) != null;
                out.add(J.o("userId", id, "icon", J.s(u, "icon"), "nikename", J.s(u, "nikename"),
                        "userImId", "general" + id, "checkType", friend ? 1 : 0));
            }
            return out;
        });
        b.get("/general/im/shopViewStatus", true, r -> {
            String im = r.p("shopIm");
            if (im.startsWith("shopkeeper")) {
                long owner = Long.parseLong(im.substring("shopkeeper".length()));
                JsonObject sh = s.first("shops", x -> J.l(x, "userId") == owner);
                if (sh == null || J.i(sh, "imOpen") != 1) throw fail(51001, "尚未开启通讯");
            }
            return null;
        });
        // Plays the server's import of an account into the IM service, asked for by the IM stand-in:
        // the nickname and avatar of the user ("general" + userId) or of the shop ("shopkeeper" +
        // its owner's userId), as they are now.
        b.get("/im/account", false, r -> {
            String im = r.p("userID");
            JsonObject u = s.first("users", x -> live(x) && im.equals("general" + J.l(x, "userId")));
            if (u != null) return J.o("nickname", J.s(u, "nikename"), "faceUrl", J.s(u, "icon"));
            JsonObject sh = s.first("shops", x -> im.equals("shopkeeper" + J.l(x, "userId")));
            if (sh != null) return J.o("nickname", J.s(sh, "name"), "faceUrl", J.s(sh, "logo"));
            throw fail(50106, "用户不存在");
        });
        b.get("/general/im/getOrderNews", true, r -> notices(r, "order"));
        b.get("/general/im/getServiceNews", true, r -> notices(r, "service"));
        b.get("/general/im/getSystemNew/", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : s.where("notices", n -> "system".equals(J.s(n, "kind"))
                    && (J.l(n, "userId") == r.uid() || J.l(n, "userId") == 0))) {
                rows.add(J.pick(n, "createTime", "pushActivitytitle", "pushActivitycontent"));
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });
        b.get("/general/im/getLikesNews/", true, this::likesNews);
        b.get("/general/im/getCommentNews/", true, this::commentNews);
        b.get("/general/im/getSharesNews/", true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("marks", m -> "feedShare".equals(J.s(m, "kind")) && J.l(m, "userId") != r.uid())) {
                JsonObject f = feed(J.l(m, "target"));
                if (f == null || J.l(shop(J.l(f, "shopId")), "userId") != r.uid()) continue;
                rows.add(news(user(J.l(m, "userId")), J.s(m, "createTime"), 1, 1, J.s(f, "feedContent"), f, null));
            }
            newestFirst(rows);
            return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
        });

        b.get("/general/feedback/getTypeTree/", true, r -> {
            String type = r.p("type"), id = r.p("id");
            JsonArray out = new JsonArray();
            for (JsonObject t : s.where("reportTypes", t -> type.isEmpty() || type.equals(J.s(t, "type")))) {
                if (id.isEmpty()) {
                    out.add(t);
                } else if (id.equals(J.s(t, "id"))) {
                    for (JsonElement c : t.getAsJsonArray("children")) out.add(c);
                }
            }
            return out;
        });
        b.post("/general/feedback/addFeedBack/", true, r -> {
            JsonObject fb = J.pick(r.body, "content", "counCode", "imgPaths", "subId", "subType", "typeName");
            fb.addProperty("id", s.nextId());
            fb.addProperty("userId", r.uid());
            fb.addProperty("createTime", Store.now());
            if ("5".equals(r.p("subType"))) Orders.complain(this, r.uid(), r.l("subId"), r.p("content"), r.p("imgPaths"));
            s.add("feedback", fb);
            return null;
        });

        b.get("/shopkeeper/upload/aliyun/oss/apppolicy", true, r -> {
            // The AccessKeyId, AccessKeySecret and SecurityToken are made up here from random
            // UUIDs rather than issued by Aliyun's STS service, so they only have the shape of STS
            // credentials and would not be accepted by OSS; the expiration is one hour after now.
            String key = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            JsonObject c = J.o("AccessKeyId", key, "AccessKeySecret", UUID.randomUUID().toString().replace("-", ""),
                    "SecurityToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""),
                    "Expiration", Store.fmt(System.currentTimeMillis() + 3600000L), "endpoint", b.ossEndpoint(),
                    "bucketName", "zjc-media", "callback", b.base() + "/shopkeeper/upload/aliyun/oss/callback");
            JsonObject kept = c.deepCopy();
            kept.addProperty("userId", r.uid());
            s.add("stsCredentials", kept);
            return c;
        });
    }

    // ---- SMS codes ----

    private Object smsCode(Backend.Req r) {
        String phone = r.p("phone").trim();
        int type = r.i("type", 1);
        if (phone.isEmpty()) throw fail(50105, "请输入手机号");
        if (type == 3 && byPhone(phone) == null) throw fail(50110, "手机账号不存在");
        // The code is only written to the backend's log by b.log, and no text message is sent to
        // the phone, unlike a real SMS service, which delivers the code to the handset; a test has
        // to read the code from the log or from the "sms" table.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.table("sms").removeIf(x -> phone.equals(J.s(x, "phone")) && J.i(x, "type") == type);
        s.add("sms", J.o("phone", phone, "type", type, "code", code, "createTime", Store.now()));
        b.log("sms code for " + phone + " type " + type + ": " + code);
        return null;
    }

    private void useCode(String phone, int type, String code) {
        JsonObject c = s.first("sms", x -> phone.equals(J.s(x, "phone")) && J.i(x, "type") == type && code.equals(J.s(x, "code")));
        if (c == null) throw fail(50111, "验证码不正确");
        s.table("sms").remove(c);
    }

    // ---- users ----

    private static boolean live(JsonObject u) {
        return J.i(u, "writtenOff") == 0;
    }

    private JsonObject byPhone(String phone) {
        return phone.isEmpty() ? null : s.first("users", x -> live(x) && phone.equals(J.s(x, "phone")));
    }

    private JsonObject register(String phone) {
        long id = s.nextId();
        JsonObject u = J.o("userId", id, "phone", phone, "password", "", "nikename", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "username", "zj" + id, "icon", "", "sex", 1, "birthDate", "", "createTime", Store.now());
        for (String[] t : THIRD) {
            u.addProperty(t[1], "");
            u.addProperty(t[2], "");
        }
        for (String k : PRIVACY) u.addProperty(k, 1);
        s.add("users", u);
        notice(id, "system", "pushActivitytitle", "欢迎加入", "pushActivitycontent", "您的账号已注册成功，用户名 " + J.s(u, "username"));
        return u;
    }

    private static String[] third(String type) {
        for (String[] t : THIRD) if (t[0].equals(type)) return t;
        throw fail(50113, "未知的第三方类型");
    }

    private void bindThird(JsonObject u, String[] t, String openId) {
        JsonObject other = s.first("users", x -> live(x) && x != u && !openId.isEmpty() && openId.equals(J.s(x, t[1])));
        if (other != null) throw fail(50107, "该账号已绑定其他用户");
        u.addProperty(t[1], openId);
        JsonObject known = s.first("thirdAccounts", x -> t[0].equals(J.s(x, "type")) && openId.equals(J.s(x, "openId")));
        u.addProperty(t[2], known != null ? J.s(known, "nickname") : openId);
    }

    private JsonObject login(JsonObject u, boolean first) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.add("tokens", J.o("token", token, "userId", J.l(u, "userId"), "createTime", Store.now()));
        if (!J.has(u, "userSig")) u.addProperty("userSig", "sig" + UUID.randomUUID().toString().replace("-", ""));
        JsonObject out = J.pick(u, "userId", "nikename", "icon", "phone", "userSig", "username", "wxName", "wbName", "qqName");
        out.addProperty("token", token);
        out.addProperty("isPassWord", J.s(u, "password").isEmpty() ? 0 : 1);
        out.addProperty("isFirstLogin", first ? 1 : 0);
        for (String k : PRIVACY) out.add(k, u.get(k));
        return out;
    }

    private JsonObject cacheInfo(JsonObject u) {
        long id = J.l(u, "userId");
        JsonObject out = J.pick(u, "userId", "nikename", "icon", "username", "phone", "sex", "birthDate", "wxName", "wbName", "qqName");
        for (String k : PRIVACY) out.add(k, u.get(k));
        int[] badges = Orders.badges(this, id);
        String[] names = {"toPayment", "toShare", "toDeliver", "toUse", "toReceiving", "refund"};
        for (int i = 0; i < names.length; i++) out.addProperty(names[i], badges[i]);
        return out;
    }

    // ---- notices ----

    private JsonObject notices(Backend.Req r, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : s.where("notices", n -> kind.equals(J.s(n, "kind")) && J.l(n, "userId") == r.uid())) {
            rows.add(J.pick(n, "title", "shopLogo", "shopName", "createTime", "cover", "activityName", "briefly", "orderId"));
        }
        newestFirst(rows);
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    /** One row of the like / comment / share notices. */
    private JsonObject news(JsonObject who, String time, int replyType, int commentType, String content, JsonObject feed, JsonObject mood) {
        JsonObject n = J.o("replyType", replyType, "commentType", commentType, "moodContent", content,
                "nickName", nick(who), "icon", head(who), "createTime", time);
        if (mood != null) {
            List<String> imgs = J.strs(mood, "imgs");
            n.addProperty("moodId", J.l(mood, "id"));
            n.addProperty("imgs", imgs.isEmpty() ? "" : imgs.get(0));
        } else if (feed != null) {
            List<String> imgs = J.strs(feed, "imgs");
            n.addProperty("moodId", J.l(feed, "id"));
            n.addProperty("relationId", J.l(feed, "relationId"));
            n.addProperty("relationType", J.i(feed, "relationType"));
            n.addProperty("shopId", J.l(feed, "shopId"));
            n.addProperty("imgs", imgs.isEmpty() ? "" : imgs.get(0));
        }
        return n;
    }

    /** The mood or feed that a comment hangs under (directly or through its evaluation). */
    private JsonObject[] subject(JsonObject c) {
        long top = J.l(c, "topId");
        int type = J.i(c, "commentType");
        if (type == 3) return new JsonObject[]{null, s.find("moods", "id", top)};
        if (type == 2) {
            JsonObject e = s.find("evaluations", "id", top);
            return new JsonObject[]{e == null ? null : feed(J.l(e, "feedId")), null};
        }
        return new JsonObject[]{s.find("feeds", "relationId", top), null};
    }

    private Object likesNews(Backend.Req r) {
        long me = r.uid();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.where("marks", m -> J.l(m, "userId") != me)) {
            String kind = J.s(m, "kind");
            JsonObject who = user(J.l(m, "userId"));
            if ("moodLike".equals(kind)) {
                JsonObject mood = s.find("moods", "id", J.l(m, "target"));
                if (mood != null && J.l(mood, "userId") == me && J.i(mood, "deleted") == 0) {
                    rows.add(news(who, J.s(m, "createTime"), 1, 3, J.s(mood, "moodContent"), null, mood));
                }
            } else if ("commentLike".equals(kind)) {
                JsonObject c = s.find("comments", "id", J.l(m, "target"));
                if (c != null && J.l(c, "authorId") == me) {
                    JsonObject[] sub = subject(c);
                    rows.add(news(who, J.s(m, "createTime"), 2, J.i(c, "commentType"), J.s(c, "content"), sub[0], sub[1]));
                }
            }
        }
        newestFirst(rows);
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    private Object commentNews(Backend.Req r) {
        long me = r.uid();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.where("comments", c -> J.l(c, "authorId") != me && J.i(c, "deleted") == 0)) {
            JsonObject[] sub = subject(c);
            boolean onMyMood = J.i(c, "replyType") == 1 && sub[1] != null && J.l(sub[1], "userId") == me;
            boolean toMe = J.i(c, "replyType") == 2 && J.l(c, "userId") == me;
            if (onMyMood || toMe) {
                rows.add(news(user(J.l(c, "authorId")), J.s(c, "createTime"), J.i(c, "replyType"), J.i(c, "commentType"),
                        J.s(c, "content"), sub[0], sub[1]));
            }
        }
        newestFirst(rows);
        return Store.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }
}
