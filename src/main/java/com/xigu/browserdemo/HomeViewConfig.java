package com.xigu.browserdemo;

import io.github.mthli.Ninja.View.NinjaRelativeLayout;

/**
 * What the browser asks of the screen that owns its home page.
 */
public interface HomeViewConfig {
    /** Sets the browser's homeViewId to the home page's layout. */
    void setLayoutId();

    /** The home page once it has been set up, or null. */
    NinjaRelativeLayout getLayoutId();

    /** Sets up the home page; hasDarkModel is true after a night-mode change. */
    void refashHomeView(NinjaRelativeLayout layout, boolean hasDarkModel);

    /** Opens url; isHome is true when it is to open in the browser. */
    void setUrl(boolean isHome, String url);
}
