package com.example.mutualproject.bean;

/**
 * The Index/get_update_info reply as HttpCom hands it on: the envelope with a NetVersionBean.
 */
public class BanBen extends HttpResult<NetVersionBean> {
}
