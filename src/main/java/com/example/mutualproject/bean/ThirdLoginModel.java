/*
 * Keeps login flags and profile values as static fields shared across the whole process. Both
 * flags start false and all strings start null.
 */
package com.example.mutualproject.bean;

public class ThirdLoginModel {

    public static Boolean isQQLogin=false;
    public static Boolean isWeChatLogin=false;

    public static String nickname=null;
    public static String icon=null;
    public static String access_token=null;
    public static String id=null;
}
