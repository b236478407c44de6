package com.example.mutualproject.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @function: 书签表; time holds the day string of Utils.getDataYMD, shared with TimeBean.
 */
@Table(name = "AllCollectBean")
public class AllCollectBean {

    @Column(autoGen = true, isId = true, name = "id")
    public int id;

    @Column(name = "name")
    public String name;

    @Column(name = "url")
    public String url;

    @Column(name = "time")
    public String time;
}
