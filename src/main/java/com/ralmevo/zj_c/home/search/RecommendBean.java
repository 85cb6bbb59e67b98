/*
 * Holds a list of recommended shops directly as data, with no page or count wrapper; each entry is
 * a shop id, a logo and a name.
 */
package com.ralmevo.zj_c.home.search;

import java.util.List;

public class RecommendBean {

    private List<RecommendShopDTO> data;

    public List<RecommendShopDTO> getData() {
        return data;
    }

    public static class RecommendShopDTO {

        private long shopId;
        private String shopLogo;
        private String shopName;

        public long getShopId() {
            return shopId;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
