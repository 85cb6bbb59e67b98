/*
 * Read-only holder of a paged list of refund consultation records: totalPage sits on the outer
 * object beside data, and data wraps the list of OrderRefundConsult rows. Each row carries the
 * time, who created it, the refund type and amount, the reason and explanation, receiver and
 * logistics details and a proof string.
 */
package com.ralmevo.zj_c.my.refund.consult;

import java.util.List;

public class ConsultData {

    /**
     * Kept on the outer object, not inside Data, so the page count is read with getTotalPage on
     * this object.
     */
    private int totalPage;
    private Data data;

    public int getTotalPage() {
        return totalPage;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when absent; check before iterating.
         */
        private List<OrderRefundConsult> list;

        public List<OrderRefundConsult> getList() {
            return list;
        }

        public static class OrderRefundConsult {

            private String createTime;
            /**
             * Integer, unlike consultStatus and createType, so an absent value stays null and
             * unboxing it to int without a check throws NullPointerException.
             */
            private Integer refundType;//0 仅退款 1 退货退款
            /**
             * Primitive, so an absent status reads as 0 and can't be told apart from a real 0.
             */
            private int consultStatus;
            private int createType;//0 买家 1 商家 2 系统
            private String reason;
            private String refundExplain;
            /**
             * In 分, so dividing by 100 gives the display amount: 1250 shows as 12.50; may be null.
             */
            private Integer refundAmount;//分
            private Integer payType;//11 支付宝
            private String receiverName;
            private String receiverPhone;
            private String receiverAddress;
            private String logisticsNo;
            private String logisticsName;
            /**
             * Split on commas to get the separate image entries; null when absent.
             */
            private String proof;//逗号分隔的图片

            public String getCreateTime() {
                return createTime;
            }

            public Integer getRefundType() {
                return refundType;
            }

            public int getConsultStatus() {
                return consultStatus;
            }

            public int getCreateType() {
                return createType;
            }

            public String getReason() {
                return reason;
            }

            public String getRefundExplain() {
                return refundExplain;
            }

            public Integer getRefundAmount() {
                return refundAmount;
            }

            public Integer getPayType() {
                return payType;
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

            public String getProof() {
                return proof;
            }
        }
    }
}
