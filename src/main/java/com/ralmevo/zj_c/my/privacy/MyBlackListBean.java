/*
 * Read-only holder of a paged list: data wraps a DataBean carrying the page count and the rows,
 * each row with a numeric id, a type code, a name and a logo; with no setters, any field left
 * unset keeps its default.
 */
package com.ralmevo.zj_c.my.privacy;

import java.util.List;

public class MyBlackListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int totalPage;
        /**
         * Null rather than empty when the field was never set, so check before iterating;
         * totalPage then reads 0.
         */
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private long blackSub;
            private int blackType;//0 用户 1 商铺
            private String name;
            private String logo;

            public long getBlackSub() {
                return blackSub;
            }

            public int getBlackType() {
                return blackType;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
