/*
 * Lets a signed-in user change their head picture and sex, open the nickname and phone screens,
 * and log out. The picture and sex rows open bottom popups whose buttons all go to the shared
 * itemsOnClick listener. The sex buttons send a modify request. The album and camera buttons first
 * ask for runtime permission on Android 6.0 and later, then hand off to LQRPhotoSelectUtils. Its
 * onFinish callback decodes the chosen file, writes it into the icon directory, uploads it with
 * xUtils, and stores and shows the URL the server returns. The result and instance-state hooks
 * must forward to the photo helper, or onFinish never fires.
 */
package com.example.mutualproject.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.base.ActivityLifeCycleEvent;
import com.example.mutualproject.base.BaseActivity1;
import com.example.mutualproject.bean.HttpResult;
import com.example.mutualproject.http.HttpApi;
import com.example.mutualproject.http.ProgressSubscriber;
import com.example.mutualproject.utils.FileUtils;
import com.example.mutualproject.utils.LQRPhotoSelectUtils;
import com.example.mutualproject.utils.SharedPreferencesUtility;
import com.example.mutualproject.utils.Utils;
import com.example.mutualproject.views.ModifyHeadPopupWindow;
import com.example.mutualproject.views.ModifySexPopupWindow;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.Observable;

/**
 * 账号管理界面
 */
public class AccountManageActivity extends BaseActivity1 {

