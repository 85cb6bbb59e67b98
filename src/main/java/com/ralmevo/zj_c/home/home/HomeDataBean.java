/*
 * Holds one page of the home feed with the response's code and message. DataBean pairs the page's
 * items with totalPage. Each ListBean item describes a post: media, content, like and comment
 * counts, follow state, prices, a mounted item and the shop behind it. Items are Serializable so a
 * whole item can be put into an Intent; the outer types are not. Setters exist only for id,
 * relationId, relationType, shopId, likes, likeType and isFollow, so these are the fields a caller
 * can change on a loaded item.
 */
package com.ralmevo.zj_c.home.home;

import java.io.Serializable;
import java.util.List;

public class HomeDataBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int count of pages, held apart from list; list.size() counts only the items on this
         * page.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One feed item. It travels in intents as the "data" extra, so it is Serializable.
         */
        public static class ListBean implements Serializable {

            /**
             * Any field added to ListBean must be Serializable or transient, or serializing an
             * item, as when it is put into an Intent, throws NotSerializableException.
             */
            private long id;
            private long relationId;
            private int relationType;//1 拼单 2 长文 3 短文
            /**
             * Boxed, unlike the other ids: it is null when unset, and getShopId's result must be
             * checked before unboxing to long.
             */
            private Long shopId;
            private int feedType;//1 图片 2 视频
            private List<String> imgs;
            private int showType;//1 议价 2 可拼单 4 挂载拼团
            private String mountImg;
            private String mountName;
            /**
             * Both prices are boxed fen amounts: 1290 means 12.90 yuan. Either may be null, which
             * throws if unboxed to int.
             */
            private Integer beforePrice;//分
            private Integer nowPrice;//分
            private long mountId;
            private String shopName;
            private String logo;
            private String feedContent;
            private String createTime;
            private int likes;
            private int likeType;
            private int comments;
            /**
             * Null when unset; a value of 1500 means 1.5 km.
             */
            private Integer distance;//米
            private int isFollow;
            /**
             * shopSetMeal and shopOldType are boxed, so an absent value is null, not 0.
             */
            private Integer shopSetMeal;
            private Integer shopOldType;
            private int userType;
            private String shopAddress;
            private String shopDetails;
            private String openShopTime;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getRelationId() {
                return relationId;
            }

            public void setRelationId(long relationId) {
                this.relationId = relationId;
            }

            public int getRelationType() {
                return relationType;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }

            public Long getShopId() {
                return shopId;
            }

            public void setShopId(Long shopId) {
                this.shopId = shopId;
            }

            public int getFeedType() {
                return feedType;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public int getShowType() {
                return showType;
            }

            public String getMountImg() {
                return mountImg;
            }

            public String getMountName() {
                return mountName;
            }

            public Integer getBeforePrice() {
                return beforePrice;
            }

            public Integer getNowPrice() {
                return nowPrice;
            }

            public long getMountId() {
                return mountId;
            }

            public String getShopName() {
                return shopName;
            }

            public String getLogo() {
                return logo;
            }

            public String getFeedContent() {
                return feedContent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getLikes() {
                return likes;
            }

            /**
             * likes and likeType have separate setters, so a caller that updates one must update
             * the other itself to keep them in step.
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

            public int getComments() {
                return comments;
            }

            public Integer getDistance() {
                return distance;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public Integer getShopSetMeal() {
                return shopSetMeal;
            }

            public Integer getShopOldType() {
                return shopOldType;
            }

            public int getUserType() {
                return userType;
            }

            public String getShopAddress() {
                return shopAddress;
            }

            public String getShopDetails() {
                return shopDetails;
            }

            public String getOpenShopTime() {
                return openShopTime;
            }
        }
    }
}
