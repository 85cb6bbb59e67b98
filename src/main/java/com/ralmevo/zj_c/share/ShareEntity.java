/*
 * Mutable holder of the title, text, image URL and link that ShareDialog copies into the share
 * parameters when a platform is tapped.
 */
package com.ralmevo.zj_c.share;

/**
 * 分享内容
 */
public class ShareEntity {
    private String title;
    private String textContent;
    private String imgUrl;
    /**
     * Used as titleUrl and url and appended to the Weibo text, where a null link turns into the
     * word null.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
