/*
 * Same shape as the account login reply: a session token, nickname and avatar URL, filled by Gson
 * and read through getters.
 */
package com.example.mutualproject.bean;

/**
 * The QQ / WeChat login reply.
 */
public class ThirdLoginBean {

    private String token;
    private String nickname;
    private String head_icon;

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_icon() {
        return head_icon;
    }
}
