/*
 * Holds a total and a list of teams, each team with its teamId, a nickName, an icon and a
 * closeTime string.
 */
package com.ralmevo.zj_c.home.home;

import java.util.List;

public class PinListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int total;
        private List<ListTeamBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListTeamBean> getList() {
            return list;
        }

        public static class ListTeamBean {

            private String nickName;
            private String icon;
            /**
             * Kept as a String, so any comparison with the current time means parsing it with this
             * exact pattern; text in another format fails to parse.
             */
            private String closeTime;//yyyy-MM-dd HH:mm:ss
            private long teamId;

            public String getNickName() {
                return nickName;
            }

            public String getIcon() {
                return icon;
            }

            public String getCloseTime() {
                return closeTime;
            }

            public long getTeamId() {
                return teamId;
            }
        }
    }
}
