package com.example.mutualproject.bean;

import java.util.List;

/**
 * The Article/get_top_list reply: the envelope with one page of news items.
 */
public class TouTiao extends HttpResult<List<GameHeadBean>> {
}
