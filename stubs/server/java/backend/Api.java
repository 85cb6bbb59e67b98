// Stand-in for the app's own backend server: what the handler groups share (record look-ups and the views several answers use).
package backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

abstract class Api {
    final Backend b;
    final Store s;

    Api(Backend b) {
        this.b = b;
        this.s = b.store();
    }

    static void register(Backend b) {
        new Accounts(b).routes();
        new Feeds(b).routes();
        new Orders(b).routes();
    }

    abstract void routes();

    static Backend.Fail fail(int code, String message) {
        return new Backend.Fail(code, message);
    }

    /** A record that must exist, else a failure with the given code. */
    JsonObject need(String table, String key, long id, int code, String message) {
        JsonObject r = s.find(table, key, id);
        if (r == null || J.i(r, "deleted") == 1) throw fail(code, message);
        return r;
    }

    JsonObject user(long userId) {
        JsonObject u = s.user(userId);
        return u == null ? new JsonObject() : u;
    }

    JsonObject shop(long shopId) {
        JsonObject sh = s.find("shops", "shopId", shopId);
        return sh == null ? new JsonObject() : sh;
    }

    JsonObject feed(long id) {
        return s.find("feeds", "id", id);
    }

    /** A feed by its own id, else by the id of the item it carries (callers pass either). */
    JsonObject feedOf(long feedId, long relationId) {
        JsonObject f = feedId == 0 ? null : feed(feedId);
        return f != null ? f : s.find("feeds", "relationId", relationId != 0 ? relationId : feedId);
    }

    boolean blacked(long userId, int blackType, long sub) {
        return userId != 0 && s.first("blacks", x -> J.l(x, "userId") == userId && J.i(x, "blackType") == blackType
                && J.l(x, "blackSub") == sub) != null;
    }

    static void newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> J.s(r, "createTime")).reversed());
    }

    /** 2 for the owner of a shop (shown as the shop's reply), else 1. */
    int userType(long userId) {
        return s.first("shops", x -> J.l(x, "userId") == userId) != null ? 2 : 1;
    }

    String nick(JsonObject u) {
        JsonObject sh = s.first("shops", x -> J.l(x, "userId") == J.l(u, "userId"));
        return sh != null ? J.s(sh, "name") : J.s(u, "nikename");
    }

    String head(JsonObject u) {
        JsonObject sh = s.first("shops", x -> J.l(x, "userId") == J.l(u, "userId"));
        return sh != null ? J.s(sh, "logo") : J.s(u, "icon");
    }

    /** A mood as the mood lists and the mood screen read it, for the viewer. */
    JsonObject moodView(JsonObject m, long viewer) {
        long id = J.l(m, "id");
        JsonObject u = user(J.l(m, "userId"));
        return J.o("id", id, "userId", J.l(m, "userId"), "icon", J.s(u, "icon"), "nickName", J.s(u, "nikename"),
                "createTime", J.s(m, "createTime"), "moodContent", J.s(m, "moodContent"), "moodType", J.i(m, "moodType"),
                "imgs", J.strs(m, "imgs"), "likes", s.count("moodLike", id), "likeType", s.marked("moodLike", viewer, id) ? 1 : 0,
                "collects", s.count("moodCollect", id), "collectType", s.marked("moodCollect", viewer, id) ? 1 : 0,
                "comments", commentCount(3, id));
    }

    int commentCount(int commentType, long topId) {
        return s.where("comments", c -> J.i(c, "commentType") == commentType && J.l(c, "topId") == topId
                && J.i(c, "deleted") == 0).size();
    }

    /** A notice to a user: kind "order", "service" or "system". */
    void notice(long userId, String kind, Object... fields) {
        JsonObject n = J.o(fields);
        n.addProperty("id", s.nextId());
        n.addProperty("userId", userId);
        n.addProperty("kind", kind);
        n.addProperty("createTime", Store.now());
        s.add("notices", n);
    }

    /** Keeps only rows matching a search word in any of the named fields (an empty word keeps all). */
    static boolean matches(String word, String... texts) {
        if (word == null || word.trim().isEmpty()) return true;
        for (String t : texts) if (t != null && t.contains(word.trim())) return true;
        return false;
    }
}
