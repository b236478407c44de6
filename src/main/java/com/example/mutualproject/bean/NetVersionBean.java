/*
 * Holds version information as private fields, each with a getter and setter. None are checked or
 * converted, so unset strings stay null and force_update stays 0.
 */
package com.example.mutualproject.bean;

public class NetVersionBean {

    private String version_name;
    /**
     * Kept as a String, so String.compareTo would order "10" before "9" unless a caller parses the
     * value first.
     */
    private String version_hao;
    private String browser_version_hao;
    private String url;
    /**
     * An int rather than a boolean, so whatever number is stored is returned unchanged by
     * getForce_update.
     */
    private int force_update;

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_hao() {
        return version_hao;
    }

    public void setVersion_hao(String version_hao) {
        this.version_hao = version_hao;
    }


    public String getBrowser_version_hao() {
        return browser_version_hao;
    }

    public void setBrowser_version_hao(String browser_version_hao) {
        this.browser_version_hao = browser_version_hao;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

}
