/*
 * Wraps a single order entry in data, giving its kind, ids, remaining headcount, end time, images,
 * title and amount through getters only.
 */
package com.ralmevo.zj_c.my;

/**
 * The user's order whose group or team is about to expire (/general/order/new/soonExpireActivity).
 */
public class OrderDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int detailType;//1 拼团 2 拼单 3 议价
        private long subId;
        private long feedId;
        private long shopId;
        /**
         * A boxed Long, so a missing join id stays null; the other ids are primitives and read 0
         * instead.
         */
        private Long joinId;
        /**
         * perNum and payAmount are boxed Integers, and assigning a null one to an int throws
         * NullPointerException, so check for null first.
         */
        private Integer perNum;//还差人数
        /**
         * Kept as a String, so any countdown must parse it first.
         */
        private String subEndTime;//yyyy-MM-dd HH:mm:ss
        private String cover;
        private String shopLogo;
        private String title;
        private Integer payAmount;//分

        public int getDetailType() {
            return detailType;
        }

        public long getSubId() {
            return subId;
        }

        public long getFeedId() {
            return feedId;
        }

        public long getShopId() {
            return shopId;
        }

        public Long getJoinId() {
            return joinId;
        }

        public Integer getPerNum() {
            return perNum;
        }

        public String getSubEndTime() {
            return subEndTime;
        }

        public String getCover() {
            return cover;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getTitle() {
            return title;
        }

        public Integer getPayAmount() {
            return payAmount;
        }
    }
}
