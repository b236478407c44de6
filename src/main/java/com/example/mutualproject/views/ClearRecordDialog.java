package com.example.mutualproject.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.mutualproject.R;

/**
 * Asks before the ticked bookmarks or history rows are deleted. The confirm listener does the
 * delete and dismisses the dialog; cancel only dismisses it.
 */
public class ClearRecordDialog extends Dialog {

    private final View.OnClickListener onConfirm;

    public ClearRecordDialog(Context context, int themeResId, View.OnClickListener onConfirm) {
        super(context, themeResId);
        this.onConfirm = onConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_record);
        findViewById(R.id.tv_clear_ok).setOnClickListener(onConfirm);
        findViewById(R.id.tv_clear_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
