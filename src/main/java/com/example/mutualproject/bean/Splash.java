/*
 * Holds a serializable splash record of an id, a URL and a save path, with toString printing all
 * three.
 */
package com.example.mutualproject.bean;

import java.io.Serializable;

/**
 * 属性对应 id burl savePath
 */

public class Splash implements Serializable {

    /**
     * A fixed serialVersionUID lets stored instances still deserialize after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 7382351359868556980L;
    public int id;
    public String burl;
    public String savePath;

    /**
     * id is not set here, so it stays 0 until assigned.
     */
    public Splash(String url, String savePath) {

        this.burl = url;

        this.savePath = savePath;

    }

    @Override
    public String toString() {
        return "Splash{" +
                "id=" + id +
                ", burl='" + burl + '\'' +
                ", savePath='" + savePath + '\'' +
                '}';
    }

}
