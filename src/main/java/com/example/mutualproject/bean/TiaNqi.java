package com.example.mutualproject.bean;

/**
 * The Index/weather reply: the envelope with the weather and the news tab titles.
 */
public class TiaNqi extends HttpResult<WeatherBean> {
}
