/*
 * Wraps a list of user entries, each carrying an icon, a nickname, an IM user id and a check type;
 * with only getters, the fields keep Java defaults unless written directly.
 */
package com.ralmevo.zj_c.message.friend_add;

import java.util.List;

public class FriendListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String icon;
        private String nikename;
        private String userImId;
        private int checkType;//1 已是好友

        public String getIcon() {
            return icon;
        }

        public String getNikename() {
            return nikename;
        }

        public String getUserImId() {
            return userImId;
        }

        public int getCheckType() {
            return checkType;
        }
    }
}
