/*
 * Holds the home page's tab list in a lazily created singleton and fills it from the server and
 * the local database. initHometabData posts the home request only while the list is empty. The
 * handler then appends System tabs from the response and calls initFinish, even on a parse error.
 * addUserHometab appends User tabs from the CollHomeTabBean rows plus a trailing Tools tab and
 * calls addUserTab. addHometab and removeHometab later edit the list by URL and set isUpdate.
 */
package com.example.mutualproject.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.bean.CollHomeTabBean;
import com.example.mutualproject.bean.FirstBean;
import com.example.mutualproject.bean.HomeTabBean;
import com.example.mutualproject.bean.PromoteInfoBean;
import com.example.mutualproject.bean.ShouYe;
import com.example.mutualproject.http.HttpCom;
import com.example.mutualproject.utils.DBUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 主页标签model
 */
public class HometabModel {
	private static final String TAG="HometabModel";

	private HometabEvent hometabEvent;//主页标签的回调接口功能

	private static HometabModel hometabModel;
	/**
	 * getHometabList returns this same list, so callers see, and can change, the list this model
	 * edits.
	 */
	private ArrayList<HomeTabBean> hometabList=new ArrayList<HomeTabBean>();

	/**
	 * The lazy creation is unsynchronized, so callers are expected to use it from a single thread.
	 */
	public static HometabModel instance() {
		if (hometabModel == null) {
			hometabModel=new HometabModel();
		}
		return hometabModel;
	}

	private HometabModel() {

	}

	public void setHometabEvent(HometabEvent hometabEvent) {
		this.hometabEvent = hometabEvent;
	}

	public ArrayList<HomeTabBean> getHometabList() {
		return hometabList;
	}

	//初始化首页的一系列数据
	public void initHometabData(MainActivity mainActivity) {
		// The request is skipped once any tab exists, so a later call after the tabs have loaded
		// sends nothing.
		if(hometabList==null||hometabList.size()<=0){
			Map<String,String> map=new HashMap<>();
			map.put("promote_id", PromoteInfoBean.getInstance().getPromote_id());
			// The response comes back to handler with what 1; other codes are ignored.
			HttpCom.POST(handler, HttpCom.shouye, map,false);
		}
	}

	/**
	 * 在数据中 添加获取到的用户自定义的主页标签
	 */
	public void addUserHometab() {
		DbManager db=DBUtils.getDB();
		List<CollHomeTabBean> all=null;
		try {
			all = db.findAll(CollHomeTabBean.class);
		} catch (DbException e) {
			Log.e(TAG,"获取用户标签:"+e.toString());
		}
		//将从数据库里面获取到的用户自定义标签存储到主页标签数据中
		if (all != null&& all.size() > 0) {
			for (int i = 0; i < all.size(); i++) {
				HomeTabBean homeTabBean=new HomeTabBean();
				CollHomeTabBean collHomeTabBean=all.get(i);
				homeTabBean.icon=collHomeTabBean.url;
				homeTabBean.name=collHomeTabBean.name;
				homeTabBean.url=collHomeTabBean.url;
				homeTabBean.type=HomeTabBean.TabType.User;
				hometabList.add(homeTabBean);
			}
		}
		// Nothing guards against repeats: each call appends the database tabs and another Tools
		// tab again.
		hometabList.add(new HomeTabBean(HomeTabBean.TabType.Tools));
		if(hometabEvent!=null){
			hometabEvent.addUserTab();
		}
	}
	//是否更新过数据
	public Boolean isUpdate=false;
	/**在数据中 添加获取到的用户自定义的主页标签
	 * @param collHomeTabBean
	 */
	public void addHometab(CollHomeTabBean collHomeTabBean) {
		//首先判断是否已经有了这个网址了,如果有了就返回
		for (HomeTabBean temp:hometabList) {
			// Matching is by URL, so a bookmark whose address is already shown, even as a System
			// tab, is not added twice.
			if(temp.url.equals(collHomeTabBean.url)){
				return;
			}
		}

		//否则将网址存到主页标签中去
		HomeTabBean homeTabBean=new HomeTabBean();
		homeTabBean.icon=collHomeTabBean.url;
		homeTabBean.name=collHomeTabBean.name;
		homeTabBean.url=collHomeTabBean.url;
		homeTabBean.type=HomeTabBean.TabType.User;
		//最后一个是工具标签时,添加到它的前面
		int lastIndex=(hometabList.size()-1);
		HomeTabBean endTab=hometabList.get(lastIndex);
		if(endTab.type== HomeTabBean.TabType.Tools){
			hometabList.add(lastIndex,homeTabBean);
		}else{
			hometabList.add(homeTabBean);
		}
		isUpdate=true;
	}

