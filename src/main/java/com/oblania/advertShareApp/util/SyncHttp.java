/*
 * Wraps NoHttp requests for the app: each public method builds a string or download request, tags
 * it with the Context as its cancel sign, and queues it through CallServer under the caller's
 * msgWhat. Text responses return to the caller as one Message on the supplied Handler, with what
 * set to msgWhat and obj set to either whatever JsonUtils.getJsonList builds for cls or an
 * Object[] of {null, "-1", detail} on failure. Every successful body passes through successDeal,
 * which also spots the server's 302 code, drops the stored user and shows a toast instead of
 * sending a message. Downloads report only progress, through IProgressCallback.
 */
package com.oblania.advertShareApp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.UpFileBean;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SyncHttp {
    /**
     * Map entries become request parameters, and a null map sends the URL unchanged. The Message
     * is created here and captured by the listener, so whichever callback fires fills and sends
     * this same instance.
     */
    public static <T> void httpGet(final Context context, String url, Map<String, String> map,
                                           final Class<T> cls, int msgWhat, final Handler handler) {
        final Message msg = new Message();
        msg.what = msgWhat;
        SysPrintUtil.pt("访问的URL为===", url);
        Request<String> stringGetRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                SysPrintUtil.pt("Post的数据为", entry.getKey() + "=" + entry.getValue());
            }
            stringGetRequest.add(map);
        }
        // Tagging with the Context lets the queue cancel this request together with any others
        // that share the same sign.
        stringGetRequest.setCancelSign(context);
        // msgWhat serves both as the queue's what identifier and as Message.what, so the handler
        // can tell which call answered.
        CallServer.getInstance().add(msgWhat, stringGetRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                successDeal(response.get().toString(), context, msg, cls, handler);
            }
            @Override
            public void onFailed(int what, Response<String> response) {
                Object[] obj ;
                // The third slot carries the raw error body when one exists, otherwise "". For
                // example, a failed call whose body is "busy" yields {null, "-1", "busy"}, the
                // same shape successDeal uses for parse errors.
                if (response!=null && response.get()!=null){
                    SysPrintUtil.pt("获取到的服务器数据为=", response.get().toString());
                    obj = new Object[]{null, "-1", response.get().toString()};
                }else {
                    obj = new Object[]{null, "-1", ""};
                }
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Same flow as httpGet, but with POST, so NoHttp sends the map as form fields in the body
     * rather than on the query string.
     */
    public static <T> void httpPost(final Context context, String url, Map<String, String> map,
                                           final Class<T> cls, int msgWhat, final Handler handler) {
        final Message msg = new Message();
        msg.what = msgWhat;
        SysPrintUtil.pt("访问的URL为===", url);
        Request<String> stringPostRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                SysPrintUtil.pt("Post的数据为", entry.getKey() + "=" + entry.getValue());
            }
            stringPostRequest.add(map);
        }
        stringPostRequest.setCancelSign(context);
        CallServer.getInstance().add(msgWhat, stringPostRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                successDeal(response.get().toString(), context, msg, cls, handler);
            }
            @Override
            public void onFailed(int what, Response<String> response) {
                Object[] obj ;
                if (response!=null && response.get()!=null){
                    SysPrintUtil.pt("获取到的服务器数据为=", response.get().toString());
                    obj = new Object[]{null, "-1", response.get().toString()};
                }else {
                    obj = new Object[]{null, "-1", ""};
                }
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Sends the map fields plus one file part per UpFileBean, each under that bean's own key. Null
     * beans and beans without a file are skipped without notice, and map entries aren't logged
     * here, unlike in httpGet and httpPost.
     */
    public static <T> void httpPostManyKeyFile(final Context context, String url, Map<String, String> map,
                                  List<UpFileBean> files, final Class<T> cls, int msgWhat, final Handler handler) {
        final Message msg = new Message();
        msg.what = msgWhat;
        SysPrintUtil.pt("访问的URL为===", url);
        Request<String> stringPostRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (map != null) {
            stringPostRequest.add(map);
        }
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                UpFileBean fileBean = files.get(i);
                if (fileBean != null && fileBean.file != null) {
                    SysPrintUtil.pt("添加上传的文件数据", i + "===" + fileBean.file.getAbsoluteFile());
                    stringPostRequest.add(fileBean.key, fileBean.file);
                }
            }
        }
        stringPostRequest.setCancelSign(context);
        CallServer.getInstance().add(msgWhat, stringPostRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                successDeal(response.get().toString(), context, msg, cls, handler);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Object[] obj ;
                if (response!=null && response.get()!=null){
                    SysPrintUtil.pt("获取到的服务器数据为=", response.get().toString());
                    obj = new Object[]{null, "-1", response.get().toString()};
                }else {
                    obj = new Object[]{null, "-1", ""};
                }
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Unlike httpPostManyKeyFile, every file is wrapped as a FileBinary and all of them are sent
     * as one list under a single key.
     */
    public static <T> void httpPostSingleKeyFile(final Context context, String url, Map<String, String> map,
                                           List<UpFileBean> files, final Class<T> cls, int msgWhat,
                                           final Handler handler) {
        final Message msg = new Message();
        msg.what = msgWhat;
        SysPrintUtil.pt("访问的URL为===", url);
        Request<String> stringPostRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        if (map != null) {
            stringPostRequest.add(map);
        }
        if (files != null && files.size() > 0) {
            List<Binary> fileList = new ArrayList<>();
            String key = null;
            for (int i = 0; i < files.size(); i++) {
                UpFileBean fileBean = files.get(i);
                if (fileBean != null && fileBean.file != null) {
                    SysPrintUtil.pt("添加上传的文件数据", i + "===" + fileBean.file.getAbsoluteFile());
                    fileList.add(new FileBinary(fileBean.file));
                    // key is set only once. With beans A(key "img") and B(key "pic"), both files
                    // go under "img". If every entry is skipped, key stays null and an empty list
                    // is still added.
                    if (key == null) key = fileBean.key;
                }
            }
            // The key comes from the first entry that was added above. Keys of later entries are
            // ignored.
            stringPostRequest.add(key, fileList);
        }
        stringPostRequest.setCancelSign(context);
        CallServer.getInstance().add(msgWhat, stringPostRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                successDeal(response.get().toString(), context, msg, cls, handler);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Object[] obj ;
                if (response!=null && response.get()!=null){
                    SysPrintUtil.pt("获取到的服务器数据为=", response.get().toString());
                    obj = new Object[]{null, "-1", response.get().toString()};
                }else {
                    obj = new Object[]{null, "-1", ""};
                }
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Only onProgress passes anything on. The error, finish and cancel callbacks do nothing, so
     * the caller follows the download solely through iProgressCallback, which may be null.
     */
    public static <T> void downFile(final Context context, String url, String filePath, int msgWhat,
                                    final IProgressCallback iProgressCallback) {
        final Message msg = new Message();
        msg.what = msgWhat;
        SysPrintUtil.pt("访问的URL为===", url);
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, filePath, false);
        downloadRequest.setCancelSign(context);
        CallServer.getDownloadInstance().add(msgWhat, downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {

            }
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders,
                                long allCount) {

            }
            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (iProgressCallback != null) {
                    iProgressCallback.onILoading(progress, fileCount, speed);
                }
            }
            @Override
            public void onFinish(int what, String filePath) {

            }

            @Override
            public void onCancel(int what) {

            }
        });
    }

    /**
     * Shared by all three text requests on success. A 302 body takes the session-clearing branch.
     * Any other body is parsed and delivered through msg.
     */
    private static <T> void successDeal(String result, Context context, Message msg, Class<T> cls,
                                        Handler handler) {
        SysPrintUtil.pt("获取到的服务器数据为=", result.toString());
        // This is a plain substring test, so it matches only that exact spelling with no spaces; a
        // body written as "reCode": "302" falls through to parsing.
        if (result.contains("\"reCode\":\"302\"")) {
            UserInfoUtil.clearUserBean(context);
            ToastUtil.showToast(context, context.getResources().getString(R.string.remote_login), Toast.LENGTH_SHORT);
        } else {
            try {
                // If getJsonList throws, the handler receives {null, "-1", exception text}
                // instead, the same shape as onFailed.
                msg.obj = JsonUtils.getJsonList(result, cls);
            } catch (Exception e) {
                SysPrintUtil.pt("数据解析异常", e.toString());
                Object[] obj = {null, "-1", e.toString()};
                msg.obj = obj;
            }
            // The message is sent only on this branch, so after a 302 the handler receives nothing
            // for that request.
            handler.sendMessage(msg);
        }
    }

    /**
     * Receives downFile's onProgress values, progress, file size and speed, passed through
     * unchanged.
     */
    public interface IProgressCallback {
        /***
         * 进度回调方法
         * @param progress
         * @param fileCount
         */
        void onILoading(int progress, long fileCount, long speed);
    }

}
