/*
 * Wraps one page of order notices: data carries the page count and the entries, and each entry
 * holds display text, shop and image fields plus the order's id. There are only getters, so values
 * stay at Java defaults unless the fields are written directly.
 */
package com.ralmevo.zj_c.message.notice.order;

import java.util.List;

public class NoticeOrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An absent total reads as 0, because the field is a primitive int.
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

            private String title;
            private String shopLogo;
            private String shopName;
            private String createTime;
            private String cover;
            private String activityName;
            private String briefly;
            /**
             * Boxed, so a missing id is null, and unboxing it into a long throws
             * NullPointerException.
             */
            private Long orderId;

            public String getTitle() {
                return title;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getShopName() {
                return shopName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCover() {
                return cover;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getBriefly() {
                return briefly;
            }

            public Long getOrderId() {
                return orderId;
            }
        }
    }
}
