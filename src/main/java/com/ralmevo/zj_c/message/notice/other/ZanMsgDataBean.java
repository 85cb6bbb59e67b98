/*
 * Wraps one page of interaction notices, each entry describing who acted, when, the mood text and
 * cover, and which mood, shop and related object it concerns. There are only getters, so fields
 * keep Java defaults unless written directly.
 */
package com.ralmevo.zj_c.message.notice.other;

import java.util.List;

public class ZanMsgDataBean {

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

            private int replyType;//1 评论心情 其他 回复评论
            private int commentType;//1 商品讨论 3 心情
            private String moodContent;
            private String nickName;
            private String createTime;
            private String icon;
            /**
             * A single String, unlike the List<String> imgs of the collection and mood beans.
             */
            private String imgs;//封面图
            /**
             * relationType and relationId are primitives, so an absent pair reads as 0 and 0
             * rather than null.
             */
            private int relationType;
            private long relationId;
            /**
             * moodId and shopId also default to 0 when absent, which a caller cannot tell apart
             * from a real id of 0.
             */
            private long moodId;
            private long shopId;

            public int getReplyType() {
                return replyType;
            }

            public int getCommentType() {
                return commentType;
            }

            public String getMoodContent() {
                return moodContent;
            }

            public String getNickName() {
                return nickName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getIcon() {
                return icon;
            }

            public String getImgs() {
                return imgs;
            }

            public int getRelationType() {
                return relationType;
            }

            public long getRelationId() {
                return relationId;
            }

            public long getMoodId() {
                return moodId;
            }

            public long getShopId() {
                return shopId;
            }
        }
    }
}