    private static final String TAG = "AccountManageActivity";
    @BindView(R.id.btn_back)
    AutoRelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_save)
    AutoRelativeLayout btnSave;
    @BindView(R.id.iv_icon)
    CircleImageView ivIcon;
    @BindView(R.id.rl_modify_pic)
    AutoRelativeLayout rlModifyPic;
    @BindView(R.id.rl_modify_nickname)
    AutoRelativeLayout rlModifyNickname;
    @BindView(R.id.rl_modify_sex)
    AutoRelativeLayout rlModifySex;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    @BindView(R.id.img_yejian)
    View imgYejian;
    @BindView(R.id.rl_bindphone)
    AutoRelativeLayout rlBindphone;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    /**
     * Both popups are kept in fields so itemsOnClick can dismiss whichever one is showing. Each
     * stays null until its popup is first opened and is replaced by a new instance on every later
     * open.
     */
    private ModifySexPopupWindow sexPopupWindow;
    private ModifyHeadPopupWindow headPopupWindow;
    /**
     * Created in initview and used by the click listener and the result and state hooks, so none
     * of those may run before initview.
     */
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;



    @Override
    public void initview() {
        setContentView(R.layout.activity_account_manage);
        // Must follow setContentView so the @BindView fields can find their views in the inflated
        // layout.
        ButterKnife.bind(this);
        tvTitle.setText("账号管理");
        // Made with the activity: a photo result can reach an activity recreated after the
        // process died while the camera, gallery or crop screen was open.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                //拍照或选择图片成功回调
                Log.e("图片路径：", outputUri.toString());
                Log.e("图片文件路径：", outputFile.getAbsolutePath());
                // The try-with-resources closes the input stream once decoding is done. A read
                // failure is only printed, so nothing is saved or uploaded and the previous
                // picture stays on screen.
                try (FileInputStream fileInputStream = new FileInputStream(outputFile)) {
                    // BitmapFactory returns null rather than throwing when the file is not a
                    // decodable image.
                    Bitmap photo = BitmapFactory.decodeStream(fileInputStream);
                    Bitmap bitmap = Utils.toRoundBitmap(photo);
                    // Saving and uploading both run inside this callback, so the upload starts as
                    // soon as a photo is picked or taken, with no separate confirm step.
                    Savetolocal(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override
    public void Resume() {
        super.Resume();
        Log.e(TAG, "Resume: " );

        // Reloads on every resume, so a head icon URL stored in preferences by the upload callback
        // or another screen shows after returning here. If the stored value fails to load, Glide
        // shows icon_touxiang1.
        Glide.with(this)
                .load(SharedPreferencesUtility.getUserHeadIcon())
                .error(R.drawable.icon_touxiang1)
                .into(ivIcon);

        //判断是否是夜间模式
        if (SharedPreferencesUtility.getDayOrNight()) {
            imgYejian.setVisibility(View.VISIBLE);
        } else {
            imgYejian.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves six views. btn_save is bound but not listed, so tapping it calls nothing
     * here.
     */
    @OnClick({R.id.btn_back, R.id.rl_modify_pic, R.id.rl_modify_nickname, R.id.rl_modify_sex, R.id.rl_bindphone, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_modify_pic:
                //更改头像
                showHeadPop();
                break;
            case R.id.rl_modify_nickname:
                //更改昵称
                startActivity(new Intent(this, ModifyNickNameActivity.class));
                break;
            case R.id.rl_modify_sex:
                //更改性别
                showSexPop();
                break;
            case R.id.rl_bindphone:
                //绑定手机
                startActivity(new Intent(this, BindPhoneActivity.class));
                break;
            case R.id.btn_logout:
                /* 退出登录 */
                SharedPreferencesUtility.clearState(this);
                Utils.TS("已退出登录");
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }

    }

    /**
     * 更改头像弹出框
     */
    private void showHeadPop() {
        headPopupWindow = new ModifyHeadPopupWindow(this, itemsOnClick);
        // The logout button only supplies the window to attach to; BOTTOM with CENTER_HORIZONTAL
        // and zero offsets pins the popup to the bottom edge.
        headPopupWindow.showAtLocation((View) findViewById(R.id.btn_logout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 保存图片到本地，然后上传
     */
    private void Savetolocal(Bitmap bitmap) {
        try {
            String name = FileUtils.getIconDir().getAbsolutePath();
            // The file name is fixed, so each new picture overwrites the last. createNewFile
            // returns false when the file already exists, that result is ignored, and
            // FileOutputStream then truncates the file.
            File file = new File(name, "mctx" + ".jpg");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // For PNG, Bitmap.compress ignores the quality argument, so the 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.e("保存头像", "成功");
            // This path must match the directory and name used above. The upload runs only after
            // the stream is closed, so the whole file is on disk when it is read.
            Upload1(name + "/mctx.jpg");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("保存头像", "失败");
        }
    }

    /**
     * 提交服务器(OkHttp RequestBody)
     */
    private void Upload(String path) {
        File file = new File(path);
        // Checks that the file exists first, so a missing file gets its own toast instead of a
        // failed request. The body is typed multipart/form-data but holds the raw file bytes.
        if (file.exists()) {
            Utils.TS("可以上传");
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            getUpData(requestBody);
        } else {
            Utils.TS("上传错误文件不存在");
        }
    }

    /**
     * 提交服务器(xutils)
     */
    private void Upload1(String path) {
        File file = new File(path);
        if (file.exists()) {
            // The endpoint is the base_url string resource followed by User/upload_head. The
            // multipart body carries the token field and the file under head_icon.
            RequestParams params = new RequestParams(getString(R.string.base_url) + "User/upload_head");
            Log.e(TAG, "Url:" + "http://app-server.example/app.php/User/upload_head");
            params.setMultipart(true);
            params.addBodyParameter("token", SharedPreferencesUtility.getUserToken(this));
            params.addBodyParameter("head_icon", file, "multipart/form-data");
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "result: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The expected reply is JSON whose status is 1 on success, with the new
                        // URL in data.head_icon; for example,
                        // {"status":1,"return_code":"ok","data":{"head_icon":"a.png"}} stores and
                        // shows a.png. getString throws when return_code is absent, even when
                        // status is 1, and the catch then only logs it.
                        int status = jsonObject.getInt("status");
                        String return_code = jsonObject.getString("return_code");
                        if (status == 1) {
                            JSONObject map = jsonObject.getJSONObject("data");
                            String headicon = map.getString("head_icon");
                            // The URL is stored before it is shown, so later resumes load the new
                            // picture. The fallback image here is icon_touxiang, not the
                            // icon_touxiang1 used in Resume.
                            SharedPreferencesUtility.setUserHeadIcon(headicon);
                            Glide.with(AccountManageActivity.this)
                                    .load(headicon)
                                    .error(R.drawable.icon_touxiang)
                                    .into(ivIcon);

                        } else if (!TextUtils.isEmpty(return_code)) {
                            Utils.TS(return_code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "e.toString():" + e.toString());
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network and server errors are only logged; the user sees no message.
                    Log.e(TAG, ex.toString());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Log.e(TAG, cex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            Log.e(TAG, "上传错误:" + "语音文件不存在");
        }
    }

    /**
     * 上传头像
     */
    private void getUpData(RequestBody requestBody) {
        HttpApi httpApi = HttpApi.getInstance();

        Observable<HttpResult<String>> observable = httpApi.requestService.ModifyHeadData("hello, this is description speaking", requestBody, SharedPreferencesUtility.getUserToken(this));
        // Follows the same toSubscribe pattern as the other requests, passing the DESTROY event
        // and lifecycleSubject. _onNext is empty, so success gives no feedback and only errors
        // produce a toast.
        httpApi.toSubscribe(observable, new ProgressSubscriber<String>(this) {
            @Override
            protected void _onNext(String result) {
            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "上传头像错误信息:" + message);
                Utils.TS(message);
            }
        }, "send", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    /**
     * popupwindow 点击事件监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // One listener serves both popups, so it dismisses any popup created so far before acting
        // on the button id.
        public void onClick(View v) {
            //隐藏popupwindow
            if (sexPopupWindow != null) {
                sexPopupWindow.dismiss();
            }
            if (headPopupWindow != null) {
                headPopupWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.btn_female:
                    //选择女
                    modifySex("1");
                    break;
                case R.id.btn_male:
                    //选择男
                    modifySex("0");
                    break;
                case R.id.btn_album:
                    //图片库
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionsUtil.requestPermission(AccountManageActivity.this, new PermissionListener() {
                                    @Override
                                    public void permissionGranted(@NonNull String[] permissions) {
                                        mLqrPhotoSelectUtils.selectPhoto();
                                    }

                                    @Override
                                    public void permissionDenied(@NonNull String[] permissions) {
                                        Utils.TS("未获得授权");
                                    }
                                },
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        mLqrPhotoSelectUtils.selectPhoto();
                    }
                    break;
                case R.id.btn_photo:
                    //拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionsUtil.requestPermission(AccountManageActivity.this, new PermissionListener() {
                                    @Override
                                    public void permissionGranted(@NonNull String[] permissions) {
                                        mLqrPhotoSelectUtils.takePhoto();
                                    }

                                    @Override
                                    public void permissionDenied(@NonNull String[] permissions) {
                                        Utils.TS("未获得授权");
                                    }
                                },
                                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        mLqrPhotoSelectUtils.takePhoto();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更改性别弹出框
     */
    private void showSexPop() {
        sexPopupWindow = new ModifySexPopupWindow(this, itemsOnClick);
        sexPopupWindow.showAtLocation((View) findViewById(R.id.btn_logout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 更改性别
     */
    private void modifySex(String sex) {
        // Sends type=sex with the chosen code. Success only shows a toast; nothing shown on this
        // screen changes.
        HttpApi httpApi = HttpApi.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("token", SharedPreferencesUtility.getUserToken(this));
        params.put("type", "sex");
        params.put("sex", sex);
        Observable<HttpResult<String>> observable = httpApi.requestService.ModifyData(params);
        // Unlike the other requests, this ProgressSubscriber is built without the activity.
        httpApi.toSubscribe(observable, new ProgressSubscriber<String>() {
            @Override
            protected void _onNext(String result) {
                Utils.TS("性别修改成功");

            }

            @Override
            protected void _onError(String message) {
                Log.e(TAG, "errMessage:" + message);
                Utils.TS("性别修改失败：" + message);
            }
        }, TAG, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the helper; the camera, gallery and crop results must reach
        // it for onFinish to fire.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper writes its output location into the bundle here and reads it back in
        // onRestoreInstanceState. Without both steps, a recreated activity would get the result
        // but not know which file holds it.
        mLqrPhotoSelectUtils.saveOutput(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLqrPhotoSelectUtils.restoreOutput(savedInstanceState);
    }
}
