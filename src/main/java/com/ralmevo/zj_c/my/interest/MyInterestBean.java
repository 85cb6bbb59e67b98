/*
 * Wraps one page of followed shops: data gives the page count and the entries. Each entry carries
 * the shop's identity, address, opening text and details, plus two optional codes. There are only
 * getters, so values stay at Java defaults unless written directly.
 */
package com.ralmevo.zj_c.my.interest;

import java.util.List;

public class MyInterestBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A followed shop.
         */
        public static class ListBean {

            private long id;
            private String logo;
            private String name;
            private String address;
            /**
             * week and time are plain Strings, and no parsing or formatting happens here.
             */
            private String week;
            private String time;
            private String details;
            /**
             * Both Integers may be null, which differs from 0, and unboxing a null one throws
             * NullPointerException.
             */
            private Integer shopSetMeal;
            private Integer shopOldType;

            public long getId() {
                return id;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getWeek() {
                return week;
            }

            public String getTime() {
                return time;
            }

            public String getDetails() {
                return details;
            }

            public Integer getShopSetMeal() {
                return shopSetMeal;
            }

            public Integer getShopOldType() {
                return shopOldType;
            }
        }
    }
}
