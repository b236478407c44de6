/*
 * Groups bookmark or history rows under one day string for display. Each row carries a name and a
 * URL to read back, plus a day and an id that have setters but no getters.
 */
package com.example.mutualproject.bean;

import java.util.List;

/**
 * One day of bookmarks or history: the day and its rows.
 */
public class CollectListBean {

    private String time;
    /**
     * Null until setList is called.
     */
    private List<ListBean> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String name;
        private String day;
        private String url;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
