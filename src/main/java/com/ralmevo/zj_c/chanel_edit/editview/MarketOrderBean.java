/*
 * Models the order-page response: a code plus one data block with the goods, the shop, the
 * delivery mode and the amounts. Every field is read through a getter.
 */
package com.ralmevo.zj_c.chanel_edit.editview;

/**
 * 下单页商品信息 ("/general/order/new/marketOrderInfo")
 */
public class MarketOrderBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goodsImg;
        private String goodsName;
        private String shopName;
        private String shopAddress;
        /**
         * The feed id is a long, so large ids from the server fit without overflow.
         */
        private long feedId;
        private int delivery; //1门店消费 2商家配送
        /**
         * Both amounts arrive as strings, so callers parse them before doing arithmetic or
         * converting them to yuan.
         */
        private String totalAmount; //分
        private String payAmount; //分
        /**
         * goodsNum is the count of items being ordered.
         */
        private int goodsNum;

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public long getFeedId() {
            return feedId;
        }

        public int getDelivery() {
            return delivery;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public int getGoodsNum() {
            return goodsNum;
        }
    }
}
