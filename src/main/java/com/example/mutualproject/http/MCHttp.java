/*
 * Runs a form POST as soon as it is constructed and turns the reply into one of three callbacks.
 * HttpCom.POST gets the handler. A message with what 1 carries the reply text, which
 * HttpCom.getData parses with type and tag. Code 1 goes to _onSuccess with the data, another code
 * goes to _onError with the server message, and a null result or any exception goes to _onError().
 * A message with what 2 also goes to _onError().
 */
package com.example.mutualproject.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.mutualproject.bean.HttpResult;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class MCHttp<T> {
    public String tag = "";
    private Type type;
    private boolean showDialog = false;

    // 成功后的数据处理
    protected abstract void _onSuccess(T data);

    // 打印错误信息
    protected abstract void _onError();

    // 后台错误信息
    protected abstract void _onError(String msg);

    public MCHttp(Type type, String url, Map<String, String> parms) {
        this.type = type;
        HttpCom.POST(handler, url, parms, false);
    }

    public MCHttp(Type type, String url, Map<String, String> parms, String tag) {
        this.tag = tag;
        this.type = type;
        HttpCom.POST(handler, url, parms, false);
    }

    public MCHttp(Type type, String url, Map<String, String> parms, String tag, boolean showDialog, Activity act) {
        this.tag = tag;
        this.type = type;
        this.showDialog = showDialog;
        HttpCom.POST(handler, url, parms, false);
    }

    /**
     * A field initializer runs before the constructor body, so handler exists when POST receives
     * it; with no Looper argument it runs on the constructing thread's looper, which that thread
     * must have.
     */
    @SuppressWarnings("rawtypes")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        HttpResult data = HttpCom.getData(msg.obj.toString(), type, tag);
                        if (data != null) {
                            if (data.getCode() == 1) {// 成功
                                _onSuccess((T) data.getData());
                            } else {// 后台有问题
                                _onError(data.getMsg());
                            }
                        } else {
                            _onError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MCHttp错误", e.toString() + "");
                        _onError();
                    }
                    break;
                case 2:
                    _onError();
                    break;
                default:
                    break;
            }
            if (showDialog) {

            }
        }

    };

}
