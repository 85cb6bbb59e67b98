/*
 * Holds one page of reply comments: the total page count and, for each reply, its id, the id it
 * replies to, the author's head image and name, author type, text, time, like count and like
 * state.
 */
package com.ralmevo.zj_c.home.comment;

import java.util.List;

public class TwoCommentBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A primitive, so an absent total reads as 0.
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

            private long id;
            private long replyId;
            private String replyHead;
            private String replyName;
            /**
             * Boxed, so a null check or Integer.valueOf(2).equals(userType) must come before any
             * comparison with 2.
             */
            private Integer userType;//2 商家
            private String content;
            private String createTime;
            private int likes;
            private int likeType;

            public long getId() {
                return id;
            }

            public long getReplyId() {
                return replyId;
            }

            public String getReplyHead() {
                return replyHead;
            }

            public String getReplyName() {
                return replyName;
            }

            public Integer getUserType() {
                return userType;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getLikes() {
                return likes;
            }

            /**
             * Both likes and likeType have setters, so a like tap can update the count and the
             * state on the shown reply without a reload; for example, likes goes from 4 to 5 and
             * likeType changes.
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
        }
    }
}
