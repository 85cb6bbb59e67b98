/*
 * Holds one mood post's detail under a data wrapper: the author's icon, name and userId, the text
 * and media, and the counts and states for comments, collects and likes.
 */
package com.ralmevo.zj_c.home.mood;

import java.util.List;

public class MoodInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String icon;
        private String nickName;
        private String createTime;
        private String moodContent;
        private int comments;
        /**
         * A primitive long, so a missing userId reads as 0, not null.
         */
        private long userId;
        /**
         * collectType and likeType have setters but collects and likes do not, so changing a state
         * here leaves the matching count as it was.
         */
        private int collectType;
        private int likeType;
        private int collects;
        private int likes;
        private int moodType;//1 图片 2 视频
        private List<String> imgs;

        public String getIcon() {
            return icon;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMoodContent() {
            return moodContent;
        }

        public int getComments() {
            return comments;
        }

        public long getUserId() {
            return userId;
        }

        public int getCollectType() {
            return collectType;
        }

        public void setCollectType(int collectType) {
            this.collectType = collectType;
        }

        public int getLikeType() {
            return likeType;
        }

        public void setLikeType(int likeType) {
            this.likeType = likeType;
        }

        public int getCollects() {
            return collects;
        }

        public int getLikes() {
            return likes;
        }

        public int getMoodType() {
            return moodType;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
