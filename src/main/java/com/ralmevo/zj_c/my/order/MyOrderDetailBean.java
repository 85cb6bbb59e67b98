/*
 * Wraps the detail of one order: its ids, shop, status codes, delivery and payment data, times and
 * amounts, and the order's items. Through TeamBean it also gives the group's remaining headcount
 * and member icons. The delivery and item types come from MyOrderListBean, so changing those
 * nested classes changes both beans. There are only getters.
 */
package com.ralmevo.zj_c.my.order;

import java.util.List;

public class MyOrderDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long orderId;
        private String orderNo;
        private long shopId;
        private String shopIm;
        private String shopName;
        private String shopLogo;
        /**
         * orderStatus and statusDetails are separate primitive codes, and each reads 0 when
         * absent.
         */
        private int orderStatus;
        private int statusDetails;
        private int deliveryType;
        private int payType;//11 支付宝
        /**
         * payTime, createTime and endTime stay raw Strings, and nothing here parses them.
         */
        private String payTime;
        private String createTime;
        private String endTime;
        /**
         * payAmount and totalAmount are boxed and may be null, while modifyAmount is an int that
         * reads 0 when absent.
         */
        private Integer payAmount;//分
        private Integer totalAmount;//分
        private int modifyAmount;//分
        /**
         * Uses the same type as the order list's delivery, including its isUpdate setter.
         */
        private MyOrderListBean.DataBean.ListBean.OrderDeliveryBean orderDelivery;
        private List<MyOrderListBean.DataBean.ListBean.DetailListBean> detailList;
        /**
         * Null unless set, so check it before reading perNum or the members.
         */
        private TeamBean team;

        public long getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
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

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getStatusDetails() {
            return statusDetails;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public int getPayType() {
            return payType;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public Integer getPayAmount() {
            return payAmount;
        }

        public Integer getTotalAmount() {
            return totalAmount;
        }

        public int getModifyAmount() {
            return modifyAmount;
        }

        public MyOrderListBean.DataBean.ListBean.OrderDeliveryBean getOrderDelivery() {
            return orderDelivery;
        }

        public List<MyOrderListBean.DataBean.ListBean.DetailListBean> getDetailList() {
            return detailList;
        }

        public TeamBean getTeam() {
            return team;
        }

        public static class TeamBean {

            /**
             * A primitive here, unlike the Integer perNum of OrderDetailBean, so an absent count
             * reads 0 instead of null.
             */
            private int perNum;//还差人数
            private List<MemberBean> list;

            public int getPerNum() {
                return perNum;
            }

            public List<MemberBean> getList() {
                return list;
            }

            public static class MemberBean {

                /**
                 * Each member contributes only an icon string.
                 */
                private String icon;

                public String getIcon() {
                    return icon;
                }
            }
        }
    }
}
