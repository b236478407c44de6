/*
 * Saves a web page as a bookmark in the local xUtils database and records the day it was saved.
 * addCollect rejects an empty URL or title. It stores a new AllCollectBean only when no row has
 * the same title. It then makes sure a TimeBean exists for today's date string.
 */
package com.example.mutualproject.model;

import android.text.TextUtils;
import android.util.Log;

import com.example.mutualproject.bean.AllCollectBean;
import com.example.mutualproject.bean.TimeBean;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.Utils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class CollectModel {
    private static final String TAG="CollectModel";

    /**
     * 收藏当前网页
     */
    public static void addCollect(String urlStr, String webTitle) {
        if (TextUtils.isEmpty(urlStr)
                || TextUtils.isEmpty(webTitle)) {//如果网址或者标题为空的话
            Utils.TS("此页面不能收藏");
            return;
        } else {//否则,如果以前就已经有这个收藏过的记录了的话
            try {
                DbManager db=DBUtils.getDB();
                // Duplicates are judged by title alone, so a second page with the same title but a
                // different URL is not saved.
                List<AllCollectBean> collectList=db.selector(AllCollectBean.class).where("name", "=", webTitle).findAll();
                String dataYMD=Utils.getDataYMD(Utils.getTime()+"");
                if (collectList == null || collectList.size() == 0) {
                    AllCollectBean collectBean=new AllCollectBean();
                    collectBean.name=webTitle;
                    collectBean.url=urlStr;
                    collectBean.time=dataYMD;
                    db.save(collectBean);
                    Utils.TS("收藏成功");
                } else {
                    Utils.TS("您已经收藏过该标签了~");
                }
                // This check runs even when the bookmark already existed, so today's date gets a
                // TimeBean on any save attempt that reaches this point.
                List<TimeBean> timeList=db.selector(TimeBean.class).where("time", "=", dataYMD).findAll();
                if (timeList == null || timeList.size() == 0) {
                    TimeBean timeBean=new TimeBean();
                    timeBean.time=dataYMD;
                    db.save(timeBean);
                }
            } catch (DbException e) {
                // Database errors are only logged; the user sees no toast in that case.
                Log.e(TAG,e.toString());
            }

        }
    }
}
