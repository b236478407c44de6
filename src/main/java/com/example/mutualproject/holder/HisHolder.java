/*
 * A list row holder with no bound fields; its constructor only runs ButterKnife binding and
 * AutoUtils scaling on the row.
 */
package com.example.mutualproject.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zhy.autolayout.utils.AutoUtils;

public class HisHolder extends RecyclerView.ViewHolder {

    public HisHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        AutoUtils.autoSize(itemView);
    }
}
