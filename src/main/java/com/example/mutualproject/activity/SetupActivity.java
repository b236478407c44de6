/*
 * Settings screen. initview fills the kernel and app version labels and sets four check boxes from
 * SharedPreferencesUtility, and only then attaches the listener that writes each toggle back.
 * Clicks on back, clean and update go to onViewClicked. The update check there uses the
 * VersionBean read in initview. Resume shows or hides the night overlay each time the screen comes
 * back.
 */
package com.example.mutualproject.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.VersionBean;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.VersionPopupWindow;
import com.zhy.autolayout.AutoRelativeLayout;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SetupActivity extends BaseActivity1 {

    @BindView(R.id.back)
    AutoRelativeLayout back;
    @BindView(R.id.btn_guanggao)
    CheckBox btnGuanggao;
    @BindView(R.id.btn_moren)
    CheckBox btnMoren;
    @BindView(R.id.tv_qingli)
    TextView tvQingli;
    @BindView(R.id.guanyu)
    TextView guanyu;
    @BindView(R.id.banbenhao)
    TextView banbenhao;
    @BindView(R.id.neihe)
    TextView neihe;
    @BindView(R.id.jichu)
    TextView jichu;
    @BindView(R.id.tv_gengxin)
    TextView tvGengxin;
    @BindView(R.id.btn_fanye)
    CheckBox btnFanye;
    @BindView(R.id.btn_tuichu)
    CheckBox btnTuichu;
    @BindView(R.id.img_yejian)
    View imgYejian;
    /**
     * Null when the version row was missing or could not be read; onViewClicked checks for that.
     */
    private VersionBean version;
    private VersionPopupWindow versionPopupWindow;

    @Override
    public void initview() {
        setContentView(R.layout.setup_activity);
        ButterKnife.bind(this);
        neihe.setText("内核版本号：" + HttpCom.NeiHe + "");
        DbManager db = DBUtils.getDB();
        try {
            // Reads the version row with id 2. If none exists or the read fails, both labels keep
            // their layout text, and version stays null.
            version = db.findById(VersionBean.class, 2);
            if (version != null) {
                banbenhao.setText("版本号：" + version.version_name + "");
                jichu.setText("示例浏览器基础：" + version.browser_name + "");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        //是否启用广告
        boolean advert = SharedPreferencesUtility.getAdvert();
        if (advert) {
            btnGuanggao.setChecked(true);
        } else {
            btnGuanggao.setChecked(false);
        }

        //是否是默认浏览器
        boolean aDefault = SharedPreferencesUtility.getDefault();
        if (aDefault) {
            btnMoren.setChecked(true);
        } else {
            btnMoren.setChecked(false);
        }

        //是否打开翻页
        boolean fanYe = SharedPreferencesUtility.getFanYe();
        if (fanYe) {
            btnFanye.setChecked(true);
        } else {
            btnFanye.setChecked(false);
        }

        //是否开启退出提示
        boolean tuiChu = SharedPreferencesUtility.getTuiChu();
        if (tuiChu) {
            btnTuichu.setChecked(true);
        } else {
            btnTuichu.setChecked(false);
        }
        // Listeners are attached after the setChecked calls above, so restoring the saved state
        // does not write it straight back.
        btnGuanggao.setOnCheckedChangeListener(new CheckChage());
        btnMoren.setOnCheckedChangeListener(new CheckChage());
        btnFanye.setOnCheckedChangeListener(new CheckChage());
        btnTuichu.setOnCheckedChangeListener(new CheckChage());
    }

    /**
     * One class shared by all four boxes: the switch on the view id picks which preference
     * receives the new checked state, and any other id is ignored.
     */
    class CheckChage implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_guanggao:
                    // Each branch stores isChecked as it is, so the preference always matches the
                    // box after a change.
                    if (isChecked) {
                        SharedPreferencesUtility.setAdvert(true);
                    } else {
                        SharedPreferencesUtility.setAdvert(false);
                    }
                    break;

                case R.id.btn_fanye:
                    if (isChecked) {
                        SharedPreferencesUtility.setFanYe(true);
                    } else {
                        SharedPreferencesUtility.setFanYe(false);
                    }
                    break;

                case R.id.btn_tuichu:
                    if (isChecked) {
                        SharedPreferencesUtility.setTuiChu(true);
                    } else {
                        SharedPreferencesUtility.setTuiChu(false);
                    }
                    break;
                case R.id.btn_moren:
                    if (isChecked) {
                        SharedPreferencesUtility.setDefault(true);
                    } else {
                        SharedPreferencesUtility.setDefault(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @OnClick({R.id.back, R.id.tv_qingli, R.id.tv_gengxin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_gengxin:
                // The update popup opens only when a version row was loaded and
                // Utils.verison_update accepts its version field; otherwise the toast "已是最新版本" is
                // shown.
                if (version != null && Utils.verison_update(version.version)) {
                    versionPopupWindow = new VersionPopupWindow(this, R.style.MyDialogStyleBottom);
                    versionPopupWindow.show();
                } else {
                    Utils.TS("已是最新版本");
                }
                break;
            case R.id.back:
                finish();
                break;

            case R.id.tv_qingli:
                Utils.Clear();
                break;
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        //夜间模式
        boolean dayOrNight = SharedPreferencesUtility.getDayOrNight();
        // Read on each resume rather than once, so a night-mode change made on another screen
        // shows here on return.
        if (dayOrNight) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }
}