	/**
	 * 在数据中 删除当前用户自定义的主页标签
	 */
	public void removeHometab(CollHomeTabBean collHomeTabBean) {
		//找到这个网址所在的位置
		int curPos=-1;
		int i=0;
		for (HomeTabBean temp:hometabList) {
			// Only the first tab with a matching URL is removed, and that tab may be a System tab
			// with the same address.
			if(temp.url.equals(collHomeTabBean.url)){
				curPos=i;
				break;
			}
			i++;
		}
		// A found index is always below the size; -1 means no match, and the list stays unchanged.
		if(curPos!=-1&&curPos<hometabList.size()){
			hometabList.remove(curPos);
			isUpdate=true;
		}
	}

	private Boolean isContained(HomeTabBean homeTabBean) {
		if(hometabList!=null){
			for (HomeTabBean tabtemp:hometabList) {
				if(hometabList.contains(homeTabBean)){
					return true;
				}
				if(tabtemp.url.equals(homeTabBean.url)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}

	//主页handler
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try{
						Log.e("首页请求数据",msg.obj.toString());
						Gson gson=new Gson();
						// A parse error or a missing field is caught and logged; the user tabs are
						// still added.
						ShouYe httpResult=gson.fromJson(msg.obj.toString(), ShouYe.class);//获取到首页主要数据
						FirstBean firstBean=httpResult.getData();
						//解析游戏中心
						if(firstBean.getGame_center()!=null&&!firstBean.getGame_center().equals("")){
							// Only a non-empty game-center value overwrites the stored one, so an
							// empty field keeps the previous setting.
							SharedPreferencesUtility.setGameCenter(firstBean.getGame_center());
						}

						//解析导航数据
						if(firstBean.getNavigation()!=null){
							List<FirstBean.NavigationBean> navigData=firstBean.getNavigation();
							if(navigData!=null && navigData.size()>0){
								for (int i=0;i<navigData.size();i++){
									HomeTabBean homeTabBean=new HomeTabBean();
									FirstBean.NavigationBean navigationBean=navigData.get(i);
									//解析首页导航栏的icon 名称和网址链接
									homeTabBean.icon=navigationBean.getIcon();
									homeTabBean.name=navigationBean.getGame_name();
									homeTabBean.url=navigationBean.getGame_address();
									//是否为游戏中心的数据
									homeTabBean.isgame=navigationBean.getIs_game();
									// Server tabs are appended after anything already in the list,
									// in response order.
									homeTabBean.type= HomeTabBean.TabType.System;

									//将解析出来的数据加入到集合中去
									hometabList.add(homeTabBean);
								}
							}
						}
						//这里是主页标签解析成功的回调
						if(hometabEvent!=null){
							hometabEvent.initFinish();
						}
					}catch (Exception e){
						// If parsing fails partway, the tabs already appended stay in the list,
						// and initFinish is still called so the caller can continue.
						Log.e("解析出错","解析出错");
						if(hometabEvent!=null){
							hometabEvent.initFinish();
						}
					}

					break;
				default:
					break;
			}
		}
	};

	public interface HometabEvent{
		void addUserTab();
		void initFinish();
	}
}
