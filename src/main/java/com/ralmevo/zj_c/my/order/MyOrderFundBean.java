/*
 * Wraps one page of refund records: data gives the page count and the records. Each record names
 * the refund and the order item, shop and group it belongs to, and gives its kind, refund status,
 * display text, images, prices and quantity. There are only getters, so values stay at Java
 * defaults unless written directly.
 */
package com.ralmevo.zj_c.my.order;

import java.util.List;

public class MyOrderFundBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int totalPage;
        private List<OrderRefund> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<OrderRefund> getList() {
            return list;
        }

        public static class OrderRefund {

            /**
             * refundId and detailId are separate ids; both are primitives and read 0 when absent.
             */
            private long refundId;
            private long detailId;
            private long subId;
            private long shopId;
            /**
             * A primitive long here, whereas DetailListBean's joinId is a Long, so an absent one
             * reads 0, not null.
             */
            private long joinId;
            private int detailType;//1 拼团 2 拼单 3 议价
            private int refundStatus;//1..6
            private String shopName;
            private String shopLogo;
            private String title;
            private String briefly;
            private String cover;
            /**
             * unitPrice and payAmount are boxed and may be null, and unboxing a null one throws
             * NullPointerException.
             */
            private Integer unitPrice;//分
            private Integer payAmount;//分
            /**
             * A primitive int that reads 0 when absent.
             */
            private int buyNum;

            public long getRefundId() {
                return refundId;
            }

            public long getDetailId() {
                return detailId;
            }

            public long getSubId() {
                return subId;
            }

            public long getShopId() {
                return shopId;
            }

            public long getJoinId() {
                return joinId;
            }

            public int getDetailType() {
                return detailType;
            }

            public int getRefundStatus() {
                return refundStatus;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getTitle() {
                return title;
            }

            public String getBriefly() {
                return briefly;
            }

            public String getCover() {
                return cover;
            }

            public Integer getUnitPrice() {
                return unitPrice;
            }

            public Integer getPayAmount() {
                return payAmount;
            }

            public int getBuyNum() {
                return buyNum;
            }
        }
    }
}
