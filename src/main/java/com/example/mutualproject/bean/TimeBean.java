/*
 * Maps the "TimeBean" table of time strings, each with a database-generated id. The collect
 * fragments use these strings to group collected items.
 */
package com.example.mutualproject.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @function: 数据库存放时间的表
 */
@Table(name = "TimeBean")
public class TimeBean {

    @Column(autoGen = true, isId = true, name = "id")
    public int id;

    @Column(name = "time")
    public String time;
}
