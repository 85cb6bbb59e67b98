// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): a platform's sign-in data, kept in memory for the run.
// The user id is made on this machine once per platform and run; each sign-in makes a new token.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

public class PlatformDb {
    private static final Map<String, PlatformDb> DBS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String platformName;
    private final String userId = randomHex();
    private String token;

    private PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    static synchronized PlatformDb of(String platformName) {
        PlatformDb db = DBS.get(platformName);
        if (db == null) {
            db = new PlatformDb(platformName);
            DBS.put(platformName, db);
        }
        return db;
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Signs in, unless already signed in.
     */
    synchronized void signIn() {
        if (token == null) {
            token = randomHex();
        }
    }

    synchronized void signOut() {
        token = null;
    }

    synchronized boolean isSignedIn() {
        return token != null;
    }

    /**
     * The sign-in data as JSON: "userID" and "token" (WeChat also "openid"); "{}" when not
     * signed in.
     */
    public synchronized String exportData() {
        JSONObject data = new JSONObject();
        if (token != null) {
            try {
                data.put("userID", userId);
                data.put("token", token);
                if (Wechat.NAME.equals(platformName)) {
                    data.put("openid", userId);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data.toString();
    }
}
