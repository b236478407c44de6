/*
 * Carries integer codes, a URL and a flag in public fields, starting at 0, null and false.
 */
package com.example.mutualproject.bean;

public class EvenBean {

    public int day;
    //hua表示上下滑动,show表示显示隐藏
    public int hua, show;
    //Collshow表示收藏界面显示、隐藏、删除、全选、反选的操作
    public int Collshow;
    //这个参数表示要加载的内容
    public String url;
    //下载和加载
    public int xiazai;
    public boolean jiazai = false;
}
