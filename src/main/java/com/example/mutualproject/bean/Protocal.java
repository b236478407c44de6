package com.example.mutualproject.bean;

/**
 * A page URL: the user agreement, or a game's play page.
 */
public class Protocal {

    private String url;

    public String getUrl() {
        return url;
    }
}
