/*
 * Holds one evaluation's detail under a data wrapper: the author, the text and media, counts, the
 * goods it is about, and ids that tie it to a feed, relation, shop and order. Nested entries reuse
 * the same Data type through list, so one object can carry follow-up entries of its own shape.
 * Only likeType can be changed after the object is filled.
 */
package com.ralmevo.zj_c.home.evaluate;

import java.util.List;

public class EvaluateDetailBean {

    /**
     * Nothing in this class assigns data, so getData can return null and callers must check it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private long id;
        private long evaluateUserId;
        private int isOver;
        private int subType;//0 匿名
        private int userType;//2 商家回复
        private int imgType;//1 图片 2 视频
        private int likeType;
        private int relationType;
        private int likes;
        private int comments;
        private String icon;
        private String nickName;
        private String createTime;
        private String evaluateContent;
        private String goodsImg;
        private String goodsName;
        private String goodsBriefly;
        /**
         * Boxed, so an absent price stays null instead of 0; for example 1999 means 19.99 yuan,
         * and unboxing a null value throws NullPointerException.
         */
        private Integer goodsPrice;//分
        private List<String> imgs;
        private long feedId;
        private long relationId;
        private long shopId;
        private long orderId;
        /**
         * Entries have the same Data type, so each can carry its own list; code that walks it
         * should expect null at any level.
         */
        private List<Data> list;//追加评价与商家回复

        public long getId() {
            return id;
        }

        public long getEvaluateUserId() {
            return evaluateUserId;
        }

        public int getIsOver() {
            return isOver;
        }

        public int getSubType() {
            return subType;
        }

        public int getUserType() {
            return userType;
        }

        public int getImgType() {
            return imgType;
        }

        public int getLikeType() {
            return likeType;
        }

        /**
         * This is the only setter in Data; every other field keeps the value it was filled with.
         */
        public void setLikeType(int likeType) {
            this.likeType = likeType;
        }

        public int getRelationType() {
            return relationType;
        }

        public int getLikes() {
            return likes;
        }

        public int getComments() {
            return comments;
        }

        public String getIcon() {
            return icon;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEvaluateContent() {
            return evaluateContent;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsBriefly() {
            return goodsBriefly;
        }

        public Integer getGoodsPrice() {
            return goodsPrice;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public long getFeedId() {
            return feedId;
        }

        public long getRelationId() {
            return relationId;
        }

        public long getShopId() {
            return shopId;
        }

        public long getOrderId() {
            return orderId;
        }

        public List<Data> getList() {
            return list;
        }
    }
}
