/*
 * Holds the report reason tree as a list of top-level reasons, each with its id, name, parent id
 * and name, level, sort order and child reasons. Top-level entries (DataBean) have setters. Their
 * children (ChildrenBean) are read-only and Serializable, and they nest to any depth through their
 * own children list, so a whole subtree can travel as one Intent extra.
 */
package com.ralmevo.zj_c.chat.report_chat;

import java.io.Serializable;
import java.util.List;

/**
 * The report reason tree (/general/feedback/getTypeTree/).
 */
public class ChatReportBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String pid;
        private String pname;
        private int level;
        private int sort;
        /**
         * Stays null unless it is set or filled, so a reason without sub-reasons may return null
         * from getChildren.
         */
        private List<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * Travels to ChatReport2Activity as the "children" extra.
         */
        public static class ChildrenBean implements Serializable {

            private String id;
            private String name;
            private String pid;
            private String pname;
            private int level;
            private int sort;
            /**
             * Serializing a ChildrenBean also writes this list and every nested child, so the list
             * implementation stored here must itself be Serializable, as ArrayList is.
             */
            private List<ChildrenBean> children;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPid() {
                return pid;
            }

            public String getPname() {
                return pname;
            }

            public int getLevel() {
                return level;
            }

            public int getSort() {
                return sort;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }
        }
    }
}
