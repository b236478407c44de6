/*
 * Gson target for the profile reply. Balance and phone stay strings exactly as sent, so nothing
 * here parses or checks them.
 */
package com.example.mutualproject.bean;

/**
 * The user profile.
 */
public class UserInfoBean {

    private String nickname;
    private String phone;
    private String head_icon;
    private String balance;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public String getBalance() {
        return balance;
    }
}
