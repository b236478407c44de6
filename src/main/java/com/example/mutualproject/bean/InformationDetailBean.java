/*
 * Gson target for an article reply, split into the article itself and one suggested next article.
 * Either nested object stays null when the reply omits it, so its readers get null from getDetail
 * or getOther.
 */
package com.example.mutualproject.bean;

import java.util.List;

/**
 * A news article (detail) and the article suggested after it (other).
 */
public class InformationDetailBean {

    private DetailBean detail;
    private OtherBean other;

    public DetailBean getDetail() {
        return detail;
    }

    public OtherBean getOther() {
        return other;
    }

    public static class DetailBean {
        private String title;
        private String editor;
        private String create_time;
        /**
         * HTML.
         */
        private String content;
        /**
         * An int here, while the headline list items carry comment_num as a String.
         */
        private int comment_num;
        /**
         * 1 when the token's user collected the article.
         */
        private int is_collect;

        public String getTitle() {
            return title;
        }

        public String getEditor() {
            return editor;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getIs_collect() {
            return is_collect;
        }
    }

    /**
     * Holds just enough to show a link card and open the next article.
     */
    public static class OtherBean {
        /**
         * Travels as the news_id extra, so it stays a String.
         */
        private String id;
        private String title;
        /**
         * Cover image URLs of the suggested article. The list may be empty, or null when the key
         * is missing.
         */
        private List<String> cover;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getCover() {
            return cover;
        }
    }
}
