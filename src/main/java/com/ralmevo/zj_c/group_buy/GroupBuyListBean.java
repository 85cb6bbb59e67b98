/*
 * Describes one page of group-buy list results: the total page count and the activities on that
 * page. Each activity carries its shop, cover, name, group size, stock, sold count, prices,
 * reminder flag and running flag.
 */
package com.ralmevo.zj_c.group_buy;

import java.util.List;

public class GroupBuyListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A primitive, so the count reads as the Java default 0 when it is absent.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private long id;
            private String shopName;
            private String shopLogo;
            private String lookView;//封面
            private String activityName;
            private int activityNumber;//成团人数
            /**
             * Stock, sold count and both prices are boxed, so an absent value comes back as null
             * and must be checked before unboxing to int.
             */
            private Integer shopTotal;//库存
            private Integer activityTotal;//已售
            /**
             * Both prices are in fen, so dividing by 100 gives yuan: 1990 shows as 19.90.
             */
            private Integer activityPrice;//分
            private Integer originalPrice;//分
            private int reseverStatus;//1 已提醒
            private int status;//1 进行中

            public long getId() {
                return id;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getLookView() {
                return lookView;
            }

            public String getActivityName() {
                return activityName;
            }

            public int getActivityNumber() {
                return activityNumber;
            }

            public Integer getShopTotal() {
                return shopTotal;
            }

            public Integer getActivityTotal() {
                return activityTotal;
            }

            public Integer getActivityPrice() {
                return activityPrice;
            }

            public Integer getOriginalPrice() {
                return originalPrice;
            }

            public int getReseverStatus() {
                return reseverStatus;
            }

            /**
             * This is the only setter on a list item, so an item already in a list can change its
             * reminder flag to 1 in place.
             */
            public void setReseverStatus(int reseverStatus) {
                this.reseverStatus = reseverStatus;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
