/*
 * Callback for day/night mode changes, one variant also carrying a URL.
 */
package com.example.mutualproject.listener;

public interface DayOrNightListener {



    public void setDayOrNight(boolean night);


    public void setUrl(boolean night,String url);


}
