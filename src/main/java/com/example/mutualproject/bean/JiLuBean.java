package com.example.mutualproject.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @function: 浏览与搜索历史表; time holds the day string of Utils.getDataYMD, shared with TimeBean.
 */
@Table(name = "JiLuBean")
public class JiLuBean {

    @Column(autoGen = true, isId = true, name = "id")
    public int id;

    @Column(name = "name")
    public String name;

    @Column(name = "url")
    public String url;

    @Column(name = "time")
    public String time;
}
