package com.example.mutualproject.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.example.mutualproject.R;
import com.example.mutualproject.adapter.SreachListAdapter;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.JiLuBean;
import com.example.mutualproject.listener.DayOrNightListener;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SearechActivity extends BaseActivity1 implements DayOrNightListener {


    @BindView(R.id.listview)
    ListView listview;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private SearechActivity instance;
    private SreachListAdapter sreachListAdapter;
    /**
     * Full history from the last Show() call. Row taps read it in full-history mode.
     */
    private List<JiLuBean> all;
    /**
     * Result of the last filter with a non-empty table. It is null until the first such filter
     * runs, and row taps read it in filter mode.
     */
    private ArrayList<JiLuBean> matches;
    @BindView(R.id.layout_clear)
    AutoRelativeLayout layoutClear;
    @BindView(R.id.tv_qingkong)
    TextView tvQingkong;
    @BindView(R.id.aaa)
    AutoLinearLayout aaa;
    @BindView(R.id.scorllview)
    ScrollView scorllview;
    @BindView(R.id.quxiaoRoSreach)
    TextView quxiaoRoSreach;
    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.img_yejian)
    View imgYejian;

    @Override
    public void initview() {
        setContentView(R.layout.search_activity);
        instance = this;
        ButterKnife.bind(instance);
        sreachListAdapter = new SreachListAdapter();
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText calls made by row taps and by the
                // clear button. Each of those filters or reloads the list again.
                filterHistory(s.toString());
            }
        });
        etSearchContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = etSearchContent.getText().toString();
                // History appears only when focus arrives with an empty box. Typed text is handled
                // by the watcher instead.
                if (hasFocus && text.equals("")) {
                    Show();
                }

            }
        });


        listview.setAdapter(sreachListAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int visibility = tvQingkong.getVisibility();
                // The visible clear label marks full-history mode, where Show() put `all` in the
                // adapter. Hidden marks filter mode from filterHistory(). position must index the list
                // the adapter currently holds.
                if(visibility==View.VISIBLE){
                    JiLuBean jiLuBean = all.get(position);
                    etSearchContent.setText(jiLuBean.name);
                    Intent intent = new Intent(instance, SearechResultActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.putExtra("mUrl", jiLuBean.url);
                    startActivity(intent);
                    // Finishing means Back from the result page skips this search page.
                    finish();

                }else{
                    JiLuBean jiLuBean = matches.get(position);
                    etSearchContent.setText(jiLuBean.name);
                    Intent intent = new Intent(instance, SearechResultActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.putExtra("mUrl", jiLuBean.url);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // True shows the night overlay and false hides it. It is re-read on every resume, so a
        // change made elsewhere shows on return.
        boolean key = SharedPreferencesUtility.getDayOrNight();
        if(key){
            imgYejian.setVisibility(View.VISIBLE);
        }else{
            imgYejian.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.layout_clear, R.id.quxiaoRoSreach, R.id.tv_qingkong})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_clear:
               // Clearing the text already reaches filterHistory(""), which hides this button and
               // calls Show(). The two lines after it repeat that work.
               etSearchContent.setText("");
                layoutClear.setVisibility(View.GONE);
                Show();

                break;
            case R.id.quxiaoRoSreach:
                QuorSreach();
                break;
            case R.id.tv_qingkong:
                try {
                    // Deletes every history row and hides the list and its clear label. On a
                    // DbException the views stay as they were.
                    DbManager db = DBUtils.getDB();
                    db.delete(JiLuBean.class);
                    tvQingkong.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);

                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void filterHistory(String s){
        // An empty query switches back to full-history mode and turns the right-hand button into
        // cancel.
        if(s.equals("")){
            tvQingkong.setVisibility(View.VISIBLE);
            // The list goes back to the full history, which a tap on a row reads in this mode.
            Show();
            layoutClear.setVisibility(View.GONE);
            quxiaoRoSreach.setText("取消");
        }else{
            tvQingkong.setVisibility(View.GONE);
            layoutClear.setVisibility(View.VISIBLE);
            quxiaoRoSreach.setText("搜索");
            DbManager db= DBUtils.getDB();
            try {
                // This local list shadows the field, so the field `all` keeps the last Show()
                // result.
                List<JiLuBean> all = db.findAll(JiLuBean.class);

                // When the table is empty, the adapter and matches keep their previous contents.
                if(all!=null&&all.size()>0){
                    matches= new ArrayList<>();
                    for (int i = 0; i < all.size(); i++) {
                        JiLuBean jiLuBean = all.get(i);
                        String name = jiLuBean.name;
                        // Case-sensitive substring match. For example, "new" matches "news" but
                        // not "New".
                        if(name.indexOf(s)!=-1){
                            matches.add(jiLuBean);
                        }

                    }
                    sreachListAdapter.setData(matches);

                }

            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }
    /*显示记录*/
    public void Show(){
        try {
            DbManager db = DBUtils.getDB();
            all = db.findAll(JiLuBean.class);

            // When the table is empty, only the clear label is hidden and the list keeps its
            // current visibility.
            if(all!=null&&all.size()>0){
                listview.setVisibility(View.VISIBLE);
                tvQingkong.setVisibility(View.VISIBLE);
                sreachListAdapter.setData(all);
                Utils.calculateListViewHeight(listview);
            }else{
                tvQingkong.setVisibility(View.GONE);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    //取消搜索
    /**
     * 跳转到搜索结果界面
     */
    public void QuorSreach() {
        // Empty text makes the button act as cancel and just closes the page. Otherwise it picks
        // one of three ways to build the target address.
        String search_content = etSearchContent.getText().toString();
        if (search_content.equals("")) {
            finish();
        } else {
            Intent intent = new Intent(instance, SearechResultActivity.class);
            intent.setAction("android.intent.action.VIEW");
            if(RegexUtils.isURL(search_content)){
                Log.e("输入的是否是一个网址","是");
                intent.putExtra("mUrl", search_content);
            }else{
                if(isUrl(search_content)){
                    intent.putExtra("mUrl","http://" + search_content);
                }else{
                    Log.e("输入的是否是一个网址","否");
                    String globalUrl = "http://www.baidu.com/s?wd=";
                    // Any other text becomes a query on a fixed search prefix. For example, "cats
                    // dogs" is appended as "cats%20dogs".
                    String url = globalUrl + Uri.encode(search_content);
                    intent.putExtra("mUrl",url);
                }
            }
            // Only text typed and submitted here carries this extra. History taps do not.
            intent.putExtra("lisi",1);
            startActivity(intent);
            finish();
        }
    }


    public boolean isUrl(String url) {
        boolean result = false;//默认为false

        if(url.contains("www.") && url.contains(".com")){//是否包含
            result = true;
        }
        if(url.contains("www.") && url.contains(".cn")){//是否包含
            result = true;
        }
        if(url.contains("www.") && url.contains(".net")){//是否包含
            result = true;
        }
        if(url.contains("www.") && url.contains(".cc")){//是否包含
            result = true;
        }
        if(url.contains("www.") && url.contains(".top")){//是否包含
            result = true;
        }
        if(url.contains("www.") && url.contains(".vip")){//是否包含
            result = true;
        }
        if(url.contains("www.") && url.contains(".公司")){//是否包含
            result = true;
        }
        if(url.contains("www.") && url.contains(".club")){//是否包含
            result = true;
        }

        if(url.contains("www.") && url.contains(".biz")){//是否包含
            result = true;
        }
        return result;//返回
    }

    @Override
    public void setDayOrNight(boolean key) {
        // Same rule as onResume, applied when the mode changes while this page is showing.
        if (key) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUrl(boolean key, String url) {

    }
}
