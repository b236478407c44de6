package com.example.mutualproject.bean;

/**
 * The Index/get_appset reply: the envelope with the home data.
 */
public class ShouYe extends HttpResult<FirstBean> {
}
