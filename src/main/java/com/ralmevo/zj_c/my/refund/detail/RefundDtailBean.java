/*
 * Read-only holder for one refund: data holds the refund, order, detail, sub, feed and shop ids,
 * the shop's shopIm, name and logo, the cover, title and briefly text, type codes, money amounts,
 * the payment code and a nested ConsultBean. Primitive fields read 0 when absent; the Integer
 * fields and the references stay null.
 */
package com.ralmevo.zj_c.my.refund.detail;

public class RefundDtailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * All six ids are primitive long, so an absent id reads as 0, never null.
         */
        private long refundId;
        private long orderId;
        private long detailId;
        private long subId;
        private long feedId;
        private long shopId;
        private String shopIm;
        private String shopName;
        private String shopLogo;
        private String cover;
        private String title;
        private String briefly;
        /**
         * 0 matches none of the listed codes, so it means the field was absent.
         */
        private int detailType;//1 拼团 2 拼单 3 议价
        private int deliveryType;
        /**
         * Integer, so null when absent; unbox only after a null check.
         */
        private Integer refundType;//0 仅退款 1 退货退款
        /**
         * refundAmount and unitPrice are both in 分: 1999 displays as 19.99; either may be null.
         */
        private Integer refundAmount;//分
        private Integer unitPrice;//分
        /**
         * Two codes share one platform, so a check for that platform must accept both 21 and 22.
         */
        private Integer payType;//11 支付宝 21/22 微信
        private String createTime;
        /**
         * Null when absent; check before reading its fields.
         */
        private ConsultBean consult;

        public long getRefundId() {
            return refundId;
        }

        public long getOrderId() {
            return orderId;
        }

        public long getDetailId() {
            return detailId;
        }

        public long getSubId() {
            return subId;
        }

        public long getFeedId() {
            return feedId;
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

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getBriefly() {
            return briefly;
        }

        public int getDetailType() {
            return detailType;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public Integer getRefundType() {
            return refundType;
        }

        public Integer getRefundAmount() {
            return refundAmount;
        }

        public Integer getUnitPrice() {
            return unitPrice;
        }

        public Integer getPayType() {
            return payType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public ConsultBean getConsult() {
            return consult;
        }

        /**
         * The latest consultation of the refund.
         */
        public static class ConsultBean {

            /**
             * Primitive, so reads 0 when absent.
             */
            private long consultId;
            /**
             * Unlike OrderRefundConsult in ConsultData, status and creator type are Integer here,
             * so both can be null and need a check before unboxing.
             */
            private Integer consultStatus;
            private Integer createType;//0 买家 1 商家 2 系统
            private String reason;
            private String refundExplain;
            /**
             * Split on commas to get the separate images; null when absent.
             */
            private String proof;//逗号分隔的图片
            private String receiverName;
            private String receiverPhone;
            private String receiverAddress;
            private String logisticsNo;
            private String logisticsName;

            public long getConsultId() {
                return consultId;
            }

            public Integer getConsultStatus() {
                return consultStatus;
            }

            public Integer getCreateType() {
                return createType;
            }

            public String getReason() {
                return reason;
            }

            public String getRefundExplain() {
                return refundExplain;
            }

            public String getProof() {
                return proof;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getReceiverPhone() {
                return receiverPhone;
            }

            public String getReceiverAddress() {
                return receiverAddress;
            }

            public String getLogisticsNo() {
                return logisticsNo;
            }

            public String getLogisticsName() {
                return logisticsName;
            }
        }
    }
}
