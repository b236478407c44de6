package com.example.mutualproject.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;

/**
 * Exit confirmation opened by the menu's exit entry. Confirming closes every screen and ends
 * the app through AppExit; cancel or a touch outside only closes the sheet.
 */
public class EXTPopupWindow extends PopupWindow {

    public EXTPopupWindow(final BaseActivity1 activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_exit, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.tv_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_exit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.AppExit(activity);
            }
        });
    }
}
