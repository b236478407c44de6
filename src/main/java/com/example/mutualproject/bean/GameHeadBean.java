package com.example.mutualproject.bean;

import java.util.List;

/**
 * One news item of the headline list.
 */
public class GameHeadBean {

    /**
     * Travels as the news_id extra, so it stays a String.
     */
    private String id;
    private String title;
    private String create_time;
    private String editor;
    private String comment_num;
    private List<String> cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEditor() {
        return editor;
    }

    public String getComment_num() {
        return comment_num;
    }

    public List<String> getCover() {
        return cover;
    }
}
