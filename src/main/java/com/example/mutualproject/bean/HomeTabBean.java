/*
 * Describes a tab with url, name and icon starting as empty strings, isgame at 0, and a TabType.
 */
package com.example.mutualproject.bean;

public class HomeTabBean {

    public String url = "";

    public String name = "";

    public String icon = "";

    public int isgame = 0;

    public TabType type = TabType.System;//0 为系统配置 1效果 自定义顺序 2 为自定义

    public HomeTabBean() {
    }

    /**
     * Sets the tab kind; the other fields keep their defaults.
     */
    public HomeTabBean(TabType type) {
        this.type = type;
    }

    public enum TabType {
        System, User, Tools;
    };
}
