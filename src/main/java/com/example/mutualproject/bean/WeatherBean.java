/*
 * Serves as both Gson's parse target for the weather reply and an xUtils row, so a single object
 * can be cached and read back. Only fields marked with @Column are stored, so top_name and
 * recommend_name come back null from a cached row, and they alone have no setters. The other
 * fields have setters because a row is rebuilt field by field.
 */
package com.example.mutualproject.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @function: 天气; parsed by Gson from Index/weather and cached as one row (id 3, set by the caller).
 * The two news tab titles come only with the server copy and are not stored.
 */
@Table(name = "WeatherBean")
public class WeatherBean {

    /**
     * With autoGen false the database assigns no id, so it stays 0 unless the caller sets it
     * before saving. A fixed id lets the cache stay a single row.
     */
    @Column(autoGen = false, isId = true, name = "id")
    public int id;

    @Column(name = "city")
    private String city;

    @Column(name = "text")
    private String text;

    /** The weather icon URL. */
    @Column(name = "code")
    private String code;

    @Column(name = "temperature")
    private String temperature;

    /**
     * pm25 is kept as text, so no parsing or range check happens here.
     */
    @Column(name = "pm25")
    private String pm25;

    @Column(name = "qlty")
    private String qlty;

    /**
     * The ad link and its picture are cached together with the weather, so a cached row can still
     * show the ad.
     */
    @Column(name = "adv_url")
    private String adv_url;

    @Column(name = "adv_pic")
    private String adv_pic;

    private String top_name;

    private String recommend_name;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getQlty() {
        return qlty;
    }

    public void setQlty(String qlty) {
        this.qlty = qlty;
    }

    public String getAdv_url() {
        return adv_url;
    }

    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }

    public String getAdv_pic() {
        return adv_pic;
    }

    public void setAdv_pic(String adv_pic) {
        this.adv_pic = adv_pic;
    }

    public String getTop_name() {
        return top_name;
    }

    public String getRecommend_name() {
        return recommend_name;
    }
}
