/*
 * Inflates the sheet and wires both buttons to the caller's listener. The window is full width and
 * as tall as its content. Button clicks do not close it here; the listener must dismiss it.
 */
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
 * Bottom sheet, 修改性别: 女 (btn_female) 或 男 (btn_male).
 * The caller's listener gets the button clicks; a touch outside closes it.
 */
public class ModifySexPopupWindow extends PopupWindow {

    public ModifySexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_modify_sex, null);
        view.findViewById(R.id.btn_female).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_male).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the window takes touches and the back key; with outside touch on, a tap
        // outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Some PopupWindow versions only close on an outside touch when a background is set.
        // Transparent keeps the sheet's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
