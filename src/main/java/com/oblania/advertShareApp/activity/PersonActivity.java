/*
 * Shows the saved user's head image, nickname and phone, and lets the user change the head image
 * or the nickname. A new image from the camera or gallery is compressed and shown at once.
 * Temporary storage credentials are then requested; their reply builds an OSS client, upDataFile
 * uploads the compressed file, and the resulting URL is sent to the server. The nickname is typed
 * in a full-screen popup and sent to the server. Every JsonUtils call here passes the same
 * MyHandler, so replies reach handlerListener, which switches on msg.what and on success updates
 * userBean and saves it with UserInfoUtil. The fields filePath, headUrl and nickName carry values
 * from the step that starts a request to the handler code that finishes it.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.FileOsBean;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;
import com.oblania.advertShareApp.view.LoadDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.util.List;

/**
 * 功能 修改个人信息
 */

public class PersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views bound in initView; the two RelativeLayout rows are the click targets for changing the
     * head image and the nickname.
     */
    private RelativeLayout headImgRela;
    private ImageView headImg;
    private RelativeLayout nickNameRela;
    private TextView nickNameText;
    private TextView phoneText;
    /**
     * A new popup is built on every initPopWindow call; the confirm and cancel listeners dismiss
     * whichever instance is current.
     */
    private PopupWindow popupWindow;
    /**
     * Path of the compressed image from the latest camera or gallery result, read later when the
     * credentials reply arrives and passed to upDataFile.
     */
    private String filePath = "";
    /**
     * Written by the upload success callback and read when the head image change reply arrives.
     */
    private String headUrl = "";
    /**
     * Trimmed popup text kept so the nickname reply can display and save it.
     */
    private String nickName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, whose findViewById calls look up views in
        // person_activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getText(R.string.person));
        headImgRela= (RelativeLayout) findViewById(R.id.person_activity_head_img_rela);
        headImg= (ImageView) findViewById(R.id.person_activity_head_img);
        nickNameRela= (RelativeLayout) findViewById(R.id.person_activity_nick_name_rela);
        nickNameText= (TextView) findViewById(R.id.person_activity_nick);
        phoneText= (TextView) findViewById(R.id.person_activity_phone);
        // With no saved user the views keep their layout defaults.
        if (userBean != null) {
            GlideUtils.disPlayImage(context.getApplicationContext(), userBean.headPath, headImg);
            nickNameText.setText(userBean.realName);
            phoneText.setText(userBean.phone);
        }
        headLeft.setOnClickListener(this);
        headImgRela.setOnClickListener(this);
        nickNameRela.setOnClickListener(this);
        // Created after the views are bound, so a reply can only be routed once initView has run.
        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
    }

    @Override
    public void onClick(View view) {
        // The head image row calls the inherited showDialogs(); the nickname row opens a popup,
        // passing the clicked row as its anchor view.
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.person_activity_head_img_rela:
                showDialogs();
                break;
            case R.id.person_activity_nick_name_rela:
                initPopWindow(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches compress with default Tiny options and then take the same steps; a failed
        // compression leaves the old image and sends no request.
        switch (requestCode) {
            // 拍照
            case CAMERA:
                // The camera result is read from the inherited cameraUri, not from data, so this
                // branch runs only for RESULT_OK with a null data.
                if (resultCode == RESULT_OK && data == null) {
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    // The compressed file, not the original, is what gets uploaded. The preview is
                    // set first, then STS credentials are requested as what=GETOSSSTS, and the upload
                    // starts when that reply arrives.
                    Tiny.getInstance().source(cameraUri).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                            if (!isSuccess) return;// no image, nothing to upload
                            headImg.setImageBitmap(bitmap);
                            filePath = outfile;
                            LoadDialog.show(context, getResources().getString(R.string.updata));
                            JsonUtils.getOssSts(context, Configs.GETOSSSTS, handler);
                        }
                    });
                }
                break;
            // 相册
            case GALLEY:
                // The picked image arrives as data.getData(); a null data skips the branch.
                if (data != null) {
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    Tiny.getInstance().source(data.getData()).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                            if (!isSuccess) return;// no image, nothing to upload
                            headImg.setImageBitmap(bitmap);
                            filePath = outfile;
                            LoadDialog.show(context, getResources().getString(R.string.updata));
                            JsonUtils.getOssSts(context, Configs.GETOSSSTS, handler);
                        }
                    });
                }
                break;
        }
        // Called after the switch for every request code, so the base class also receives each
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MyHandler handler;
    /**
     * Dispatches server replies by msg.what once the result code in the reply has been checked.
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {

            // The loading dialog stays up after a GETOSSSTS reply because the upload and the head image
            // request still follow; the reply to that request closes it.
            if (msg.what != 29) {
                LoadDialog.dismiss(context);
            }
            // objs[0] holds the parsed list, objs[1] the result code and objs[2] the error text.
            // Only code 201 reaches the switch; -1 calls netError(); any other code shows objs[2]
            // as a toast.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETOSSSTS:
                        // Only the first bean is used; a null or empty list, or a bean without
                        // OSSClient data, ends the flow with no upload.
                        List<FileOsBean> list = (List<FileOsBean>) objs[0];
                        if (list != null && list.size() > 0) {
                            FileOsBean bean = list.get(0);
                            if (bean.OSSClient != null) {
                                // The key id, secret and security token from the reply form the
                                // credential provider, and a new client is built per reply with
                                // the endpoint from the same bean.
                                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                        bean.OSSClient.credentialsProvider.credentials.accessKeyId,
                                        bean.OSSClient.credentialsProvider.credentials.secretAccessKey,
                                        bean.OSSClient.credentialsProvider.credentials.securityToken);
                                OSS oss = new OSSClient(getApplicationContext(), bean.OSSClient.endpoint, credentialProvider);
                                // filePath holds the output of the most recent compression
                                // callback.
                                upDataFile(bean, oss, filePath);
                            }
                        }
                        break;
                    case Configs.CHANGE_PERSON_HEAD_IMG:
                        // headUrl was set in the upload success callback before this request was
                        // sent, so it holds the object's lasting URL here.
                        userBean.headPath=headUrl;
                        UserInfoUtil.saveUserBean(context,userBean);
                        ToastUtil.showToast(context,getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
                        break;
                    case Configs.CHANGE_PERSON_NICK:
                        // Uses the nickName field set when the request was sent; a second confirm
                        // before this reply overwrites it.
                        nickNameText.setText(nickName);
                        userBean.realName=nickName;
                        UserInfoUtil.saveUserBean(context,userBean);
                        ToastUtil.showToast(context,getResources().getString(R.string.change_success), Toast.LENGTH_SHORT);
                        break;
                }

            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }

        }
    };

    /**
     * Builds a new popup from change_pop_view and shows it at the top-left of the window that
     * holds v. Confirm validates the trimmed text and sends it; cancel only closes the popup.
     */
    public void initPopWindow(final View v) {

        View view = LayoutInflater.from(context).inflate(R.layout.change_pop_view, null);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        final EditText editText= (EditText) view.findViewById(R.id.change_pop_view_edit);
        TextView sureText = (TextView) view.findViewById(R.id.sketch_save_select_view_sure);
        TextView cancelText = (TextView) view.findViewById(R.id.sketch_save_select_view_cancel);

        // MATCH_PARENT in both directions with focusable true makes the popup cover the screen and
        // take key input, so its EditText can be typed in.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setContentView(view);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        view.measure(0, 0);
        int popupWidth = view.getMeasuredWidth();    //  获取测量后的宽度
        int popupHeight = view.getMeasuredHeight();
        v.getLocationOnScreen(location);
        /**设置位置*/
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        // 使其聚集
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before validation, so an empty entry dismisses it and only
                // shows a toast; the user must tap the row again.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Trimmed first, so input of only spaces counts as empty.
                nickName=editText.getText().toString().trim();
                if(TextUtil.isEmpty(nickName)){
                    ToastUtil.showToast(context,getResources().getString(R.string.input_nickname), Toast.LENGTH_SHORT);
                }else {
                    LoadDialog.show(context, getResources().getString(R.string.updata));
                    // The reply arrives as what=CHANGE_PERSON_NICK.
                    JsonUtils.changeNick(context, userBean.token,nickName,Configs.CHANGE_PERSON_NICK,handler);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Uploads the file to the bean's bucket under the key token/fileName, then sends the public
     * URL of that object to the server.
     */
    private void upDataFile(final FileOsBean bean, final OSS oss,final String filePath) {

        // Keeps the text after the last slash: "/cache/tiny/abc.jpg" gives "abc.jpg", and a path
        // with no slash is kept whole because lastIndexOf returns -1 and the substring starts at
        // 0.
        String fileName= filePath.substring(filePath.lastIndexOf("/")+1,filePath.length());
        // With the same token, uploading a file of the same name again produces the same key.
        final String objectKey = userBean.token+"/"+fileName;

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bean.BACKET_NAME, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // asyncPutObject returns without waiting; the result arrives through one of the two
        // callbacks below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //如果本地有文件 并且移除本地文件
                if(fileIsExists(filePath)){
                    delFile(new File(filePath));
                }
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The head image is kept, so it gets the object's public URL, which does not expire.
                headUrl = oss.presignPublicObjectURL(bean.BACKET_NAME, objectKey);
                SysPrintUtil.pt("上传的图片地址为",headUrl);
                // The reply arrives as what=CHANGE_PERSON_HEAD_IMG and stores headUrl in the saved user.
                JsonUtils.changeHeadImg(context, userBean.token, headUrl, Configs.CHANGE_PERSON_HEAD_IMG, handler);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // UI work is posted with runOnUiThread; it closes the loading dialog shown before
                // the credentials request and reports a network error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(context);
                        netError();
                    }
                });
            }
        });
    }
}
