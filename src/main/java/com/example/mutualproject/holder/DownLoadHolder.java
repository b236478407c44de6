/*
 * Shows one download task in a list row and drives it from a single button. setData keeps the
 * task, looks up the DownBean whose url equals the task key, chooses an icon from the file suffix
 * and sets the labels from the task state. For tasks in progress, updateSpeed turns bytes into a
 * percentage. A tap acts on the stored state: it restarts the task through DownloadService, stops
 * it through Aria, or calls AnOrOpen to install, launch or open a finished file. AnOrOpen and
 * UpState both fill in and save a missing apk package name. XianShi shows the selection box and
 * IsChexk returns the task only when ticked.
 */
package com.example.mutualproject.holder;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.example.mutualproject.Manager.DownLoadUtils;
import com.example.mutualproject.R;
import com.example.mutualproject.adapter.AbsHolder;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.service.DownloadService;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.FilletImageView;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownLoadHolder extends AbsHolder{

    private static final String TAG = "DownLoadHolder";
    @BindView(R.id.iv_img)
    FilletImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.btn_down)
    TextView btnDown;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.down_check)
    CheckBox downCheck;
    /**
     * This is the task shown by this row. setData assigns it, and the click handler and IsChexk
     * read it, so the button depends on setData having run first.
     */
    private DownloadEntity downloadEntity;
    /**
     * Holds the database record for the task's url, giving the name, Suffix and packageName. Each
     * setData replaces it, and AnOrOpen and UpState change it in place when they fill in a package
     * name.
     */
    private DownBean bean;

    /**
     * The speed label starts hidden. tvSpeed is used right after super returns, so the superclass
     * constructor has to have bound the views.
     */
    public DownLoadHolder(View view) {
        super(view);
        tvSpeed.setVisibility(View.GONE);
    }


    @OnClick(R.id.btn_down)
    public void onViewClicked() {
        DbManager db = DBUtils.getDB();
        // The action follows the state captured at the last setData, not a fresh query of the
        // task.
        switch (downloadEntity.getState()) {
            case DownloadEntity.STATE_WAIT://任务还未启动Wait
            case DownloadEntity.STATE_FAIL://任务失败Fail
            case DownloadEntity.STATE_STOP://停止Stop
            case DownloadEntity.STATE_OTHER://Other
                // Tasks that are waiting, failed, stopped or in any other state are started again
                // by handing the database record to DownloadService.
                DownloadService.DownLoad(bean);
                break;
            case DownloadEntity.STATE_COMPLETE://Complete
                //点击打开
                AnOrOpen();
                break;
            case DownloadEntity.STATE_RUNNING://Running
            case DownloadEntity.STATE_PRE://Pre
            case DownloadEntity.STATE_POST_PRE://Post
                // Running, preparing and post-prepare tasks are stopped through Aria using the
                // stored entity.
                Aria.download(x.app()).load(downloadEntity).stop();//暂停
                break;

        }
    }

    /**
     * Binds a task in this order: checkbox reset, record lookup, icon, then state labels. The name
     * and icon come from the database record, while the size comes from the task.
     */
    public void setData(DownloadEntity data) {
        // A row reused for another task drops the tick it had for the last one.
        if (downloadEntity != null && !downloadEntity.getKey().equals(data.getKey())) {
            downCheck.setChecked(false);
        }
        this.downloadEntity = data;
        DbManager db = DBUtils.getDB();
        try {
            // The task key is matched against the url column, and the lines that follow read the
            // record without checking it, so a saved DownBean with that url must exist. findFirst
            // takes the first of any duplicates.
            bean = db.selector(DownBean.class).where("url", "=", data.getKey()).findFirst();
            tvSize.setText(FileUtils.FormetFileSize(downloadEntity.getFileSize()));
            tvName.setText(bean.name);
            // Only the exact suffix ".apk" selects the Android icon. The helper checks then run in
            // order, so a suffix that two helpers accept gets the first one's icon.
            if (bean.Suffix.equals(".apk")) {
                ivImg.setBackgroundResource(R.drawable.icon_anzhuo);
            } else if (Utils.IsMp3(bean.Suffix)) {
                ivImg.setBackgroundResource(R.drawable.icon_music);
            } else if (Utils.IsWenBen(bean.Suffix)) {
                ivImg.setBackgroundResource(R.drawable.icon_text);
            } else if (Utils.IsMp4(bean.Suffix)) {
                ivImg.setBackgroundResource(R.drawable.icon_video);
            } else if (Utils.IsTu(bean.Suffix)) {
                ivImg.setBackgroundResource(R.drawable.icon_picture);
            } else {
                ivImg.setBackgroundResource(R.drawable.icon_wenjian);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Running and Post keep the percentage label from updateSpeed. Pre replaces it with its
        // own label, and Complete's label may be replaced by UpState.
        switch (downloadEntity.getState()) {
            case DownloadEntity.STATE_COMPLETE://Complete完成
                tvSpeed.setVisibility(View.GONE);
                Log.e(TAG, "状态--完成");
                btnDown.setText("打开");
                //下载完成后，要判断包名是否存在，不存在保存包名，存在就直接判断是否安装过
                UpState();
                break;
            case DownloadEntity.STATE_PRE://Pre
                // Pre shows speed and size like Running, under the prepare label.
                updateSpeed(data);
                btnDown.setText("准备");
                break;
            case DownloadEntity.STATE_RUNNING://Running进行中
            case DownloadEntity.STATE_POST_PRE://Post
                updateSpeed(data);
                Log.e(TAG, "正在下载，开始更新进度");
                break;
            case DownloadEntity.STATE_WAIT://Wait
                tvSpeed.setVisibility(View.GONE);
                btnDown.setText("等待");
                Log.e(TAG, "状态--等待");
                break;
            case DownloadEntity.STATE_FAIL://任务失败Fail
            case DownloadEntity.STATE_OTHER://Other
                tvSpeed.setVisibility(View.GONE);
                btnDown.setText("重试");
                Log.e(TAG, "状态--失败");
                break;
            case DownloadEntity.STATE_STOP://停止Stop
                tvSpeed.setVisibility(View.GONE);
                btnDown.setText("继续");
                Log.e(TAG, "状态--暂停");
                break;
        }

    }

    /**
     * Shows speed, size and progress as a whole-number percent, truncated, and makes the speed
     * label visible.
     */
    public void updateSpeed(DownloadEntity task) {
        tvSpeed.setVisibility(View.VISIBLE);
        long len = task.getFileSize();//总大小
        long currentProgress = task.getCurrentProgress();//当前下载的大小
        int p = 0;
        // A total size of zero leaves the percentage at 0 rather than dividing by zero.
        // Multiplying by 100 as a long before dividing keeps the fraction from truncating to 0.
        // For example, 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35, shown as
        // "35%".
        if (len != 0) {
            p = (int) (currentProgress * 100L / len);
        }
        tvSpeed.setText(task.getConvertSpeed());
        tvSize.setText(FileUtils.FormetFileSize(task.getFileSize()));
        btnDown.setText(p + "%");
        Log.e("Holder刷新了进度", "下载进度：" + p + "%");
    }

    /**
     * Opens a finished download according to its suffix, but only after DownLoadUtils confirms
     * that a file with the record's name is present.
     */
    public void AnOrOpen() {
        try {
            if (DownLoadUtils.isExist(bean.name)) {//判断是否有存在
                DbManager db = DBUtils.getDB();
                if (bean.Suffix.equals(".apk")) {//判断是否为安装软件再判断安装/打开
                    // When a package name is stored, the app is launched if it is installed;
                    // otherwise the file at getDownBookPath is installed.
                    if (bean.packageName != null && !bean.packageName.equals("")) {//是否存储了包名
                        if (DownLoadUtils.isInstallApp(bean.packageName)) {//判断是否安装
                            DownLoadUtils.launchApp(bean.packageName);//已安装就打开程序
                        } else {
                            DownLoadUtils.installApp(DownLoadUtils.getDownBookPath(bean.name));//否则安装
                        }
                    } else {//没有保存包名，和数据库重新更新数据
                        // With no package name stored, one is read from the downloaded file and
                        // saved, so later calls take the branch above. A DbException from
                        // saveOrUpdate is only logged by the outer catch.
                        bean.packageName = DownLoadUtils.GetPackageName(DownLoadUtils.getDownBookPath(bean.name));
                        db.saveOrUpdate(bean);
                        if (DownLoadUtils.isInstallApp(bean.packageName)) {//判断是否安装
                            DownLoadUtils.launchApp(bean.packageName);//已安装就打开程序
                        } else {
                            DownLoadUtils.installApp(DownLoadUtils.getDownBookPath(bean.name));//否则安装
                        }
                    }
                }

                // These checks are separate ifs rather than else-ifs, so each matching check
                // starts its own activity through the application context.
                if (Utils.IsMp3(bean.Suffix)) {
                    //普通音乐播放器
                    Intent intent = Utils.getAudioFileIntent(bean.name);
                    x.app().startActivity(intent);
                }
                if (Utils.IsMp4(bean.Suffix)) {//mp4视频播放器
                    Intent intent = Utils.getVideoFileIntent(bean.name);
                    x.app().startActivity(intent);

                }
                if (Utils.IsTu(bean.Suffix)) {
                    //普通图库
                    Intent intent = Utils.getImageFileIntent(bean.name);
                    x.app().startActivity(intent);
                }
                if (Utils.IsWenBen(bean.Suffix)) {//普通文本编辑器
                    Intent it = Utils.getTXTFileIntent(bean.name, bean.Suffix);
                    x.app().startActivity(it);
                }
                // Zip files reuse the text-file intent builder, which receives the suffix.
                if (bean.Suffix.equals(".zip")) {
                    Intent it = Utils.getTXTFileIntent(bean.name, bean.Suffix);
                    x.app().startActivity(it);
                }
                // Any suffix none of the install or viewer branches handled gets a toast instead.
                if (!bean.Suffix.equals(".apk") && !Utils.IsMp3(bean.Suffix) && !Utils.IsMp4(bean.Suffix) &&
                        !Utils.IsWenBen(bean.Suffix) && !Utils.IsTu(bean.Suffix) &&
                        !(bean.Suffix.equals(".zip"))) {
                    Utils.TS("无法打开，请安装相应的软件！");
                }
            } else {
                //文件不存在
                Utils.TS("文件不存在");
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the button label of a finished apk to open or install; other suffixes keep the open
     * label setData gave them.
     */
    public void UpState() {
        // Only apk records are handled. When the file is gone, the label changes to the open label
        // only if the stored package is installed; otherwise it keeps what setData set.
        try {
            if (bean.Suffix.equals(".apk")) {//判断是否为安装软件再判断安装/打开
                DbManager db = DBUtils.getDB();
                if (DownLoadUtils.isExist(bean.name)) {//判断是否有存在，已经存在
                    if (bean.packageName != null && !bean.packageName.equals("")) {//已存在包名
                        if (DownLoadUtils.isInstallApp(bean.packageName)) {//判断是否安装，已安装
                            btnDown.setText("打开");//设置为打开状态
                        } else {//未安装，设置为安装状态
                            btnDown.setText("安装");
                        }
                    } else {//不存在的话就给添加包名
                        // This is the same package-name fill-in as in AnOrOpen; saving it lets the
                        // next bind skip this step.
                        bean.packageName = DownLoadUtils.GetPackageName(DownLoadUtils.getDownBookPath(bean.name));
                        db.saveOrUpdate(bean);
                        if (DownLoadUtils.isInstallApp(bean.packageName)) {//判断是否安装
                            btnDown.setText("打开");
                        } else {
                            btnDown.setText("安装");
                        }
                    }
                } else {//不存在
                    if (bean.packageName != null && !bean.packageName.equals("")) {//已存在包名
                        if (DownLoadUtils.isInstallApp(bean.packageName)) {//判断是否安装，已安装
                            btnDown.setText("打开");//设置为打开状态
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * True shows the checkbox and false removes it from the layout. The tick state is kept in both
     * cases.
     */
    public void XianShi(boolean state) {
        if (state) {
            downCheck.setVisibility(View.VISIBLE);
        } else {
            downCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the bound task when its box is ticked and null otherwise, so callers can collect the
     * selected rows.
     */
    public DownloadEntity IsChexk() {
        if (downCheck.isChecked()) {
            return downloadEntity;
        }
        return null;
    }
}
