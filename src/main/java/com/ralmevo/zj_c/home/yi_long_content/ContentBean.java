/*
 * Serializable container for a list of content blocks, each a type code with a content string;
 * every setter returns its own object so calls can chain.
 */
package com.ralmevo.zj_c.home.yi_long_content;

import java.io.Serializable;
import java.util.List;

public class ContentBean implements Serializable {


    List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public ContentBean setData(List<DataBean> data) {
        this.data = data;
        return this;
    }

    /**
     * LongContentAdapter reads type 1 as text, 2 as an image URL and 3 as a video URL held in
     * content.
     */
    public static class DataBean implements Serializable {
        /**
         * type : 2
         * content : 内容
         */
        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public DataBean setType(int type) {
            this.type = type;
            return this;
        }

        public String getContent() {
            return content;
        }

        public DataBean setContent(String content) {
            this.content = content;
            return this;
        }
    }
}
