package com.example.mutualproject.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.example.mutualproject.Manager.DownLoadUtils;
import com.example.mutualproject.R;
import com.example.mutualproject.bean.VersionBean;
import com.example.mutualproject.listener.MyDownloadListener;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.Utils;

import java.lang.ref.SoftReference;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UpDataDialog extends Dialog {


    @BindView(R.id.progressbar)
    RoundCornerProgressBar progressbar;
    @BindView(R.id.tv_jindu)
    TextView tvJindu;
    @BindView(R.id.tv_zhuagntai)
    TextView tvZhuagntai;

    private boolean guan = false;// 下载已完成


    private DownloadManager instance;

    public UpDataDialog(@NonNull  Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        baseActivity1 = context;
        inflate = LinearLayout.inflate( x.app(), R.layout.view_updata_dialog, null);
    }


    private final Activity baseActivity1;
    private final View inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(inflate);
        ButterKnife.bind(this);
        DbManager dB = DBUtils.getDB();

        try {
            VersionBean versionBean = dB.findById(VersionBean.class, 2);
            DownApp(versionBean.download);

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    private DownloadInfo downloadById;

    /**
     * 下载
     * @param url
     */
    private void DownApp(String url) {
        instance = DownLoadUtils.getInstance();
        Log.e("版本更新下载链接",url);
        downloadById = new DownloadInfo.Builder()
                .setUrl(url)
                .setPath(DownLoadUtils.getDownPath("3.apk"))
                .build();
        downloadById.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //将任务添加到下载管理器
        instance.download(downloadById);
    }

    private void refresh() {

        if (downloadById == null) {
            progressbar.setProgress(0);

            return;
        }
        switch (downloadById.getStatus()) {
            case 0://空闲
                progressbar.setProgress(0);
                break;
            case 6://失败
                Utils.TS("下载失败");

                Log.e("下载错误信息：",downloadById.getException().toString());
        /**
         * 下载失败直接退出应用
         */
          System.exit(0);

                break;
            case 2://下载中
                try {
                    int progress = (int) (downloadById.getProgress() * 100.0F / downloadById.getSize() + 0.5F);
                    tvJindu.setText(progress + "%");
                    tvZhuagntai.setText("正在下载");
                    progressbar.setProgress(progress);

                } catch (Exception e) {
                    Log.e("下载中错误信息：",e.toString());
                }
                break;
            case 5://下载完成

                guan = true;

                UpDataDialog.this.dismiss();

                DownLoadUtils.installApp(DownLoadUtils.getDownPath("3.apk"));


                break;

        }

    }

    @Override
    public void dismiss() {
        super.dismiss();

        DbManager dB = DBUtils.getDB();

        try {
            VersionBean versionBean = dB.findById(VersionBean.class, 2);
            if (versionBean != null) {
                if (!guan) {
                    if (versionBean.is_force == 1) {//强制更新

                    } else {//非强制更新

                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }


}
