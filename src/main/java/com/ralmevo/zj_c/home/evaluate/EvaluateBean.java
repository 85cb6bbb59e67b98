/*
 * Describes a page of evaluations: the total page count and a list of entries. Each entry is tied
 * to an order, a shop and a related item, and carries its author, text, time, goods summary,
 * media, like and comment counts, plus follow-up evaluations nested through its own list of the
 * same type.
 */
package com.ralmevo.zj_c.home.evaluate;

import java.util.List;

public class EvaluateBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Boxed, so a missing total is null; unboxing it to int without a check throws
         * NullPointerException.
         */
        private Integer totalPage;
        private List<FeedUserEvaluate> list;

        public Integer getTotalPage() {
            return totalPage;
        }

        public List<FeedUserEvaluate> getList() {
            return list;
        }

        public static class FeedUserEvaluate {

            private long id;
            private long feedId;
            private long relationId;
            private int relationType;//1 拼团 2 拼单 其他 商品
            private long shopId;
            /**
             * orderId and shopId link the evaluation to its order and shop; as primitives they
             * read 0 when absent.
             */
            private long orderId;
            private int subType;//0 匿名
            private int userType;//2 商家回复
            private String icon;
            private String nickName;
            private String evaluateContent;
            private String createTime;
            private String goodsName;
            private String goodsImg;
            private String goodsBriefly;
            /**
             * The goods price is in fen and boxed, so 1299 reads as 12.99 yuan, and null must be
             * checked first.
             */
            private Integer goodsPrice;//分
            private int imgType;//1 图片 2 视频
            private List<String> imgs;
            /**
             * Nested entries use this same class, so their own list can nest again. A walk through
             * them ends where the list is null or empty.
             */
            private List<FeedUserEvaluate> list;//追加评价
            private int likeType;
            /**
             * likes and comments are boxed and may be null, unlike likeType, which reads 0 when
             * absent.
             */
            private Integer likes;
            private Integer comments;

            public long getId() {
                return id;
            }

            public long getFeedId() {
                return feedId;
            }

            public long getRelationId() {
                return relationId;
            }

            public int getRelationType() {
                return relationType;
            }

            public long getShopId() {
                return shopId;
            }

            public long getOrderId() {
                return orderId;
            }

            public int getSubType() {
                return subType;
            }

            public int getUserType() {
                return userType;
            }

            public String getIcon() {
                return icon;
            }

            public String getNickName() {
                return nickName;
            }

            public String getEvaluateContent() {
                return evaluateContent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsImg() {
                return goodsImg;
            }

            public String getGoodsBriefly() {
                return goodsBriefly;
            }

            public Integer getGoodsPrice() {
                return goodsPrice;
            }

            public int getImgType() {
                return imgType;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public List<FeedUserEvaluate> getList() {
                return list;
            }

            public int getLikeType() {
                return likeType;
            }

            /**
             * The setters for likeType and likes let a like tap update the shown entry in place,
             * for example likes going from 7 to 8.
             */
            public void setLikeType(int likeType) {
                this.likeType = likeType;
            }

            public Integer getLikes() {
                return likes;
            }

            public void setLikes(Integer likes) {
                this.likes = likes;
            }

            public Integer getComments() {
                return comments;
            }
        }
    }
}
