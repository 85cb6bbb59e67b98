/*
 * Read-only holder reaching one string through data, then expend, then pay_info; data and expend
 * may each be null, so every step needs a check.
 */
package com.ralmevo.zj_c.pay;

public class PayBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ExpendBean expend;

        public ExpendBean getExpend() {
            return expend;
        }

        public static class ExpendBean {

            private String pay_info;//支付宝收款码参数

            public String getPay_info() {
                return pay_info;
            }
        }
    }
}
