/*
 * Shows Aria download entries through AbsRVAdapter and keeps a map from each entity's key to its
 * index in mData so progress and state callbacks can find the row. setDownloads rebuilds the map
 * and then hands the list to setData. setProgress replaces or appends an entity and notifies one
 * row, while updateState removes, replaces or appends and refreshes the whole list. XianShi and
 * HuoQu act on every holder created so far, not only the rows on screen.
 */
package com.example.mutualproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.arialyy.aria.core.download.DownloadEntity;
import com.example.mutualproject.R;
import com.example.mutualproject.holder.DownLoadHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadAdapter extends AbsRVAdapter<DownloadEntity, DownLoadHolder> {

    private static final String TAG = "DownLoadAdapter";
    /**
     * 恢复下载的位置
     */
    private Map<String, Integer> mPositions = new ConcurrentHashMap<>();
    /**
     * Gets every holder that getViewHolder creates and never drops one, so it can hold more
     * holders than there are rows.
     */
    public List<DownLoadHolder> holders = new ArrayList<>();

    @Override
    protected DownLoadHolder getViewHolder(View convertView, int viewType) {
        DownLoadHolder downLoadHolder = new DownLoadHolder(convertView);
        holders.add(downLoadHolder);
        return downLoadHolder;
    }

    @Override
    protected int setLayoutId(int type) {
        return R.layout.holder_download;
    }

    @Override
    protected void bindData(DownLoadHolder holder, int position, DownloadEntity item) {
        Log.e(TAG,"通知刷新了bindData payloads null");
        // Both bindData forms read mData at the position rather than the item argument.
        holder.setData(mData.get(position));
    }

    @Override
    protected void bindData(DownLoadHolder holder, int position, DownloadEntity item, List<Object> payloads) {
        Log.e(TAG,"通知刷新了bindData payloads not null");
        holder.updateSpeed(mData.get(position));
    }

    public void setDownloads(Context context, List<DownloadEntity> downloads) {
        // The map is cleared first so keys from an earlier list keep no stale indexes; for
        // downloads [a, b, c] it ends as a=0, b=1, c=2.
        mPositions.clear();
        int i = 0;
        Log.e(TAG,"集合大小" + downloads.size() + "=======mPosition大小：" + mPositions.size());
        for (DownloadEntity downloadEntity : downloads) {
            mPositions.put(downloadEntity.getKey(), i);
            i++;
        }
        setData(context, downloads);

    }


    public synchronized void updateState(DownloadEntity entity) {
        Log.e(TAG, " Download State:" + entity.getState());
        // Cancel removes the entry and maps the later keys one index down. Running replaces it
        // in place, or appends it if its key is unknown. Any other state only refreshes the list.
        if (entity.getState() == DownloadEntity.STATE_CANCEL) {
            mData.remove(entity);
            mPositions.remove(entity.getKey());
            int i = 0;
            // Re-indexing after a removal: taking b out of [a, b, c] leaves a=0 and c=1.
            for (DownloadEntity remaining : mData) {
                mPositions.put(remaining.getKey(), i);
                i++;
            }
        } else if (entity.getState() == DownloadEntity.STATE_RUNNING) {
            int position = indexItem(entity.getKey());
            // A recorded index that is no longer inside mData is treated like an unknown key.
            if (position == -1 || position >= mData.size()) {
                // An unknown key is appended to the end and recorded at that index.
                mPositions.put(entity.getKey(), mData.size());
                mData.add(entity);
            } else {
                mData.set(position, entity);
                mPositions.put(entity.getKey(), position);
            }
        }
        // Every state, including ones not handled above, ends in a full refresh.
        notifyDataSetChanged();
    }

    public void setProgress(DownloadEntity downloadEntity) {
        Log.e(TAG, "progress State:" + downloadEntity.getState());
        String url = downloadEntity.getKey();
        int position = indexItem(url);
        // An unknown key, or an index past the end, appends the entity, records it at its index
        // and shows the new row.
        if (position == -1 || position >= mData.size()) {
            Log.e(TAG, "获取当前下载url失败！");

            mPositions.put(downloadEntity.getKey(), mData.size());
            mData.add(downloadEntity);
            notifyItemInserted(mData.size() - 1);
        } else {
            mData.set(position, downloadEntity);
            // The change is sent with payload 1, so the row gets a partial update instead of a
            // full rebind.
            notifyItemChanged(position,1);
        }
        long fileSize = downloadEntity.getFileSize();
        long currentProgress = downloadEntity.getCurrentProgress();
        // Percentage in whole steps: 512 of 2048 bytes gives 512*100/2048 = 25; a file size of 0
        // gives 0 and avoids dividing by zero.
        int p = fileSize != 0 ? (int) (currentProgress * 100 / fileSize) : 0;
        Log.e(TAG, "position:" + position + ", 下载进度：" + p + "%");
    }

    /**
     * 判断url在集合中的索引，没找到的话将返回-1
     */
    private synchronized int indexItem(String key) {
        // Scans every key and returns the first equal one's index; a key that is not in the map
        // gives -1.
        Set<String> strings = mPositions.keySet();
        for (String string : strings) {
            Log.e(TAG, "fun#indexItem " + string + " ?= " + key + " = " + string.equals(key));
            if (string.equals(key)) {
                return mPositions.get(string);
            }
        }

        return -1;
    }

    /**
     * Passes show to every holder created so far, including holders not on screen.
     */
    public void XianShi(boolean show){
       for (int i = 0; i <holders.size() ; i++) {
           DownLoadHolder downLoadHolder = holders.get(i);
           downLoadHolder.XianShi(show);
       }
    }

    /**
     * Collects the entity from each holder whose IsChexk result is not null, in the order the
     * holders were created.
     */
    public ArrayList<DownloadEntity> HuoQu(){
        ArrayList<DownloadEntity>  list = new ArrayList<>();
        for (int i = 0; i <holders.size() ; i++) {
            DownLoadHolder downLoadHolder = holders.get(i);
            DownloadEntity downloadEntity = downLoadHolder.IsChexk();
            if (downloadEntity!=null){
                list.add(downloadEntity);
            }
        }
        return list;
    }
}
