/*
 * Maps the "VersionBean" table, holding one version record per id.
 */
package com.example.mutualproject.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @function: 升级版本的实体类
 */
@Table(name = "VersionBean")
public class VersionBean {

    /**
     * autoGen is false, so the caller must assign the id before saving. Two objects with the same
     * id address the same row.
     */
    @Column(autoGen = false, isId = true, name = "id")
    public int id;

    @Column(name = "version_name")
    public String version_name;

    @Column(name = "version")
    public String version;

    @Column(name = "browser_name")
    public String browser_name;

    @Column(name = "download")
    public String download;

    @Column(name = "is_force")
    public int is_force;

}
