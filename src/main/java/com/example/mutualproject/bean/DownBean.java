/*
 * Maps one row of the xUtils table "DownBean", with each public field stored in the column named
 * in its annotation. All columns except id are kept as Strings.
 */
package com.example.mutualproject.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @function: 下载内容的实体类
 */
@Table(name = "DownBean")
public class DownBean {

    /**
     * autoGen with isId makes this the primary key, filled in by the database on insert, so a new
     * object can leave it at 0.
     */
    @Column(autoGen = true, isId = true, name = "id")
    public int id;

    @Column(name = "url")
    public String url;

    @Column(name = "size")
    public String size;

    @Column(name = "name")
    public String name;

    @Column(name = "Suffix")
    public String Suffix;

    @Column(name = "time")
    public String time;

    @Column(name = "packageName")
    public String packageName;
}
