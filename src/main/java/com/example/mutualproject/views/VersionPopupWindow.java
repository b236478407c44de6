/*
 * An update prompt with cancel and update buttons. Update sets updateRequested, dismisses the
 * prompt and opens UpDataDialog. dismiss reloads the version row whose id is 2, and when is_force
 * is 1 and no update was requested it calls AppExit. So dismissing a forced update any other way
 * closes the app.
 */
package com.example.mutualproject.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.VersionBean;
import com.example.mutualproject.utils.DBUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VersionPopupWindow extends Dialog {
    @BindView(R.id.tv_quxiao)
    TextView tvQuxiao;
    @BindView(R.id.tv_gengxin)
    TextView tvGengxin;
    private BaseActivity1 act;
    private View inflate;

    public VersionPopupWindow(@NonNull BaseActivity1 context, @StyleRes int themeResId) {
        super(context, themeResId);
        act = context;
        inflate = LinearLayout.inflate(x.app(), R.layout.gengxin, null);
    }
    /**
     * Must be set before dismiss runs, because dismiss reads it to decide whether to exit.
     */
    private boolean updateRequested=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(inflate);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.tv_quxiao, R.id.tv_gengxin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_quxiao:
                dismiss();

                break;
            case R.id.tv_gengxin:

                updateRequested=true;
                dismiss();


                // act is passed as the Activity that UpDataDialog requires.
                UpDataDialog upDataDialog = new UpDataDialog(act, R.style.MyDialogStyleBottom);

                upDataDialog.show();
                break;
        }
    }

    private VersionBean versionBean;

    @Override
    public void dismiss() {
        super.dismiss();
        DbManager dB = DBUtils.getDB();
        try {
            versionBean = dB.findById(VersionBean.class, 2);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (versionBean != null && versionBean.is_force==1) {
            if (!updateRequested) {
                act.AppExit(act);
            }
        }
    }
}
