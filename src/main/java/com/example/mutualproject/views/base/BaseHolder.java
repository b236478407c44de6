/*
 * Base for view holders. The constructor builds the view through initView and tags the view with
 * the holder so it can be found from the view. setData stores the item and then calls refreshView.
 */
package com.example.mutualproject.views.base;

import android.app.Activity;
import android.view.View;

/**
 * 描    述：基类
 * ================================
 */

public abstract class BaseHolder<Data> {

    protected View contentView;//界面
    protected Data data;//显示的数据

    public BaseHolder() {

        // This runs inside the superclass constructor, so the subclass's own field initializers
        // have not run yet.
        contentView = initView();

        contentView.setTag(this);
    }

    public void setData(Data data, int position, Activity activity) {

        this.data = data;

        refreshView(data,position,activity);

    }

    public View getContentView() {
        return contentView;
    }

    //初始化界面
    protected abstract View initView();

    //根据数据刷新界面
    protected abstract void refreshView(Data data, int position, Activity activity);

}
