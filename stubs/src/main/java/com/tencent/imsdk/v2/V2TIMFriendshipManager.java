// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2.V2TIMFriendshipManager): friend lists and black lists of the in-process IM service.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's friend list (with remarks) and black list. There is no other client to approve a
 * friend request, so a request is accepted at once, as by a user who lets anyone add them.
 */
public class V2TIMFriendshipManager {

    // Result codes of friend operations.
    private static final int RESULT_OK = 0;
    private static final int RESULT_FRIEND_EXIST = 30001;
    private static final int RESULT_IN_SELF_BLACKLIST = 30515;
    private static final int RESULT_IN_OTHER_BLACKLIST = 30525;
    private static final int RESULT_NOT_FRIEND = 31704;

    // owner user id -> user id -> entry, in the order added
    private final Map<String, Map<String, V2TIMFriendInfo>> friends = new HashMap<>();
    private final Map<String, Map<String, V2TIMFriendInfo>> blackLists = new HashMap<>();

    V2TIMFriendshipManager() {
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(withProfiles(of(friends, owner)));
    }

    /**
     * Adds application's user to the logged-in user's friend list, and with
     * V2TIM_FRIEND_TYPE_BOTH the logged-in user to theirs. A refusal comes as a result code.
     */
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String userID = application.userID;
        if (TextUtils.isEmpty(userID) || userID.equals(owner)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid userID");
            return;
        }
        int code;
        String info;
        if (isBlocked(owner, userID)) {
            code = RESULT_IN_SELF_BLACKLIST;
            info = "Err_SNS_FriendAdd_Peer_In_Self_BlackList";
        } else if (isBlocked(userID, owner)) {
            code = RESULT_IN_OTHER_BLACKLIST;
            info = "Err_SNS_FriendAdd_Self_In_Peer_BlackList";
        } else if (of(friends, owner).containsKey(userID)) {
            code = RESULT_FRIEND_EXIST;
            info = "Err_SNS_FriendAdd_Friend_Exist";
        } else {
            code = RESULT_OK;
            info = "";
            put(friends, owner, userID);
            if (application.addType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH) {
                put(friends, userID, owner);
            }
        }
        callback.onSuccess(new V2TIMFriendOperationResult(code, info));
    }

    /**
     * Removes the users from the logged-in user's friend list, and with V2TIM_FRIEND_TYPE_BOTH the
     * logged-in user from theirs. One result per user.
     */
    public void deleteFromFriendList(List<String> userIDList, int deleteType,
                                     V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            boolean wasFriend = of(friends, owner).remove(userID) != null;
            if (deleteType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH) {
                of(friends, userID).remove(owner);
            }
            results.add(wasFriend ? new V2TIMFriendOperationResult(RESULT_OK, "")
                    : new V2TIMFriendOperationResult(RESULT_NOT_FRIEND, "not a friend"));
        }
        callback.onSuccess(results);
    }

    /**
     * Sets the remark of a friend; the other fields of info are not used.
     */
    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMFriendInfo friend = of(friends, owner).get(info.getUserID());
        if (friend == null) {
            callback.onError(RESULT_NOT_FRIEND, "not a friend");
            return;
        }
        friend.setFriendRemark(info.getFriendRemark());
        callback.onSuccess();
    }

    /**
     * The relation between the logged-in user and userID. checkType V2TIM_FRIEND_TYPE_SINGLE looks
     * at the logged-in user's list only, V2TIM_FRIEND_TYPE_BOTH at both lists.
     */
    public void checkFriend(String userID, int checkType, V2TIMSendCallback<V2TIMFriendCheckResult> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(userID)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        boolean inMine = of(friends, owner).containsKey(userID);
        boolean inTheirs = checkType == V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH && of(friends, userID).containsKey(owner);
        int type;
        if (inMine && inTheirs) {
            type = V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_BOTH_WAY;
        } else if (inMine) {
            type = V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_MY_FRIEND_LIST;
        } else if (inTheirs) {
            type = V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_IN_OTHER_FRIEND_LIST;
        } else {
            type = V2TIMFriendCheckResult.V2TIM_FRIEND_RELATION_TYPE_NONE;
        }
        callback.onProgress(100);
        callback.onSuccess(new V2TIMFriendCheckResult(userID, type));
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(withProfiles(of(blackLists, owner)));
    }

    /**
     * Users on the logged-in user's black list cannot send to them or add them as a friend.
     */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            put(blackLists, owner, userID);
            results.add(new V2TIMFriendOperationResult(RESULT_OK, ""));
        }
        callback.onSuccess(results);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            of(blackLists, owner).remove(userID);
            results.add(new V2TIMFriendOperationResult(RESULT_OK, ""));
        }
        callback.onSuccess(results);
    }

    // Whether owner has userID on their black list.
    boolean isBlocked(String owner, String userID) {
        return of(blackLists, owner).containsKey(userID);
    }

    private static Map<String, V2TIMFriendInfo> of(Map<String, Map<String, V2TIMFriendInfo>> lists, String owner) {
        Map<String, V2TIMFriendInfo> list = lists.get(owner);
        if (list == null) {
            list = new LinkedHashMap<>();
            lists.put(owner, list);
        }
        return list;
    }

    private static void put(Map<String, Map<String, V2TIMFriendInfo>> lists, String owner, String userID) {
        if (!of(lists, owner).containsKey(userID)) {
            V2TIMFriendInfo entry = new V2TIMFriendInfo();
            entry.setUserID(userID);
            of(lists, owner).put(userID, entry);
        }
    }

    private static List<V2TIMFriendInfo> withProfiles(Map<String, V2TIMFriendInfo> list) {
        List<V2TIMFriendInfo> result = new ArrayList<>();
        for (V2TIMFriendInfo entry : list.values()) {
            entry.userProfile = V2TIMManager.getInstance().profileOf(entry.getUserID());
            result.add(entry);
        }
        return result;
    }
}
