package com.example.mutualproject.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mutualproject.R;

/**
 * Bottom popup confirming the deletion of the selected downloads: btn_clear deletes, btn_cancel
 * does not; both go to the caller's listener, which dismisses the popup.
 */
public class ClearPopupWindow extends PopupWindow {

    public ClearPopupWindow(Activity context, View.OnClickListener itemsOnClick, int count) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_clear, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_count)).setText("删除选中的" + count + "个下载任务及文件？");
        view.findViewById(R.id.btn_clear).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
