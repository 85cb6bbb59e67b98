/*
 * Wraps one page of the user's saved items: data gives the page count and the entries. Each entry
 * joins a feed's images and text, its shop, an optional attached item with before and now prices,
 * like and comment counts, and a distance. likes and likeType are the only fields with setters, so
 * they are the only ones code can change through the bean.
 */
package com.ralmevo.zj_c.my.collection;

import java.util.List;

public class MyCollectBean {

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
             * The entry's own id, which is separate from relationId; relationId is paired with
             * relationType.
             */
            private long id;
            private long relationId;
            private int relationType;//1 拼单 2 长文 3 短文
            private long shopId;
            private int feedType;//1 图片 2 视频
            /**
             * Null unless set, so callers must check it before reading its size.
             */
            private List<String> imgs;
            private int showType;//1 议价 2 可拼单 4 挂载拼团
            /**
             * mountImg, mountName and mountId describe the attached item; mountId is a primitive,
             * so an absent one reads 0.
             */
            private String mountImg;
            private String mountName;
            private long mountId;
            /**
             * Both prices are boxed and may be null, and unboxing a null one into an int throws
             * NullPointerException.
             */
            private Integer beforePrice;//分
            private Integer nowPrice;//分
            /**
             * Integer, so null is possible and differs from 0.
             */
            private Integer shopSetMeal;
            private Integer shopOldType;
            private String shopName;
            private String logo;
            private String feedContent;
            private String createTime;
            /**
             * likes and likeType come with setters, so they can be changed in place on an existing
             * entry.
             */
            private int likes;
            private int likeType;
            private int comments;
            /**
             * A primitive int, so a missing distance reads as 0.
             */
            private int distances;//米

            public long getId() {
                return id;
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

            public long getMountId() {
                return mountId;
            }

            public Integer getBeforePrice() {
                return beforePrice;
            }

            public Integer getNowPrice() {
                return nowPrice;
            }

            public Integer getShopSetMeal() {
                return shopSetMeal;
            }

            public Integer getShopOldType() {
                return shopOldType;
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

            public int getDistances() {
                return distances;
            }
        }
    }
}
