/*
 * Holds a shop's detail with the response's code and message: profile text, opening days and
 * hours, address and coordinates, phones, owner userId, distance, follow and set-meal values, and
 * an optional nested activity with its prices and counts. shopId is a primitive and reads 0 when
 * absent.
 */
package com.ralmevo.zj_c.home.shop_home;

import java.util.List;

public class ShopInfoBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String logo;
        private String name;
        private String details;
        private String businessWeek;
        private String businessTime;
        private String addressInfo;
        /**
         * Latitude and longitude are strings; parse them before any distance math, and expect
         * null.
         */
        private String latitude;
        private String longitude;
        private List<String> phones;
        /**
         * userId, distance, isFollow and setMeal are boxed, so each may be null and must be
         * checked before unboxing; a distance of 800 means 800 metres.
         */
        private Long userId;
        private Integer distance;//米
        private Integer isFollow;
        private Integer setMeal;
        private long shopId;
        /**
         * May be null; check it before calling its getters.
         */
        private MarketGroupActivityBean marketGroupActivity;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getDetails() {
            return details;
        }

        public String getBusinessWeek() {
            return businessWeek;
        }

        public String getBusinessTime() {
            return businessTime;
        }

        public String getAddressInfo() {
            return addressInfo;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public List<String> getPhones() {
            return phones;
        }

        public Long getUserId() {
            return userId;
        }

        public Integer getDistance() {
            return distance;
        }

        public Integer getIsFollow() {
            return isFollow;
        }

        public Integer getSetMeal() {
            return setMeal;
        }

        public long getShopId() {
            return shopId;
        }

        public MarketGroupActivityBean getMarketGroupActivity() {
            return marketGroupActivity;
        }

        public static class MarketGroupActivityBean {

            private long id;
            private String lookView;
            private String activityName;
            private String endTime;
            /**
             * activityNumber, shopTotal and activityTotal are boxed Integers that may be null.
             */
            private Integer activityNumber;
            private Integer shopTotal;
            private Integer activityTotal;
            /**
             * These are fen amounts: an activityPrice of 990 and an originalPrice of 1500 mean
             * 9.90 and 15.00 yuan, a saving of 5.10. Both may be null.
             */
            private Integer activityPrice;//分
            private Integer originalPrice;//分

            public long getId() {
                return id;
            }

            public String getLookView() {
                return lookView;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getEndTime() {
                return endTime;
            }

            public Integer getActivityNumber() {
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
        }
    }
}
