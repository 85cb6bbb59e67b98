/*
 * Wraps one page of mood posts: data gives the page count and the entries. Each entry has its
 * author, text, time, like and comment counts, like state, media kind and image list. likes and
 * likeType carry setters, so they can be changed on an existing entry, while everything else is
 * read-only here.
 */
package com.ralmevo.zj_c.my.moodlist;

import java.util.List;

public class MyMoodListBean {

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

        public static class ListBean {

            /**
             * Both ids are primitives, so absent ones read as 0.
             */
            private long id;
            private long userId;
            private String icon;
            private String nickName;
            private String moodContent;
            private String createTime;
            private int likes;
            private int comments;
            /**
             * This likeType is an Integer, while the collection bean's likeType is an int, so this
             * one can be null and needs a check before unboxing.
             */
            private Integer likeType;
            private int moodType;//1 图片 2 视频
            /**
             * Null unless set, so callers must check it before reading its size.
             */
            private List<String> imgs;

            public long getId() {
                return id;
            }

            public long getUserId() {
                return userId;
            }

            public String getIcon() {
                return icon;
            }

            public String getNickName() {
                return nickName;
            }

            public String getMoodContent() {
                return moodContent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public int getComments() {
                return comments;
            }

            public Integer getLikeType() {
                return likeType;
            }

            public void setLikeType(Integer likeType) {
                this.likeType = likeType;
            }

            public int getMoodType() {
                return moodType;
            }

            public List<String> getImgs() {
                return imgs;
            }
        }
    }
}
