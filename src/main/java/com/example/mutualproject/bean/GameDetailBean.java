/*
 * Gson target for a game's detail reply: the icon, feature line, introduction and screenshot URLs,
 * read through getters. Absent keys stay null.
 */
package com.example.mutualproject.bean;

import java.util.List;

/**
 * A game's detail page.
 */
public class GameDetailBean {

    private String icon;
    private String features;
    private String introduction;
    private List<String> screenshot;

    public String getIcon() {
        return icon;
    }

    public String getFeatures() {
        return features;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<String> getScreenshot() {
        return screenshot;
    }
}
