/*
 * Runs a two-page screen, a CollectFragment and a HistortFragment, with a RadioGroup and a
 * ViewPager kept in step. An edit bar at the top switches between a normal layout and an editing
 * layout that has select-all, delete and done. Each bar action is sent to the fragments as an
 * EvenBean on the default EventBus, and the current page, held in pos, decides which Collshow code
 * is used. Delete opens a ClearRecordDialog whose ClearData listener calls Delete, which removes
 * the fragment's listed items from the xUtils database by name. Edit and select-all flags are kept
 * per page so each tab gets its own bar back when shown again.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.adapter.HisFragmentAdapter;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.CollectListBean;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.fragment.BaseFragment;
import com.example.mutualproject.fragment.CollectFragment;
import com.example.mutualproject.fragment.HistortFragment;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.ClearRecordDialog;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class HisOrCollActivity extends BaseActivity1 {


    @BindView(R.id.Radio_coll)
    RadioButton RadioColl;
    @BindView(R.id.Radio_his)
    RadioButton RadioHis;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Pages in adapter order: index 0 is the CollectFragment unless initView removed it for type
     * 1, in which case the HistortFragment is the only entry.
     */
    private List<BaseFragment> fragments;
    private HisOrCollActivity instance;
    @BindView(R.id.collect_back)
    AutoRelativeLayout collectBack;
    @BindView(R.id.tv_bianji)
    TextView tvBianji;
    @BindView(R.id.layout_wbianji)
    AutoRelativeLayout layoutWbianji;
    @BindView(R.id.layout_ybianji)
    AutoRelativeLayout layoutYbianji;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_quanxuan)
    TextView tvQuanxuan;
    @BindView(R.id.tv_wancheng)
    TextView tvWancheng;

    @Override
    public void initview() {
        // The layout must be set before ButterKnife.bind, which looks up every @BindView id in it,
        // and initView uses the bound views, so these calls must stay in this order.
        setContentView(R.layout.activity_history);
        instance = this;
        ButterKnife.bind(instance);
        // Start with the normal bar shown and the editing bar hidden, matching the edit flags,
        // which all start false.
        layoutWbianji.setVisibility(View.VISIBLE);
        layoutYbianji.setVisibility(View.GONE);
        initView();
    }

    /**
     * The select-all and edit state of page 0 (collect) and of page 1 (history). They are kept
     * apart so switching pages restores each tab's own edit bar and label.
     */
    private boolean collectAllSelected = false;
    private boolean historyAllSelected = false;
    private boolean collectEditing = false;
    private boolean historyEditing = false;
    /**
     * Tab shown: 0 bookmarks, 1 history. onPageSelected keeps it in step with the page; it starts
     * at 0, matching the first page shown, or at 1 when only the history tab is kept (type 1).
     */
    private int pos;

    private void initView() {

        fragments = new ArrayList<>();
        fragments.add(CollectFragment.newInstance());
        fragments.add(HistortFragment.newInstance());
        HisFragmentAdapter adapter = new HisFragmentAdapter(fragments, getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // The button is checked before the group's listener is attached below, so this does not
        // move the pager.
        RadioColl.setChecked(true);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as -1 and keeps both pages; only 1 narrows the screen to
            // history.
            int type = intent.getIntExtra("type", -1);
            if (type == 1) {
                // After this removal the HistortFragment is the only page, at adapter position 0,
                // and notifyDataSetChanged makes the pager drop the old first page.
                fragments.remove(0);
                adapter.notifyDataSetChanged();
                // The only page left is the history tab, so edit, select and delete act on it.
                pos = 1;
                RadioHis.setChecked(true);
                RadioColl.setVisibility(View.GONE);
            }
        }
        // A tap moves the pager, and the page listener below then checks the same button again; a
        // RadioButton that is already checked ignores setChecked(true), so the two listeners do
        // not call each other in a loop.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                switch (id) {
                    case R.id.Radio_coll:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.Radio_his:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pos = position;
                switch (position) {
                    case 0:
                        RadioColl.setChecked(true);
                        // Restore this page's own bar: the editing bar, labelled from its
                        // select-all flag, when the page is in edit mode, else the normal bar. For
                        // example, entering edit on page 0, selecting all, then swiping to page 1,
                        // which is not in edit mode, shows the normal bar, and swiping back shows
                        // the editing bar labelled 全不选.
                        if (collectEditing) {
                            layoutWbianji.setVisibility(View.GONE);
                            layoutYbianji.setVisibility(View.VISIBLE);
                            if (!collectAllSelected) {
                                tvQuanxuan.setText("全选");
                            } else {
                                tvQuanxuan.setText("全不选");
                            }
                        } else {
                            layoutWbianji.setVisibility(View.VISIBLE);
                            layoutYbianji.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        RadioHis.setChecked(true);
                        // Same restore as page 0, read from the history flags.
                        if (historyEditing) {
                            layoutWbianji.setVisibility(View.GONE);
                            layoutYbianji.setVisibility(View.VISIBLE);
                            if (!historyAllSelected) {
                                tvQuanxuan.setText("全选");
                            } else {
                                tvQuanxuan.setText("全不选");
                            }
                        } else {
                            layoutWbianji.setVisibility(View.VISIBLE);
                            layoutYbianji.setVisibility(View.GONE);
                        }
                        break;

                }
            }
        });

    }


    /**
     * One handler for all five bar buttons; except for back, each branch checks pos to act on the
     * current page and posts that page's own Collshow code.
     */
    @OnClick({R.id.tv_delete, R.id.collect_back, R.id.tv_bianji, R.id.tv_quanxuan, R.id.tv_wancheng})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.collect_back:
                finish();
                break;
            case R.id.tv_bianji:
                // Entering edit posts code 5 on page 0 and 14 on page 1. The select-all flag is
                // not reset here, so a page left all-selected comes back labelled 全不选.
                if (pos == 0) {
                    collectEditing = true;
                    EvenBean evenBean = new EvenBean();
                    evenBean.Collshow = 5;
                    EventBus.getDefault().post(evenBean);
                    layoutWbianji.setVisibility(View.GONE);
                    layoutYbianji.setVisibility(View.VISIBLE);
                    if (!collectAllSelected) {
                        tvQuanxuan.setText("全选");
                    } else {
                        tvQuanxuan.setText("全不选");
                    }
                } else {
                    historyEditing = true;
                    EvenBean evenBean = new EvenBean();
                    evenBean.Collshow = 14;
                    EventBus.getDefault().post(evenBean);
                    layoutWbianji.setVisibility(View.GONE);
                    layoutYbianji.setVisibility(View.VISIBLE);
                    if (!historyAllSelected) {
                        tvQuanxuan.setText("全选");
                    } else {
                        tvQuanxuan.setText("全不选");
                    }

                }

                break;
            case R.id.tv_quanxuan:
                // Flips the page's select-all flag and label together, posting 10 or 9 on page 0
                // and 13 or 12 on page 1. The label names what the next tap does: with the flag
                // false it reads 全选, and a tap sets the flag true, shows 全不选 and posts 9.
                if (pos == 0) {
                    if (collectAllSelected) {
                        collectAllSelected = false;
                        tvQuanxuan.setText("全选");
                        EvenBean evenBean = new EvenBean();
                        evenBean.Collshow = 10;
                        EventBus.getDefault().post(evenBean);
                    } else {
                        collectAllSelected = true;
                        tvQuanxuan.setText("全不选");
                        EvenBean evenBean = new EvenBean();
                        evenBean.Collshow = 9;
                        EventBus.getDefault().post(evenBean);
                    }
                } else {
                    if (historyAllSelected) {
                        historyAllSelected = false;
                        tvQuanxuan.setText("全选");
                        EvenBean evenBean = new EvenBean();
                        evenBean.Collshow = 13;
                        EventBus.getDefault().post(evenBean);
                    } else {
                        historyAllSelected = true;
                        tvQuanxuan.setText("全不选");
                        EvenBean evenBean = new EvenBean();
                        evenBean.Collshow = 12;
                        EventBus.getDefault().post(evenBean);
                    }

                }

                break;
            case R.id.tv_delete:
                if (pos == 0) {
                    // The confirmation dialog opens only when the page's getListData list is
                    // non-empty; otherwise Utils.TS is called and nothing is deleted.
                    CollectFragment collectFragment = (CollectFragment) fragments.get(0);
                    ArrayList<CollectListBean.ListBean> listData = collectFragment.getListData();
                    if (listData.size() != 0) {
                        // A new dialog is built on each tap and stored in clearRecordDialog so
                        // ClearData can dismiss this same one.
                        clearRecordDialog = new ClearRecordDialog(this, R.style.MyDialogStyleBottom,
                                new ClearData());
                        clearRecordDialog.show();
                    } else {
                        Utils.TS("请选择要删除的标签");
                    }
                } else {
                    // The history fragment is always the last entry: index 1 with both pages,
                    // index 0 when type 1 removed the first.
                    HistortFragment historyFragment = (HistortFragment) fragments.get(fragments.size() - 1);
                    ArrayList<CollectListBean.ListBean> listData = historyFragment.getListData();
                    if (listData.size() != 0) {
                        clearRecordDialog = new ClearRecordDialog(this, R.style.MyDialogStyleBottom,
                                new ClearData());
                        clearRecordDialog.show();
                    } else {
                        Utils.TS("请选择要删除的标签");
                    }
                }
                break;
            case R.id.tv_wancheng:
                // Done ends edit mode for this page only and posts 4 or 15; the select-all flag is
                // kept, so entering edit again restores its label.
                if (pos == 0) {
                    collectEditing = false;
                    EvenBean evenBean = new EvenBean();
                    evenBean.Collshow = 4;
                    EventBus.getDefault().post(evenBean);
                    layoutWbianji.setVisibility(View.VISIBLE);
                    layoutYbianji.setVisibility(View.GONE);
                } else {
                    historyEditing = false;
                    EvenBean evenBean = new EvenBean();
                    evenBean.Collshow = 15;
                    EventBus.getDefault().post(evenBean);
                    layoutWbianji.setVisibility(View.VISIBLE);
                    layoutYbianji.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Runs after the user confirms in the dialog. For each item in the current page's getListData
     * list, it deletes every row of that page's table (AllCollectBean or JiLuBean) whose name
     * column equals the item's name, then posts 8 or 11. Matching is by name only, so rows that
     * share a name are deleted together, and a name listed twice deletes nothing the second time.
     */
    public void Delete() {

        DbManager db = DBUtils.getDB();
        // One try wraps the whole loop: a DbException midway keeps the rows already deleted, skips
        // the event and the reset, and is only printed.
        try {
            if (pos == 0) {
                CollectFragment collectFragment = (CollectFragment) fragments.get(0);
                ArrayList<CollectListBean.ListBean> listData = collectFragment.getListData();
                if (listData.size() != 0) {
                    for (int i = 0; i < listData.size(); i++) {
                        CollectListBean.ListBean listBean = listData.get(i);
                        db.delete(AllCollectBean.class, WhereBuilder.b("name", "=", listBean.getName()));
                    }
                    EvenBean evenBean = new EvenBean();
                    evenBean.Collshow = 8;
                    EventBus.getDefault().post(evenBean);
                    // If the table is now empty, the bar and this page's flags go back to their
                    // normal state, since there is nothing left to edit.
                    List<AllCollectBean> all = db.findAll(AllCollectBean.class);
                    // Both null and an empty list are treated as no rows left.
                    if (all == null || all.size() == 0) {
                        collectEditing = false;
                        collectAllSelected = false;
                        tvQuanxuan.setText("全选");
                        layoutWbianji.setVisibility(View.VISIBLE);
                        layoutYbianji.setVisibility(View.GONE);
                    }
                }
            } else {
                HistortFragment historyFragment = (HistortFragment) fragments.get(fragments.size() - 1);
                ArrayList<CollectListBean.ListBean> listData = historyFragment.getListData();
                if (listData.size() != 0) {
                    for (int i = 0; i < listData.size(); i++) {
                        CollectListBean.ListBean listBean = listData.get(i);
                        db.delete(JiLuBean.class, WhereBuilder.b("name", "=", listBean.getName()));
                    }
                    EvenBean evenBean = new EvenBean();
                    evenBean.Collshow = 11;
                    EventBus.getDefault().post(evenBean);
                    // Same check against the history table; only this page's flags and the shared
                    // bar are reset.
                    List<JiLuBean> all = db.findAll(JiLuBean.class);
                    if (all == null || all.size() == 0) {
                        historyEditing = false;
                        historyAllSelected = false;
                        tvQuanxuan.setText("全选");
                        layoutWbianji.setVisibility(View.VISIBLE);
                        layoutYbianji.setVisibility(View.GONE);
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned just before each show, so it refers to the dialog whose button ClearData handles.
     */
    private ClearRecordDialog clearRecordDialog;

    /**
     * Click listener handed to the dialog; Delete runs first, so the deletion and any bar reset
     * finish before the dialog closes.
     */
    class ClearData implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Delete();
            clearRecordDialog.dismiss();
        }
    }
}
