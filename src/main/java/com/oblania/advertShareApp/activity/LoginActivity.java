/*
 * Signs a user in with a phone number and password, then opens the main screen. onCreate skips the
 * form when the stored user already has a valid token. Otherwise onClick checks the input, shows a
 * loading dialog and hands the request to JsonUtils along with the shared MyHandler. The reply
 * comes back through handlerListener, which closes the dialog, saves the first returned user and
 * replaces this screen with MainActivity. The header's right button leads to registration and the
 * forget link to password recovery.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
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
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;
import com.oblania.advertShareApp.view.LoadDialog;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private TextView forgetText;
    private TextView submitText;
    private MyHandler handler;
    /**
     * Each reply arrives as an Object array: index 0 holds the parsed list, index 1 the status
     * code as a string and index 2 the server's message. Code "201" is success and "-1" is a
     * network failure. Any other code shows the message from index 2.
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Dismissed before the status is examined, so the dialog closes whatever the outcome.
            LoadDialog.dismiss(context);
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    // USERLOGIN is the request id passed to userLogin in onClick. Replies with any other
                    // id are ignored.
                    case Configs.USERLOGIN:
                        List<UserBean> resultList = (List<UserBean>) objs[0];
                        // Only the first user in the list is used. A null or empty list on success
                        // leaves the user on the form with no message.
                        if (resultList != null && resultList.size() > 0) {
                            UserBean userBean = resultList.get(0);
                            UserInfoUtil.saveUserBean(context, userBean);
                            startActivity(new Intent(context, MainActivity.class));
                            ToastUtil.showToast(context,getResources().getString(R.string.login_success),Toast.LENGTH_SHORT);
                            // finish takes the login screen off the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                        break;
                }

            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // userBean comes from BaseActivity. A valid token means a login was already saved, so the
        // form is never built and the activity closes at once.
        if (TextUtil.isValidate(userBean.token)) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        } else {
            init();
            initStat();
            initView();
        }
    }

    private void initView() {
        headLeft.setVisibility(View.INVISIBLE);
        headTitle.setText(getResources().getText(R.string.login));
        phoneEdit = (EditText) findViewById(R.id.login_activity_phone);
        pwdEdit = (EditText) findViewById(R.id.login_activity_pwd);
        forgetText = (TextView) findViewById(R.id.login_activity_forget);
        submitText = (TextView) findViewById(R.id.login_activity_submit);
        // The handler is created before the submit listener is attached, so a click never passes a
        // null handler to userLogin.
        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
        submitText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setText(getResources().getString(R.string.regist));
        headRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_activity_submit:
                String phone = phoneEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();

                // Checks run in order and stop at the first failure: empty phone, empty password,
                // then phone format. Only input that passes all three shows the dialog and sends
                // the request.
                if (TextUtil.isEmpty(phone)) {
                    ToastUtil.showToast(context, "请输入手机号码", Toast.LENGTH_SHORT);
                } else if (TextUtil.isEmpty(pwd)){
                    ToastUtil.showToast(context, "请输入密码", Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phone)){
                    ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
                } else {
                    LoadDialog.show(context, getResources().getString(R.string.loading));
                    JsonUtils.userLogin(context, phone, pwd, Configs.USERLOGIN, handler);
                }

                break;
            case R.id.login_activity_forget:
                startActivity(new Intent(context, ForgetActivity.class));
                break;
            case R.id.head_right:
                startActivity(new Intent(context, RegistActivity.class));
                break;
        }
    }
}
