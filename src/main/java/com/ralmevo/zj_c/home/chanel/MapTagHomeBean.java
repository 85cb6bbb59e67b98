/*
 * Lists shops for a map view, each with its name, logo, coordinates, distance and shop id.
 */
package com.ralmevo.zj_c.home.chanel;

import java.util.List;

public class MapTagHomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String shopName;
            private String shopLogo;
            /**
             * The coordinates arrive as strings and need parsing, for example with
             * Double.parseDouble, before use as map positions. An empty or malformed value makes
             * that call throw NumberFormatException.
             */
            private String latitude;
            private String longitude;
            /**
             * Primitive metres, so an absent distance reads as 0.
             */
            private int distance;//米
            private long shopId;

            public String getShopName() {
                return shopName;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public int getDistance() {
                return distance;
            }

            public long getShopId() {
                return shopId;
            }
        }
    }
}
