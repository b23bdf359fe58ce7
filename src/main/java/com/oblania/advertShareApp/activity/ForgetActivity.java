/*
 * Handles the forgotten-password screen, where the user enters a phone number, an SMS code and a
 * new password. onCreate runs the BaseActivity setup through init and initStat, then initView
 * binds the views, builds a 60-second countdown on the code button and creates the MyHandler that
 * receives every server reply. The code button checks the phone and requests an SMS. Submit checks
 * all three fields and sends them through JsonUtils.register. handlerListener reads each reply
 * and, on a successful REGISTER, saves the returned user and closes the screen.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.CheckFormatUtil;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.TimeCount;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;
import com.oblania.advertShareApp.view.LoadDialog;

import java.util.List;

/**
 * 忘记密码填写信息页面
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit,codeEdit,pwdEdit;//手机号，验证码，密码
    private TextView yzmText;//验证码
    private TextView submitText;//提交按钮
    /**
     * Countdown bound to yzmText, with a 60000 ms total and a 1000 ms tick; initView builds it
     * before any click can reach onClick.
     */
    private TimeCount time;

    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_activity);
        init();
        initStat();
        // initView runs last and uses headTitle, headLeft and context, which are not declared here
        // and so come from BaseActivity.
        initView();
    }

    private void initView(){
        headTitle.setText(getResources().getText(R.string.forget));

        phoneEdit = (EditText)findViewById(R.id.forget_activity_phone);
        yzmText = (TextView)findViewById(R.id.forget_activity_yzm);
        time = new TimeCount(60000,1000, yzmText);
        codeEdit = (EditText)findViewById(R.id.forget_activity_code);
        pwdEdit = (EditText)findViewById(R.id.forget_activity_pwd);
        submitText = (TextView)findViewById(R.id.forget_activity_submit);

        headLeft.setOnClickListener(this);
        yzmText.setOnClickListener(this);
        submitText.setOnClickListener(this);

        // Replies from JsonUtils come back through this handler, told apart by msg.what: SENDSMS for
        // the SMS request, REGISTER for the submit.
        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.forget_activity_yzm:
                // Trimmed, so surrounding spaces neither pass the empty check nor break the format
                // check. Emptiness is tested before format, so each case gets its own toast.
                String phoneStr = phoneEdit.getText().toString().trim();
                if(TextUtil.isEmpty(phoneStr)){
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                    return;
                }
                if (!CheckFormatUtil.checkPhone(phoneStr)){
                    ToastUtil.showToast(context,getResources().getString(R.string.phone_error2), Toast.LENGTH_SHORT);
                    return;
                }
                // The countdown starts before the request is sent, so it keeps running whatever
                // the reply turns out to be.
                time.start();
                JsonUtils.sendSms(context, phoneStr, Configs.SENDSMS, handler);
                break;
            case R.id.forget_activity_submit:
                // The checks run in order (phone, code, password, phone format), and the first one
                // that fails shows its toast and returns, so no request is sent.
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                if(TextUtil.isEmpty(phone)){
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtil.isEmpty(code)){
                    ToastUtil.showToast(context, getResources().getString(R.string.code_null), Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtil.isEmpty(pwd)){
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_null), Toast.LENGTH_SHORT);
                    return;
                }
                if (!CheckFormatUtil.checkPhone(phone)){
                    ToastUtil.showToast(context,getResources().getString(R.string.phone_error2), Toast.LENGTH_SHORT);
                    return;
                }
                time.start();
                // The fixed "999999" string is passed through unchanged, and the reply comes back
                // on the handler with what = REGISTER.
                JsonUtils.register(context, phone, code, "999999", pwd, Configs.REGISTER, handler);
                break;
        }
    }

    /**
     * Each reply's msg.obj is an Object[] in which index 0 holds the parsed result, index 1 the
     * status string and index 2 a message text. "201" means success, "-1" goes to netError, and
     * any other status shows objs[2] as a toast.
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // The loading dialog is dismissed first, for every reply, successful or not.
            LoadDialog.dismiss(context);
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String)objs[1];
            if(msgCode.equals("201")){
                // Only REGISTER acts on success, so a successful SENDSMS reply just closes the
                // dialog.
                switch (msg.what){
                    case Configs.REGISTER:
                        List<UserBean> resultList = (List<UserBean>)objs[0];
                        // A null or empty list under status 201 leaves the screen open and shows
                        // no toast.
                        if(resultList!=null && resultList.size()>0){
                            UserBean userBean = resultList.get(0);
                            // The first bean in the list is stored as the current user before the
                            // success toast, and then the screen closes.
                            UserInfoUtil.saveUserBean(ForgetActivity.this.context, userBean);
                            ToastUtil.showToast(ForgetActivity.this.context, getResources().getString(R.string.regist_success) , Toast.LENGTH_SHORT);
                            finish();
                        }
                        break;
                }
            }else{
                if(msgCode.equals("-1")){
                    netError();
                }else{
                    ToastUtil.showToast(context, (String)objs[2], Toast.LENGTH_SHORT);
                }
            }
        }
    };
}
