/*
 * Screen that only inflates the activity_game layout.
 */
package com.example.mutualproject.activity;

import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;

/**
 *
 * 游戏展示页
 */

public class GameActivity extends BaseActivity1 {
    @Override
    public void initview() {
        setContentView(R.layout.activity_game);
    }
}
