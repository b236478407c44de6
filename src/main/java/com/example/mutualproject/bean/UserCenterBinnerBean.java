package com.example.mutualproject.bean;

/**
 * One user-centre banner: data is the image URL, url the page a tap opens.
 */
public class UserCenterBinnerBean {

    private String data;
    private String url;

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}
