/*
 * Routes Aria download-scheduler callbacks for DownloadTask to the matching taskXxx method of a
 * DownloadActivity. Each onTaskXxx handler first looks up a key set for its event. If a set
 * exists, only tasks whose key is in it are forwarded. If none exists, every task is forwarded.
 * setListener has to run before any callback, because target is null until then.
 */
package com.example.mutualproject.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.blankj.utilcode.util.FileUtils;
import com.example.mutualproject.Manager.DownLoadManager;
import com.example.mutualproject.Manager.DownLoadUtils;
import com.example.mutualproject.R;
import com.example.mutualproject.adapter.DownLoadAdapter;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.DownBean;
import com.example.mutualproject.bean.EvenBean;
import com.example.mutualproject.service.DownloadService;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.ClearPopupWindow;
import com.zhy.autolayout.AutoRelativeLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadActivity extends BaseActivity1 {
    private static final String TAG = "DownloadActivity";
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView_download)
    RecyclerView recyclerViewDownload;
    @BindView(R.id.rl_download)
    AutoRelativeLayout rlDownload;
    @BindView(R.id.pb_download)
    RoundCornerProgressBar pbDownload;
    @BindView(R.id.imageView3)
    ImageView imageView3;
    @BindView(R.id.tv_size)
    TextView tvSize;
    @BindView(R.id.img_yejian)
    View imgYejian;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_download_bottom)
    AutoRelativeLayout llDownloadBottom;
    @BindView(R.id.rl_no_download)
    AutoRelativeLayout rlNoDownload;
    @BindView(R.id.ll_download_bottom1)
    AutoRelativeLayout llDownloadBottom1;
    @BindView(R.id.main)
    AutoRelativeLayout main;
    private DownLoadAdapter downLoadAdapter;
    /**
     * true means normal mode: tv_complete reads 编辑 and tv_delete does nothing. false means
     * selection mode, where the adapter shows its selection controls.
     */
    private boolean bianji = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Log.e(TAG, "-----  onCreate -----");
        ButterKnife.bind(this);

        // Registers this activity with Aria so its @Download-annotated methods receive task
        // events.
        Aria.download(this).register();
        tvTitle.setText("下载");
        recyclerViewDownload.setLayoutManager(new LinearLayoutManager(this));
        downLoadAdapter = new DownLoadAdapter();
        recyclerViewDownload.setAdapter(downLoadAdapter);

        //sd卡信息
        String available = Utils.GetFreeSize();
        String total = Utils.GetTotalSize();
        tvSize.setText("可用:" + available + "     共:" + total);
        int usedPercent = Utils.GetUsedPercent();
        // Utils.GetUsedPercent is passed straight through as the bar's progress value.
        pbDownload.setProgress(usedPercent);
        // Runs after the adapter is created, because GetData hands the task list to
        // downLoadAdapter.
        GetData();
    }

    @Override
    public void initview() {
    }

    /**
     * The null check in this and the other task callbacks matters because onDestroy nulls
     * downLoadAdapter. Aria events that arrive after that point do nothing.
     */
    @Download.onTaskStart
    void taskStart(DownloadTask task) {
        if (downLoadAdapter != null) {
            downLoadAdapter.updateState(task.getEntity());
        }
    }

    @Download.onTaskResume
    void taskResume(DownloadTask task) {
        if (downLoadAdapter != null) {
            downLoadAdapter.updateState(task.getEntity());
        }
    }

    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        if (downLoadAdapter != null) {
            downLoadAdapter.updateState(task.getEntity());
        }
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
        if (downLoadAdapter != null) {
            downLoadAdapter.updateState(task.getEntity());
        }
    }

    @Download.onTaskFail
    void taskFail(DownloadTask task) {
        if (downLoadAdapter != null) {
            downLoadAdapter.updateState(task.getEntity());
        }
    }


    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        if (downLoadAdapter != null) {
            downLoadAdapter.updateState(task.getEntity());
        }
    }

    /**
     * Fires repeatedly while a download runs. It calls setProgress rather than updateState, so
     * only progress is refreshed.
     */
    @Download.onTaskRunning
    void taskRunning(DownloadTask task) {
        if (downLoadAdapter != null) {
            downLoadAdapter.setProgress(task.getEntity());
        }
    }

    /**
     * Click handler for the delete popup. Every popup button dismisses it and returns to normal
     * mode, but only btn_clear deletes anything.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            bianji = true;
            tvComplete.setText("编辑");
            downLoadAdapter.XianShi(false);
            switch (v.getId()) {
                case R.id.btn_clear:
                    try {
                        // For each selected entity, removes its Aria record, deletes the file
                        // named by the matching DownBean, and deletes that row. A DbException
                        // stops the loop partway, and GetData is then not called.
                        ArrayList<DownloadEntity> downloadEntities = downLoadAdapter.HuoQu();
                        DbManager db = DBUtils.getDB();
                        for (int i = 0; i < downloadEntities.size(); i++) {
                            Aria.get(x.app()).delRecord(1, downloadEntities.get(i).getKey());
                            DownBean downBeen = db.selector(DownBean.class).where("url", "=", downloadEntities.get(i).getKey()).findFirst();
                            if (downBeen != null) {
                                FileUtils.deleteFile(DownLoadUtils.getDownBookPath(downBeen.name));
                                db.delete(downBeen);
                            }
                        }
                        GetData();

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };
    /**
     * Created in onViewClicked before itemsOnClick can be triggered, so the dismiss call there has
     * a window to close.
     */
    private ClearPopupWindow popupWindow;

    @OnClick({R.id.tv_delete, R.id.tv_complete,R.id.btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_delete: {
                // Delete only acts in selection mode. With nothing selected it shows a toast.
                // Otherwise it opens the confirmation popup with the number of selected items.
                if (!bianji) {
                    if (downLoadAdapter.HuoQu().size() == 0) {
                        Utils.TS("请选择要删除的文件");
                    } else {
                        popupWindow = new ClearPopupWindow(DownloadActivity.this, itemsOnClick, downLoadAdapter.HuoQu().size());
                        popupWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
                break;
            }
            case R.id.tv_complete: {
                // Toggles between normal and selection mode, keeping the button text and the
                // adapter's selection controls in step with bianji.
                if (bianji) {
                    tvComplete.setText("完成");
                    bianji = false;
                    downLoadAdapter.XianShi(true);
                } else {
                    bianji = true;
                    tvComplete.setText("编辑");
                    downLoadAdapter.XianShi(false);
                }
                break;
            }
            case R.id.btn_back:{
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shows the night overlay view when the stored day/night setting is true.
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
        // onResume runs every time the screen comes back, so the check stops the activity from
        // registering with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "--  Destroy  --");
        // Nulling the adapter turns the Aria callbacks into no-ops from here on.
        downLoadAdapter = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Runs in three steps. It prunes stale tasks, starts the pending downloads, and then rebuilds
     * the view from a fresh task list.
     */
    public void GetData() {
        List<DownloadEntity> downloadEntities = Aria.download(this).getSimpleTaskList();
        try {
            if (downloadEntities != null && downloadEntities.size() > 0) {
                Log.e(TAG, "download size:" + downloadEntities.size());
                DbManager db = DBUtils.getDB();
                // For each task, the DownBean row with the same url names the file under the
                // download dir. If that file is missing, or no row names one, both the Aria
                // record and the row are deleted. Any exception ends this pass for the remaining
                // tasks and is only logged.
                for (int i = 0; i < downloadEntities.size(); i++) {
                    DownloadEntity entity = downloadEntities.get(i);
                    Log.e(TAG, "url:" + entity.getKey());
                    DownBean downBeen = db.selector(DownBean.class).where("url", "=", entity.getKey()).findFirst();
                    boolean fileExists = downBeen != null && FileUtils.isFileExists(com.example.mutualproject.utils.FileUtils.getDownloadDir() + "/" + downBeen.name);
                    if (!fileExists) {
                        Aria.get(this).delRecord(1, entity.getKey());
                        db.delete(DownBean.class, WhereBuilder.b("url", "=", entity.getKey()));
                    }
                }


            }
        } catch (Exception e) {
            Log.e(TAG, "删除不存在文件记录：" + e.toString());
        }

        // Beans queued elsewhere in DownLoadManager are handed to DownloadService. The list is
        // then cleared so the next GetData does not start them again.
        List<DownBean> list = DownLoadManager.getInstance().undownloadList;
        for (DownBean bean : list) {
            DownloadService.DownLoad(bean);
        }
        DownLoadManager.getInstance().undownloadList.clear();
        // Reads the task list again so that records deleted by the pruning pass drop out of the
        // display.
        downloadEntities = Aria.download(this).getSimpleTaskList();
        if (downloadEntities != null && downloadEntities.size() > 0) {

            // A non-empty list shows rl_download and refreshes the adapter. A null or empty list
            // shows the no-download view instead.
            rlDownload.setVisibility(View.VISIBLE);
            rlNoDownload.setVisibility(View.GONE);
            downLoadAdapter.setDownloads(this, downloadEntities);
            downLoadAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "下载列表集合大小 0");
            rlDownload.setVisibility(View.GONE);
            rlNoDownload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus subscriber. Only xiazai == 1 reloads the list; any other value is ignored.
     */
    @Subscribe
    public void ShuaXin(EvenBean bean) {
        switch (bean.xiazai) {
            case 1: {
                GetData();
                break;
            }
        }
    }

}
