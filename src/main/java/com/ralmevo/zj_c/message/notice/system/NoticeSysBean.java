/*
 * Wraps one page of system notices; each entry has a creation time, a title and a content string,
 * all read through getters only.
 */
package com.ralmevo.zj_c.message.notice.system;

import java.util.List;

public class NoticeSysBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A primitive, so a reply without a page count reads as 0.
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
             * Kept as the raw String it arrives as, and no date parsing happens here.
             */
            private String createTime;
            private String pushActivitytitle;
            private String pushActivitycontent;

            public String getCreateTime() {
                return createTime;
            }

            public String getPushActivitytitle() {
                return pushActivitytitle;
            }

            public String getPushActivitycontent() {
                return pushActivitycontent;
            }
        }
    }
}
