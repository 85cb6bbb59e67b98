/*
 * Holds one page of first-level comments together with totalPage. Each ListBean carries the
 * comment's id, content and time, the replier's head and name, a like count and state, a
 * secondLevel int and an optional userType.
 */
package com.ralmevo.zj_c.home.mood;

import java.io.Serializable;
import java.util.List;

public class OneCommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A first-level comment; CommentsActivity receives it as the "data" extra.
         */
        public static class ListBean implements Serializable {

            /**
             * ListBean is Serializable, so any field added to it must be Serializable or
             * transient, or putting an item into an Intent throws.
             */
            private long id;
            /**
             * replyId and topId are primitives, so an absent value reads as 0.
             */
            private long replyId;
            private long topId;
            private String content;
            private String createTime;
            private String replyHead;
            private String replyName;
            private int likes;
            private int likeType;
            private int secondLevel;
            /**
             * Boxed, so it may be null; use Integer.valueOf(2).equals(userType), or check for null
             * before unboxing.
             */
            private Integer userType;//2 商家

            public long getId() {
                return id;
            }

            public long getReplyId() {
                return replyId;
            }

            public long getTopId() {
                return topId;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getReplyHead() {
                return replyHead;
            }

            public String getReplyName() {
                return replyName;
            }

            public int getLikes() {
                return likes;
            }

            /**
             * likes and likeType change separately; nothing here keeps them consistent.
             */
            public void setLikes(int likes) {
                this.likes = likes;
            }

            public int getLikeType() {
                return likeType;
            }

            public void setLikeType(int likeType) {
                this.likeType = likeType;
            }

            public int getSecondLevel() {
                return secondLevel;
            }

            public Integer getUserType() {
                return userType;
            }
        }
    }
}
