package com.melnoro.ttkj.modle;

/**
 * One banner picture: url is the link (or package id), src the picture, title the caption.
 */
public class BannerImageEntity {

    private String url;
    private String title;
    private String src;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
