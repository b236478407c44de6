/*
 * Gson target for the home reply's data, read only through getters. The fields keep the server's
 * snake_case names because the default Gson used by HttpCom.getData matches JSON keys to field
 * names.
 */
package com.example.mutualproject.bean;

import java.util.List;

/**
 * Home data: the game-centre URL, the navigation tabs and the recommended games.
 */
public class FirstBean {

    private String game_center;
    private List<NavigationBean> navigation;
    /**
     * Null when the reply lacks this key, because Gson leaves missing fields at their default
     * value. The same holds for every list here.
     */
    private List<RecommendBean> recommend;

    public String getGame_center() {
        return game_center;
    }

    public List<NavigationBean> getNavigation() {
        return navigation;
    }

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    /**
     * One navigation tab: an icon, a name, a target address and the is_game int flag, all set by
     * the server.
     */
    public static class NavigationBean {
        private String icon;
        private String game_name;
        private String game_address;
        private int is_game;

        public String getIcon() {
            return icon;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_address() {
            return game_address;
        }

        public int getIs_game() {
            return is_game;
        }
    }

    /**
     * One recommended game card: its name, type label, short introduction and cover image URL.
     */
    public static class RecommendBean {
        /**
         * Travels as the game_id extra, so it stays a String.
         */
        private String id;
        private String game_name;
        private String game_type_name;
        private String introduction;
        private String cover;

        public String getId() {
            return id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_type_name() {
            return game_type_name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getCover() {
            return cover;
        }
    }
}
