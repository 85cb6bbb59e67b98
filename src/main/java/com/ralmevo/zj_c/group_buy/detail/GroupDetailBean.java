/*
 * Carries the detail of one group-buy activity. It holds a result code saying whether a group can
 * be opened or joined or has ended, plus the shop and its contact data, images, prices, counts,
 * reminder and timing fields, and the members of the current team.
 */
package com.ralmevo.zj_c.group_buy.detail;

import java.util.List;

public class GroupDetailBean {

    private int code;//20302 可开团 20303 可参团 50304 已结束
    /**
     * Stays null when the response has no data object, so it needs a check before any field is
     * read.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private long shopId;
        private String shopIm;
        private String shopName;
        private String shopLogo;
        /**
         * Boxed and in metres, so it is null when no distance is given; for example, 1500 reads as
         * 1.5 km.
         */
        private Integer distance;//米
        private List<String> images;
        private String activityName;
        private String activityBriefly;
        private String activityDetails;//ContentBean 的 JSON
        /**
         * Both prices are in fen and boxed, so each needs a null check before unboxing. For
         * example, originalPrice 2990 against activityPrice 1990 is a saving of 1000 fen, which is
         * 10.00 yuan.
         */
        private Integer activityPrice;//分
        private Integer originalPrice;//分
        private int activityNumber;//成团人数
        /**
         * A primitive, so a missing value reads as 0, the same as no items left.
         */
        private int activityTotal;//剩余件数
        /**
         * isOver and isBegin are boxed, so a missing flag is null rather than 0. Compare them with
         * equals, or check for null before unboxing.
         */
        private Integer isOver;
        private Integer isBegin;//0 未开始
        private int reseverStatus;//1 已提醒
        private Integer reserve;
        private Integer peopleNums;
        private String userRule;
        private List<String> phones;
        private String useStartTime;
        private String startTime;
        private String endTime;
        private String userTime;
        /**
         * Holds one entry per member of the team shown, each with a user id, icon and team id.
         */
        private List<ListMemBean> listMem;

        public long getId() {
            return id;
        }

        public long getShopId() {
            return shopId;
        }

        public String getShopIm() {
            return shopIm;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public Integer getDistance() {
            return distance;
        }

        public List<String> getImages() {
            return images;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityBriefly() {
            return activityBriefly;
        }

        public String getActivityDetails() {
            return activityDetails;
        }

        public Integer getActivityPrice() {
            return activityPrice;
        }

        public Integer getOriginalPrice() {
            return originalPrice;
        }

        public int getActivityNumber() {
            return activityNumber;
        }

        public int getActivityTotal() {
            return activityTotal;
        }

        public Integer getIsOver() {
            return isOver;
        }

        public Integer getIsBegin() {
            return isBegin;
        }

        public int getReseverStatus() {
            return reseverStatus;
        }

        public void setReseverStatus(int reseverStatus) {
            this.reseverStatus = reseverStatus;
        }

        public Integer getReserve() {
            return reserve;
        }

        public Integer getPeopleNums() {
            return peopleNums;
        }

        public String getUserRule() {
            return userRule;
        }

        public List<String> getPhones() {
            return phones;
        }

        public String getUseStartTime() {
            return useStartTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getUserTime() {
            return userTime;
        }

        public List<ListMemBean> getListMem() {
            return listMem;
        }

        public static class ListMemBean {

            private long userId;
            /**
             * A String, so the chief test is "1".equals(isChief) rather than a numeric comparison;
             * null means the flag is absent.
             */
            private String isChief;//"1" 团长
            private String icon;
            private long teamId;

            public long getUserId() {
                return userId;
            }

            public String getIsChief() {
                return isChief;
            }

            public String getIcon() {
                return icon;
            }

            public long getTeamId() {
                return teamId;
            }
        }
    }
}
