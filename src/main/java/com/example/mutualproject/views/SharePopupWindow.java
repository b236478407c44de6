package com.example.mutualproject.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.mutualproject.R;

/**
 * Bottom share sheet: 朋友圈 (btn_pengyouquan), 微信 (btn_weixin), QQ空间 (btn_kongjian), QQ (btn_qq)
 * and 微博 (btn_weibo). The caller's listener gets the button clicks; a touch outside closes it.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        int[] buttons = {R.id.btn_pengyouquan, R.id.btn_weixin, R.id.btn_kongjian, R.id.btn_qq, R.id.btn_weibo};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
