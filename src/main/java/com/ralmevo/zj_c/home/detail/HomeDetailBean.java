/*
 * Models the detail response for one home feed item. It holds an info block, the open teams
 * waiting for members, recommended entries shaped like the payment result's, and the newest
 * evaluation shaped like an EvaluateBean entry. InfoBean mixes group-buy fields (collage names,
 * times and prices), article fields (title, text, content JSON and view type) and goods fields
 * (bargain or buy mode, price and delivery), plus shared shop, location, like and collect data.
 */
package com.ralmevo.zj_c.home.detail;

import com.ralmevo.zj_c.home.evaluate.EvaluateBean;
import com.ralmevo.zj_c.pay.PayResultBean;

import java.util.List;

public class HomeDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private InfoBean info;
        /**
         * Holds one entry per open team, each with a nickname, icon, close time and team id.
         */
        private List<ListTeamBean> listTeam;
        private List<PayResultBean.Data> listRec;//推荐内容，与支付结果页的推荐同形
        private EvaluateBean.Data.FeedUserEvaluate evaluate;//最新一条评价

        public InfoBean getInfo() {
            return info;
        }

        public List<ListTeamBean> getListTeam() {
            return listTeam;
        }

        public List<PayResultBean.Data> getListRec() {
            return listRec;
        }

        public EvaluateBean.Data.FeedUserEvaluate getEvaluate() {
            return evaluate;
        }

        public static class InfoBean {

            private long id;
            private List<String> images;
            private String activityDetails;//ContentBean 的 JSON
            private String collageName;
            private String activityBriefly;
            /**
             * A boxed group size, so it must be checked for null before unboxing.
             */
            private Integer collageNum;
            private String shopName;
            private String shopLogo;
            private String userTime;
            /**
             * Both times are text, and parsing with a SimpleDateFormat of exactly this pattern
             * yields a Date; text in any other shape throws ParseException.
             */
            private String collageStartTime;//yyyy-MM-dd HH:mm:ss
            private String collageEndTime;//yyyy-MM-dd HH:mm:ss
            /**
             * Single-buy and group prices are in fen, so alonePrice 2500 and collagePrice 1990
             * show as 25.00 and 19.90 yuan, a gap of 5.10 yuan. Both are boxed and may be null.
             */
            private Integer alonePrice;//分
            private Integer collagePrice;//分
            private String userRule;
            private String shopAddress;
            private int comments;
            /**
             * likeType and feedCollectType can be changed in place through their setters, so the
             * loaded item shows a like or collect tap at once.
             */
            private int likeType;
            private int likes;
            private int feedCollectType;
            private int feedCollects;
            private long userId;
            private List<String> phones;
            /**
             * isOver, shopId, isFollow, price and the collage numbers are boxed and may be null.
             * Primitive fields such as comments read 0 when absent.
             */
            private Integer isOver;
            /**
             * Coordinates are strings and need parsing, for example with Double.parseDouble,
             * before use on a map.
             */
            private String latitude;
            private String longitude;
            private int relationType;
            private Long shopId;
            private String articleContent;//ContentBean 的 JSON
            private String articleTitle;
            private String articleText;
            private int messageViewType;//2 视频
            private String createTime;
            private int isTalk;//1 议价 2 购买
            /**
             * In fen like the other prices, so 500 reads as 5.00 yuan.
             */
            private Integer price;//分
            /**
             * Value 0 allows either pickup or shipping, so a test for whether shipping is possible
             * is deliverType 0 or 2.
             */
            private int deliverType;//0 自提或物流 1 自提 2 物流
            private Integer isFollow;

            public long getId() {
                return id;
            }

            public List<String> getImages() {
                return images;
            }

            public String getActivityDetails() {
                return activityDetails;
            }

            public String getCollageName() {
                return collageName;
            }

            public String getActivityBriefly() {
                return activityBriefly;
            }

            public Integer getCollageNum() {
                return collageNum;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopLogo() {
                return shopLogo;
            }

            public String getUserTime() {
                return userTime;
            }

            public String getCollageStartTime() {
                return collageStartTime;
            }

            public String getCollageEndTime() {
                return collageEndTime;
            }

            public Integer getAlonePrice() {
                return alonePrice;
            }

            public Integer getCollagePrice() {
                return collagePrice;
            }

            public String getUserRule() {
                return userRule;
            }

            public String getShopAddress() {
                return shopAddress;
            }

            public int getComments() {
                return comments;
            }

            public int getLikeType() {
                return likeType;
            }

            public void setLikeType(int likeType) {
                this.likeType = likeType;
            }

            public int getLikes() {
                return likes;
            }

            public int getFeedCollectType() {
                return feedCollectType;
            }

            public void setFeedCollectType(int feedCollectType) {
                this.feedCollectType = feedCollectType;
            }

            public int getFeedCollects() {
                return feedCollects;
            }

            public long getUserId() {
                return userId;
            }

            public List<String> getPhones() {
                return phones;
            }

            public Integer getIsOver() {
                return isOver;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public int getRelationType() {
                return relationType;
            }

            public Long getShopId() {
                return shopId;
            }

            public String getArticleContent() {
                return articleContent;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getArticleText() {
                return articleText;
            }

            public int getMessageViewType() {
                return messageViewType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getIsTalk() {
                return isTalk;
            }

            public Integer getPrice() {
                return price;
            }

            public int getDeliverType() {
                return deliverType;
            }

            public Integer getIsFollow() {
                return isFollow;
            }
        }

        public static class ListTeamBean {

            private String nickName;
            private String icon;
            /**
             * Same text format as collageStartTime, so the same pattern parses it.
             */
            private String closeTime;//yyyy-MM-dd HH:mm:ss
            private long teamId;

            public String getNickName() {
                return nickName;
            }

            public String getIcon() {
                return icon;
            }

            public String getCloseTime() {
                return closeTime;
            }

            public long getTeamId() {
                return teamId;
            }
        }
    }
}
