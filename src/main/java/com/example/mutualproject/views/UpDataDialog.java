/*
 * Downloads the app update and shows its progress in a dialog. onCreate binds the views, reads the
 * version row whose id is 2 from the xUtils database and starts a download of its URL to the path
 * for "3.apk". The download listener calls refresh, which maps each status onto the progress bar
 * and labels. On completion the dialog sets downloadDone, dismisses itself and starts installing
 * the same file. On error the process exits.
 */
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


    /**
     * These views are null until ButterKnife.bind in onCreate assigns them.
     */
    @BindView(R.id.progressbar)
    RoundCornerProgressBar progressbar;
    @BindView(R.id.tv_jindu)
    TextView tvJindu;
    @BindView(R.id.tv_zhuagntai)
    TextView tvZhuagntai;

    /**
     * Set only in the completed branch of refresh and read by dismiss.
     */
    private boolean downloadDone = false;// 下载已完成


    private DownloadManager downloadManager;

    public UpDataDialog(@NonNull  Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        activity = context;
        // The layout is inflated here with the application context from x.app() and only attached
        // in onCreate.
        inflate = LinearLayout.inflate( x.app(), R.layout.view_updata_dialog, null);
    }


    private final Activity activity;
    private final View inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(inflate);
        // Binding must follow setContentView so that the ids can be found in the window.
        ButterKnife.bind(this);
        DbManager dB = DBUtils.getDB();

        try {
            // This reads the same version row, id 2, that VersionPopupWindow checks.
            VersionBean versionBean = dB.findById(VersionBean.class, 2);
            DownApp(versionBean.download);

        } catch (DbException e) {
            // If the database read fails, no download starts and the bar keeps its initial state.
            e.printStackTrace();
        }

    }

    private DownloadInfo downloadInfo;

    /**
     * 下载
     * @param url
     */
    private void DownApp(String url) {
        downloadManager = DownLoadUtils.getInstance();
        Log.e("版本更新下载链接",url);
        // The file name "3.apk" is fixed, and the completed branch of refresh installs from the
        // same path.
        downloadInfo = new DownloadInfo.Builder()
                .setUrl(url)
                .setPath(DownLoadUtils.getDownPath("3.apk"))
                .build();
        // The listener holds the dialog only through a SoftReference, and each progress event is
        // forwarded to refresh.
        downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        //将任务添加到下载管理器
        downloadManager.download(downloadInfo);
    }

    private void refresh() {

        // Null until DownApp has built the task.
        if (downloadInfo == null) {
            progressbar.setProgress(0);

            return;
        }
        switch (downloadInfo.getStatus()) {
            case DownloadInfo.STATUS_NONE://空闲
                progressbar.setProgress(0);
                break;
            case DownloadInfo.STATUS_ERROR://失败
                Utils.TS("下载失败");

                Log.e("下载错误信息：",downloadInfo.getException().toString());
        /**
         * 下载失败直接退出应用
         */
          System.exit(0);

                break;
            case DownloadInfo.STATUS_DOWNLOADING://下载中
                try {
                    // Rounds the percentage to the nearest whole number. For example, 512 of 1024
                    // bytes gives 50.0 + 0.5, which becomes 50, and 333 of 1000 gives 33.8, which
                    // becomes 33.
                    int progress = (int) (downloadInfo.getProgress() * 100.0F / downloadInfo.getSize() + 0.5F);
                    tvJindu.setText(progress + "%");
                    tvZhuagntai.setText("正在下载");
                    progressbar.setProgress(progress);

                } catch (Exception e) {
                    Log.e("下载中错误信息：",e.toString());
                }
                break;
            case DownloadInfo.STATUS_COMPLETED://下载完成

                // Set before dismiss, because dismiss reads it.
                downloadDone = true;

                UpDataDialog.this.dismiss();

                DownLoadUtils.installApp(DownLoadUtils.getDownPath("3.apk"));


                break;

        }

    }

    /**
     * Dismisses first, then reloads the version row and tells forced updates (is_force == 1) apart
     * from optional ones when the download has not finished.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        DbManager dB = DBUtils.getDB();

        try {
            VersionBean versionBean = dB.findById(VersionBean.class, 2);
            if (versionBean != null) {
                if (!downloadDone) {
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
