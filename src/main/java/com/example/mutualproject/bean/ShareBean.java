package com.example.mutualproject.bean;

/**
 * What the app shares: title, icon URL, message and landing page.
 */
public class ShareBean {

    private String title;
    private String picture;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
