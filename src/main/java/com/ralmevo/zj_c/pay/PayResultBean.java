/*
 * Read-only holder whose data is directly a list of feed items, each with ids, a relation type
 * code, a shop id and name, an image, text, a comment count and a price.
 */
package com.ralmevo.zj_c.pay;

import java.util.List;

public class PayResultBean {

    /**
     * The list sits directly under data, with no wrapper object; null when absent.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A recommended feed item (pay result page and the detail pages' recommendations).
     */
    public static class Data {

        private long id;
        private long relationId;
        private int relationType;//1 拼单 2 长文 3 短文
        private long shopId;
        private String img;
        private String detils;
        /**
         * comments and price are Integer and may be null; price is in 分, so 500 shows as 5.00.
         */
        private Integer comments;
        private Integer price;//分
        private String shopName;

        public long getId() {
            return id;
        }

        public long getRelationId() {
            return relationId;
        }

        public int getRelationType() {
            return relationType;
        }

        public long getShopId() {
            return shopId;
        }

        public String getImg() {
            return img;
        }

        public String getDetils() {
            return detils;
        }

        public Integer getComments() {
            return comments;
        }

        public Integer getPrice() {
            return price;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
