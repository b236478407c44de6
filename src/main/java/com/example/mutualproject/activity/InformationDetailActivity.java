/*
 * Shows one news article: on start it loads the article detail and the first page of its comments,
 * then lets the user page through comments with a pull-up footer, post a comment, collect or
 * uncollect the article, jump to a related article and share it. Every server call goes through
 * HttpApi.toSubscribe with a ProgressSubscriber tied to the DESTROY lifecycle event, and its
 * callbacks write results back into the bound views and the shared fields. When
 * SharedPreferencesUtility reports a logged-in state, the user token is added to each request map;
 * otherwise the same request goes out without it. Share parameters are fetched on demand before
 * the share popup opens, and the popup's buttons read them from fields.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.activity.thirdparty.QQShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiBoShareActivity;
import com.example.mutualproject.activity.thirdparty.WeiXinShareActivity;
import com.example.mutualproject.adapter.InformationCommentAdapter;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.bean.InformationCommentListBean;
import com.example.mutualproject.bean.InformationDetailBean;
import com.example.mutualproject.bean.ShareBean;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.TimeUtils;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.MyListView;
import com.example.mutualproject.views.SharePopupWindow;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class InformationDetailActivity extends BaseActivity1 {

    private String TAG = "InformationDetailActivity";
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_share)
    AutoRelativeLayout btnShare;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.ll_1)
    AutoLinearLayout ll1;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_title_other)
    TextView tvTitleOther;
    @BindView(R.id.ll_other_news)
    AutoLinearLayout llOtherNews;
    @BindView(R.id.img_other_1)
    ImageView imgOther1;
    @BindView(R.id.img_other_2)
    ImageView imgOther2;
    @BindView(R.id.img_other_3)
    ImageView imgOther3;
    @BindView(R.id.comment_list)
    MyListView commentList;
    @BindView(R.id.layout_ScrollView)
    ScrollView layoutScrollView;
    @BindView(R.id.layout_pinglun)
    AutoLinearLayout layoutPinglun;
    @BindView(R.id.btn_comment)
    AutoRelativeLayout btnComment;
    @BindView(R.id.et_comment)
    TextView etComment;
    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    @BindView(R.id.img_shoucang)
    ImageView imgShoucang;
    @BindView(R.id.btn_collect)
    AutoRelativeLayout btnCollect;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.comment_null)
    AutoLinearLayout commentNull;
    @BindView(R.id.img_yejian)
    View imgYejian;

    /**
     * Receives each non-empty page of comments from getCommentList; it is attached to commentList
     * in initview.
     */
    private InformationCommentAdapter adapter;

    /**
     * Collects every comment page received so far. Its size decides whether an empty response
     * shows the no-comment placeholder or a "reached the bottom" toast, and it is cleared when a
     * new comment is posted.
     */
    private List<InformationCommentListBean> listComment = new ArrayList<>();
    /**
     * One-based page number sent as "p" for comments. The first request asks for page 1, each
     * load-more asks for the next page, a failed request gives its page back, and a posted
     * comment resets it to 1.
     */
    public int page=1;
    /**
     * Used as the Glide context inside getDetail's callback, where "this" would be the anonymous
     * subscriber.
     */
    private InformationDetailActivity instance;
    private SharePopupWindow sharePopupWindow;
    /**
     * share_msg, share_title, share_icon and share_url are filled by getThirdShare and read by
     * itemsOnClick; they stay null until the first successful share request.
     */
    private String share_msg;
    private String share_title;
    private String share_icon;
    private String share_url;
    /**
     * Article id from the "news_id" extra. It is sent as "aid" for comments, collecting and
     * posting, as "cid" for uncollecting, and as "id" for the detail request.
     */
    private String thisNewsID;
    /**
     * Related article id, set by getDetail. Clicking ll_other_news opens this activity again with
     * it as "news_id".
     */
    private String otherNewsID;
    /**
     * Whether the article is collected. It is set from is_collect in getDetail and after
     * successful collect or uncollect calls, and it chooses which request btn_collect sends.
     */
    private Boolean isCollect = false;

    @Override
    public void initview() {
        // The layout must be set before ButterKnife.bind so that the @BindView fields can be
        // resolved.
        setContentView(R.layout.activity_information_detail);
        ButterKnife.bind(this);
        instance = this;
        thisNewsID = getIntent().getStringExtra("news_id");

        adapter = new InformationCommentAdapter(this);

        // The popup gets itemsOnClick, so its buttons lead to the share methods below.
        sharePopupWindow = new SharePopupWindow(this, itemsOnClick);
        commentList.setAdapter(adapter);
        Utils.calculateListViewHeight(commentList);

        // Only a footer is set, so only pulling up does anything: it triggers onLoadmore, while
        // onRefresh is empty.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(onFreshListener);
        springView.setFooter(new DefaultFooter(this));


        HashMap<String, String> map = new HashMap<>();

        // The comment and detail requests use separate maps because the detail request takes "id"
        // and no page. The logged-in branch adds the token to both.
        if (SharedPreferencesUtility.getState(this)) {
            map.put("token", SharedPreferencesUtility.getUserToken(this));
            map.put("aid", thisNewsID);
            map.put("p", ""+page);
            getCommentList(map);

            // A new map keeps "aid" and "p" out of the detail request.
            map = new HashMap<>();
            map.put("token", SharedPreferencesUtility.getUserToken(this));
            map.put("id", thisNewsID);
            getDetail(map);



        } else {
            map.put("aid", thisNewsID);
            map.put("p", ""+page);
            getCommentList(map);


            HashMap<String, String> map1 = new HashMap<>();
            map1.put("id", thisNewsID);
            getDetail(map1);
        }




    }

    SpringView.OnFreshListener onFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadmore() {
            // The page is advanced before the request, and getCommentList's error callback takes
            // it back. For example, from page 2 a pull-up asks for 3; if that fails, page returns
            // to 2, and the next pull asks for 3 again.
            page++;

            HashMap<String, String> map = new HashMap<>();

            if (SharedPreferencesUtility.getState(InformationDetailActivity.this)) {
                map.put("token", SharedPreferencesUtility.getUserToken(InformationDetailActivity.this));
                map.put("aid", thisNewsID);
                map.put("p", page+"");
                getCommentList(map);
            } else {
                map.put("aid", thisNewsID);
                map.put("p", page+"");
                getCommentList(map);

            }


        }
    };

    /**
     * Share, comment and collect require the logged-in state; without it they only start
     * LoginActivity.
     */
    @OnClick({R.id.btn_back, R.id.btn_share, R.id.et_comment, R.id.btn_comment, R.id.btn_collect, R.id.ll_other_news})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                if (SharedPreferencesUtility.getState(this)) {

                    getThirdShare();

                } else {


                    Intent itLogin = new Intent(this, LoginActivity.class);
                    startActivity(itLogin);
                }

                break;
            case R.id.et_comment:
                if (SharedPreferencesUtility.getState(this)) {
                    Intent itComment = new Intent(this, EditCommentActivity.class);
                    itComment.putExtra("newsID", thisNewsID);
                    // Uses request code 1. onActivityResult checks only the result code, reloading
                    // comments when it is 200.
                    startActivityForResult(itComment, 1);
                } else {
                    Intent itLogin = new Intent(this, LoginActivity.class);
                    startActivity(itLogin);
                }
                break;
            case R.id.btn_comment:
                // getTop is the comment section's offset within its parent, so this scroll brings
                // the section to the top of the scroll view.
                int height = layoutPinglun.getTop();
                layoutScrollView.scrollTo(0, height);
                break;
            case R.id.btn_collect:
                if (SharedPreferencesUtility.getState(this)) {


                    // isCollect picks the call: uncollect sends the id as "cid", collect sends it
                    // as "aid", and each adds the token.
                    if (isCollect) {
                        Map<String, String> map = new HashMap<>();
                        map.put("cid", thisNewsID);
                        map.put("token", SharedPreferencesUtility.getUserToken(this));
                        unCollect(map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("aid", thisNewsID);
                        map.put("token", SharedPreferencesUtility.getUserToken(this));
                        collect(map);
                    }

                } else {
                    Intent itLogin = new Intent(this, LoginActivity.class);
                    startActivity(itLogin);
                }
                break;
            case R.id.ll_other_news:
                // If getDetail has not returned yet, otherNewsID is still null and is passed as
                // the extra.
                Intent itOtherNews = new Intent(this, InformationDetailActivity.class);
                itOtherNews.putExtra("news_id", otherNewsID);
                startActivity(itOtherNews);
                break;
            default:
                break;

        }

    }


    /**
     * 获取第三方后台的分享所需参数
     */
    private void getThirdShare() {

        // Only a non-null result sets the four share fields and shows the popup at the bottom
        // centre of ll_1. An error only logs and shows a toast, so the popup stays closed.
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<ShareBean>> observable = httpApi.requestService.getShare();
        httpApi.toSubscribe(observable, new ProgressSubscriber<ShareBean>() {
            @Override
            protected void _onNext(ShareBean bean) {
                if (bean != null) {
                    share_title = bean.getTitle();
                    share_icon = bean.getPicture();
                    share_msg = bean.getContent();
                    share_url = bean.getUrl();
                    sharePopupWindow.showAtLocation((View) findViewById(R.id.ll_1),
                                      Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    Log.e(TAG, "传来的分享所需参数title:" + share_title + ",message:" + share_msg + ",icon:" + share_icon + ",url:" + share_url);
                }
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "请求分享所需参数失败：" + message);
                Utils.TS("请求分享参数失败");
            }

        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);

    }

    /**
     * 分享微信传参
     */
    private void WeChatShare(String title, String msg, String icon, String url, Boolean toFriend) {
        // Passes the share fields to WeiXinShareActivity as extras. itemsOnClick sends toFriend
        // false for btn_pengyouquan and true for btn_weixin.
        Intent intent = new Intent(this, WeiXinShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        intent.putExtra("toFriend", toFriend);
        startActivity(intent);
    }

    /**
     * 分享到QQ传参
     */
    private void QQShare(String title, String msg, String icon, String url, Boolean toFriend) {
        // Same extras as the WeChat path. toFriend is false for btn_kongjian and true for btn_qq.
        Intent intent = new Intent(this, QQShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        intent.putExtra("toFriend", toFriend);
        startActivity(intent);

    }

    /**
     * 分享至微博传参
     */
    private void WeiboShare(String title, String msg, String icon, String url) {
        // The Weibo path takes no toFriend flag, so only the four share fields are sent.
        Intent intent = new Intent(this, WeiBoShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed on every click, including ids that match no case below.
            sharePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pengyouquan:
                    WeChatShare(share_title, share_msg, share_icon, share_url, false);
                    break;
                case R.id.btn_weixin:
                    WeChatShare(share_title, share_msg, share_icon, share_url, true);
                    break;
                case R.id.btn_kongjian:
                    QQShare(share_title, share_msg, share_icon, share_url, false);
                    break;
                case R.id.btn_qq:
                    QQShare(share_title, share_msg, share_icon, share_url, true);
                    break;
                case R.id.btn_weibo:
                    WeiboShare(share_title, share_msg, share_icon, share_url);
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * Fills the title, editor, formatted time, HTML body (through RichText), related title and id,
     * comment badge, collect icon and isCollect, and the related covers, all from one detail
     * response.
     */
    public void getDetail(Map<String, String> map) {
        HttpApi httpApi = HttpApi.getInstance();

        Observable<HttpResult<InformationDetailBean>> observable = httpApi.requestService.InformationDetail(map);
        httpApi.toSubscribe(observable, new ProgressSubscriber<InformationDetailBean>() {
            @Override
            protected void _onNext(InformationDetailBean bean) {
                tvTitle.setText(bean.getDetail().getTitle());
                tvType.setText(bean.getDetail().getEditor());
                tvTime.setText(TimeUtils.toDateTime(bean.getDetail().getCreate_time()));
                RichText.fromHtml(bean.getDetail().getContent()).into(tvContent);
                tvTitleOther.setText(bean.getOther().getTitle());
                otherNewsID = bean.getOther().getId();
                // The badge is capped at two digits: 150 shows "99+", while 99 shows "99".
                if (bean.getDetail().getComment_num() > 99) {
                    tvCommentNum.setText("99+");
                } else {
                    tvCommentNum.setText(String.valueOf(bean.getDetail().getComment_num()));
                }

                // Only is_collect 1 counts as collected; any other value shows the outline icon
                // and clears isCollect.
                if (bean.getDetail().getIs_collect() == 1) {
                    imgShoucang.setBackgroundResource(R.drawable.icon_shoucang_red);
                    isCollect = true;
                } else {
                    imgShoucang.setBackgroundResource(R.drawable.icon_comment_shoucang);
                    isCollect = false;
                }


                // At most three covers are shown: five covers fill all three views with the first
                // three URLs. An empty cover list leaves the image views as the layout set them.
                if (bean.getOther().getCover().size() > 0) {
                    if (bean.getOther().getCover().size() == 1) {
                        imgOther1.setVisibility(View.VISIBLE);
                        imgOther2.setVisibility(View.GONE);
                        imgOther3.setVisibility(View.GONE);
                        Glide.with(instance).load(bean.getOther().getCover().get(0)).into(imgOther1);

                    } else if (bean.getOther().getCover().size() == 2) {
                        imgOther1.setVisibility(View.VISIBLE);
                        imgOther2.setVisibility(View.VISIBLE);
                        imgOther3.setVisibility(View.GONE);
                        Glide.with(instance).load(bean.getOther().getCover().get(0)).into(imgOther1);
                        Glide.with(instance).load(bean.getOther().getCover().get(1)).into(imgOther2);
                    } else if (bean.getOther().getCover().size() > 2) {
                        imgOther1.setVisibility(View.VISIBLE);
                        imgOther2.setVisibility(View.VISIBLE);
                        imgOther3.setVisibility(View.VISIBLE);
                        Glide.with(instance).load(bean.getOther().getCover().get(0)).into(imgOther1);
                        Glide.with(instance).load(bean.getOther().getCover().get(1)).into(imgOther2);
                        Glide.with(instance).load(bean.getOther().getCover().get(2)).into(imgOther3);
                    }
                }

            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "头条详情返回数据错误详情:" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }


    /**
     * A non-empty page is appended to listComment and passed to the adapter, and the list is
     * shown. An empty or null page shows the placeholder only when nothing has been loaded yet,
     * otherwise a bottom-reached toast. Every path, including errors, calls onFinishFreshAndLoad
     * so the footer resets.
     */
    private void getCommentList(Map<String, String> map) {


        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<List<InformationCommentListBean>>> observable = httpApi.requestService.CommentList(map);
        httpApi.toSubscribe(observable, new ProgressSubscriber<List<InformationCommentListBean>>() {
            @Override
            protected void _onNext(List<InformationCommentListBean> bean) {
                if (bean != null && bean.size() > 0) {
                    listComment.addAll(bean);
                    adapter.setList(bean);
                    commentList.setVisibility(View.VISIBLE);
                    commentNull.setVisibility(View.GONE);
                    springView.onFinishFreshAndLoad();

                } else {

                    if (listComment.size() == 0) {
                        commentList.setVisibility(View.GONE);
                        commentNull.setVisibility(View.VISIBLE);
                    } else {
                        Utils.TS("已经到底了~");
                    }

                    springView.onFinishFreshAndLoad();
                }

            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "获取评论列表错误详情:" + message);
                // Gives back the page that onLoadmore advanced, so the same page is requested
                // again next time.
                page--;
                springView.onFinishFreshAndLoad();

            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);


    }

    /**
     * 收藏头条文章
     */
    private void collect(Map<String, String> map) {

        // On success, switches to the red icon and sets isCollect so the next tap uncollects. On
        // error, it shows the server message and clears isCollect.
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<String>> observable = httpApi.requestService.Collect(map);
        httpApi.toSubscribe(observable, new ProgressSubscriber<String>() {
            @Override
            protected void _onNext(String s) {
                imgShoucang.setBackgroundResource(R.drawable.icon_shoucang_red);
                Utils.TS("收藏成功");
                isCollect = true;
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "收藏头条文章失败：" + message);
                Utils.TS("收藏头条文章失败:" + message);
                isCollect = false;

            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }


    /**
     * 取消收藏头条
     */
    private void unCollect(Map<String, String> map) {
        // On success, restores the outline icon and clears isCollect. An error only logs and shows
        // a toast, leaving isCollect true.
        HttpApi httpApi = HttpApi.getInstance();
        Observable<HttpResult<String>> observable = httpApi.requestService.unCollect(map);
        httpApi.toSubscribe(observable, new ProgressSubscriber<String>() {
            @Override
            protected void _onNext(String s) {
                imgShoucang.setBackgroundResource(R.drawable.icon_comment_shoucang);
                Utils.TS("取消收藏成功");
                isCollect = false;
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "取消收藏失败：" + message);
                Utils.TS("取消收藏失败:" + message);

            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 triggers a reload. The list is cleared and page reset to 1 before
        // the request, so the new comment arrives in a fresh list.
        if (resultCode == 200) {
            Utils.TS("评论成功");

            listComment.clear();
            page = 1;

            HashMap<String, String> map = new HashMap<>();
            if (SharedPreferencesUtility.getState(this)) {
                map.put("token", SharedPreferencesUtility.getUserToken(this));
                map.put("aid", thisNewsID);
                map.put("p", ""+page);
                getCommentList(map);

            } else {
                map.put("aid", thisNewsID);
                map.put("p", ""+page);
                getCommentList(map);

            }

        }
    }

    /**
     * Shows imgYejian when getDayOrNight returns true and hides it otherwise. This is re-checked
     * on every Resume.
     */
    @Override
    public void Resume() {
        super.Resume();
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }
}
