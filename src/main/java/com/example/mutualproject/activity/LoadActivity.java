/*
 * Hosts two fragment pages, CollectFragment2 and HistortFragment2, in a ViewPager kept in step
 * with two radio buttons: checking a button moves the pager, and swiping the pager checks the
 * matching button. Both the layout's back button and the hardware back key return RESULT_OK with
 * the launching intent and close the activity through finishActivity.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.adapter.HisFragmentAdapter;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.fragment.BaseFragment;
import com.example.mutualproject.fragment.CollectFragment2;
import com.example.mutualproject.fragment.HistortFragment2;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

public class LoadActivity extends BaseActivity1 {


    private LoadActivity instance;
    @BindView(R.id.load_back)
    AutoRelativeLayout loadBack;
    @BindView(R.id.collect_btn)
    RadioButton collectBtn;
    @BindView(R.id.add_recent)
    RadioButton addRecent;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private HisFragmentAdapter hisFragmentAdapter;

    @Override
    public void initview() {
        setContentView(R.layout.activity_load);
        instance = this;
        ButterKnife.bind(instance);
        // Registers this activity with the base class; both back paths end it with
        // finishActivity(this).
        addActivity(instance);
        // This listener is set before collectBtn is checked, so that check routes through it to
        // page 0.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.collect_btn:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.add_recent:
                        viewpager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });

        // List order sets the page indexes: 0 is the collect page and 1 the history page, matching
        // both switches.
        ArrayList<BaseFragment> baseFragments = new ArrayList<BaseFragment>();
        baseFragments.add(new CollectFragment2());
        baseFragments.add(new HistortFragment2());
        hisFragmentAdapter = new HisFragmentAdapter(baseFragments, getSupportFragmentManager());
        viewpager.setAdapter(hisFragmentAdapter);

        // Starts on the collect tab. The check fires the listener above, which selects page 0, the
        // pager's current page.
        collectBtn.setChecked(true);

        // Checking a button here fires onCheckedChanged again, which calls setCurrentItem for the
        // page already shown.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        collectBtn.setChecked(true);
                        break;
                    case 1:
                        addRecent.setChecked(true);
                        break;
                    default:
                        break;
                }
            }


        });



    }


    @OnClick(R.id.load_back)
    public void onViewClicked() {
        Intent intent = getIntent();
        // The launching intent is returned unchanged as the result data.
        setResult(RESULT_OK, intent);
        finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled the same way as the load_back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finishActivity(this);
        }
        // Other keys, such as volume, go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
