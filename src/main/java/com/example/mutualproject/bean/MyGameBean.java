package com.example.mutualproject.bean;

/**
 * One game the user played.
 */
public class MyGameBean {

    /**
     * Travels as the game_id extra, so it stays a String.
     */
    private String game_id;
    private String icon;
    private String game_name;
    private String features;
    private String game_type_name;
    private String play_time;
    /**
     * A float in text, out of 5.
     */
    private String star;

    public String getGame_id() {
        return game_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getFeatures() {
        return features;
    }

    public String getGame_type_name() {
        return game_type_name;
    }

    public String getPlay_time() {
        return play_time;
    }

    public String getStar() {
        return star;
    }
}
