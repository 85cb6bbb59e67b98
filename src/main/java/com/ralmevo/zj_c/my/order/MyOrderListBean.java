/*
 * Wraps one page of the user's orders: data gives the page count and the orders. Each order
 * carries its shop, paid amount, status and delivery codes, times, one delivery record and a list
 * of item lines. MyOrderDetailBean uses the same delivery and item classes, so a change to them
 * reaches both beans. orderStatus and the delivery's isUpdate are the only values with setters, so
 * they can be changed on an entry already held.
 */
package com.ralmevo.zj_c.my.order;

import java.util.List;

public class MyOrderListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Reads 0 when the reply carries no page count.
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

            /**
             * A primitive long here, while DetailListBean's orderId is a boxed Long that may be
             * null.
             */
            private long orderId;
            private long shopId;
            /**
             * shopName and shopLogo are display Strings, null unless set.
             */
            private String shopName;
            private String shopLogo;
            /**
             * Boxed, so null is possible, and unboxing it into an int throws NullPointerException.
             */
            private Integer payAmount;//分
            private int orderStatus;//0 待付款 1 待分享/待使用/待发货 2 待收货 3 已关闭 4 已完成
            private int deliveryType;//0 到店 1 配送
            /**
             * A primitive int flag that reads 0 when absent.
             */
            private int isExtendDelivery;
            /**
             * createTime and endTime are raw Strings, and nothing here parses them.
             */
            private String createTime;
            private String endTime;
            /**
             * Null unless set, so check it before reading delivery fields.
             */
            private OrderDeliveryBean orderDelivery;
            /**
             * Null unless set, so check it before iterating.
             */
            private List<DetailListBean> detailList;

            public long getOrderId() {
                return orderId;
            }

            public long getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public Integer getPayAmount() {
                return payAmount;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            /**
             * Lets a held entry take a new status code.
             */
            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public int getDeliveryType() {
                return deliveryType;
            }

            public int getIsExtendDelivery() {
                return isExtendDelivery;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public OrderDeliveryBean getOrderDelivery() {
                return orderDelivery;
            }

            public List<DetailListBean> getDetailList() {
                return detailList;
            }

            /**
             * Delivery of an order; also used by MyOrderDetailBean.
             */
            public static class OrderDeliveryBean {

                /**
                 * All delivery values are Strings except isUpdate, which is a primitive int that
                 * reads 0 when absent.
                 */
                private String offlineCode;
                private String phone;
                private String receiverName;
                private String receiverAddress;
                private String determineTime;
                private int isUpdate;

                public String getOfflineCode() {
                    return offlineCode;
                }

                public String getPhone() {
                    return phone;
                }

                public String getReceiverName() {
                    return receiverName;
                }

                public String getReceiverAddress() {
                    return receiverAddress;
                }

                public String getDetermineTime() {
                    return determineTime;
                }

                public int getIsUpdate() {
                    return isUpdate;
                }

                /**
                 * This is the only setter in the delivery record, so isUpdate is the only value
                 * here that can change on a held record.
                 */
                public void setIsUpdate(int isUpdate) {
                    this.isUpdate = isUpdate;
                }
            }

            /**
             * One item of an order; also used by MyOrderDetailBean.
             */
            public static class DetailListBean {

                /**
                 * detailId, subId and feedId are primitives and read 0 when absent, while orderId
                 * and joinId are boxed Longs that may be null.
                 */
                private long detailId;
                private Long orderId;
                private long subId;
                private long feedId;
                private Long joinId;
                private int detailType;//1 拼团 2 拼单 3 议价
                /**
                 * detailStatus, joinType and isEvaluate are plain int codes, and each reads 0 when
                 * absent.
                 */
                private int detailStatus;
                private int joinType;
                private int isEvaluate;
                private String title;
                private String briefly;
                private String cover;
                /**
                 * Both amounts are boxed Integers, and unboxing a null one throws
                 * NullPointerException.
                 */
                private Integer unitPrice;//分
                private Integer payAmount;//分
                /**
                 * A primitive int quantity that reads 0 when absent.
                 */
                private int buyNum;
                /**
                 * A raw String, and nothing here parses it.
                 */
                private String subEndTime;

                public long getDetailId() {
                    return detailId;
                }

                public Long getOrderId() {
                    return orderId;
                }

                public long getSubId() {
                    return subId;
                }

                public long getFeedId() {
                    return feedId;
                }

                public Long getJoinId() {
                    return joinId;
                }

                public int getDetailType() {
                    return detailType;
                }

                public int getDetailStatus() {
                    return detailStatus;
                }

                public int getJoinType() {
                    return joinType;
                }

                public int getIsEvaluate() {
                    return isEvaluate;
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

                public String getSubEndTime() {
                    return subEndTime;
                }
            }
        }
    }
}
