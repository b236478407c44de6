/*
 * Each row holds a name and a URL. The database generates the id on insert, so new rows leave it
 * unset.
 */
package com.example.mutualproject.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @function: 用户添加的首页标签表
 */
@Table(name = "CollHomeTabBean")
public class CollHomeTabBean {

    @Column(autoGen = true, isId = true, name = "id")
    public int id;

    @Column(name = "name")
    public String name;

    @Column(name = "url")
    public String url;
}
