package com.example.mutualproject.bean;

/**
 * One article in the user's collection.
 */
public class UserCentermyCollectBean {

    /**
     * Travels as the news_id extra, so it stays a String.
     */
    private String article_id;
    private String title;
    private String create_time;
    private String cover;

    public String getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCover() {
        return cover;
    }
}
