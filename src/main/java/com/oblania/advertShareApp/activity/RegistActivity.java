/*
 * Registration screen: the user enters a phone number, requests an SMS code, then submits phone,
 * code and password. Each button checks its input locally and shows a toast for the first problem
 * before any request is made. Valid input starts the shared TimeCount on yzmText and sends the
 * request with the MyHandler. handlerListener receives the replies; a REGISTER reply carrying a
 * user saves it with UserInfoUtil and closes the screen.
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
 * 功能 注册
 */

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private TextView yzmText;
    private EditText codeEdit;
    private EditText pwdEdit;
    private TextView submitText;
    /**
     * Built in initView with 60000, 1000 and the code button; both the code button and submit call
     * start() on this one instance.
     */
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_activity);
        init();
        initStat();
        initView();
    }

    /**
     * setContentView has already run in onCreate, so the findViewById lookups here resolve against
     * regist_activity.
     */
    private void initView() {
        headTitle.setText(getResources().getText(R.string.regist));
        phoneEdit= (EditText) findViewById(R.id.regist_activity_phone);
        yzmText= (TextView) findViewById(R.id.regist_activity_yzm);
        time=new TimeCount(60000,1000,yzmText);
        codeEdit= (EditText) findViewById(R.id.regist_activity_code);
        pwdEdit= (EditText) findViewById(R.id.regist_activity_pwd);
        submitText= (TextView) findViewById(R.id.regist_activity_submit);
        headLeft.setOnClickListener(this);
        submitText.setOnClickListener(this);
        yzmText.setOnClickListener(this);
        handler=new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
            // The phone is checked for emptiness, then format. The countdown starts before the SMS
            // request (what=SENDSMS), so it runs even if the send fails.
            case R.id.regist_activity_yzm:
                String phoneStr=phoneEdit.getText().toString().trim();
                if(TextUtil.isEmpty(phoneStr)){
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                }else if (!CheckFormatUtil.checkPhone(phoneStr)){
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error2), Toast.LENGTH_SHORT);
                }else {
                    time.start();
                    JsonUtils.sendSms(context,phoneStr,Configs.SENDSMS,handler);
                }
                break;
            // Checks run in the order empty phone, empty code, empty password, phone format, so
            // only the first failure is reported.
            case R.id.regist_activity_submit:
                String phone=phoneEdit.getText().toString().trim();
                String code=codeEdit.getText().toString().trim();
                String pwd=pwdEdit.getText().toString().trim();
                if(TextUtil.isEmpty(phone)){
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                }else if(TextUtil.isEmpty(code)){
                    ToastUtil.showToast(context, getResources().getString(R.string.code_null), Toast.LENGTH_SHORT);
                }else if(TextUtil.isEmpty(pwd)){
                    ToastUtil.showToast(context, getResources().getString(R.string.pwd_null), Toast.LENGTH_SHORT);
                }else if(!CheckFormatUtil.checkPhone(phone)){
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error2), Toast.LENGTH_SHORT);
                }else{
                    time.start();
                    // The reply arrives as what=REGISTER.
                    JsonUtils.register(context,phone,code,"999999",pwd,Configs.REGISTER,handler);
                }
                break;
        }
    }

    private MyHandler handler;
    /**
     * The loading dialog is dismissed on every reply. As in PersonActivity, the error text is
     * read from objs[2].
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            LoadDialog.dismiss(context);
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                   // REGISTER is the only case; a code 201 reply to SENDSMS matches no case and
                   // changes nothing.
                   case Configs.REGISTER:
                       List<UserBean> resultList = (List<UserBean>) objs[0];
                       // A null or empty list leaves the screen open with no message.
                       if (resultList != null && resultList.size() > 0) {
                           UserBean userBean= resultList.get(0);
                           // Only the first returned user is saved; any further entries are
                           // ignored.
                           UserInfoUtil.saveUserBean(context,userBean);
                           ToastUtil.showToast(context, getResources().getString(R.string.regist_success), Toast.LENGTH_SHORT);
                           finish();
                       }
                       break;
                }
            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                // Any reply with a code other than 201 or -1, from either request, shows objs[2]
                // as a toast.
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };

}
