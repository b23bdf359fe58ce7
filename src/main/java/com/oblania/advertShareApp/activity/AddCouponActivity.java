/*
 * Collects a coupon's title, price, quantity, winning probability and expiry time from a form and
 * passes them back to the calling screen; the sure button sends nothing over the network itself.
 * The sure button checks that each field is non-empty, packs the trimmed texts into an Intent as
 * string extras and finishes with result code 200. The expiry field is a TextView filled through
 * initTimePopWindow. A MyHandler listener is also wired up to react to server replies keyed by
 * Configs.ADDCOUPONS.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.ToastUtil;

/**
 * 添加优惠卷
 */
public class AddCouponActivity extends BaseActivity implements View.OnClickListener {
    private EditText titleEdit;
    private EditText priEdit;
    private EditText numEdit;
    private EditText zjglEdit;
    private LinearLayout outtimeLinear;
    private TextView outtimeText;
    private TextView sureText;
    private MyHandler handler;

    /**
     * Server replies arrive as an Object[] in msg.obj, with a status code string at index 1 and an
     * error text at index 2. "201" means success, "-1" a network failure, and any other code shows
     * the server's text as a toast.
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.ADDCOUPONS:
                        ToastUtil.showToast(context, "添加成功", Toast.LENGTH_SHORT);
                        // A success here ends the screen with result code 200 and an Intent that
                        // carries no extras, unlike the sure-button path, which fills in every
                        // coupon field.
                        setResult(200, new Intent());
                        finish();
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
        // The layout must be set before initView, because every findViewById there looks up views
        // in add_coupon_activity.
        setContentView(R.layout.add_coupon_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {

        headTitle.setText(getResources().getString(R.string.add_coupon));

        titleEdit = (EditText) findViewById(R.id.add_coupon_activity_title);
        priEdit = (EditText) findViewById(R.id.add_coupon_activity_pri);
        numEdit = (EditText) findViewById(R.id.add_coupon_activity_num);
        zjglEdit = (EditText) findViewById(R.id.add_coupon_activity_gl);
        outtimeLinear = (LinearLayout) findViewById(R.id.add_coupon_activity_outtime_linear);
        outtimeText = (TextView) findViewById(R.id.add_coupon_activity_outtime);
        sureText = (TextView) findViewById(R.id.add_coupon_activity_sure);

        headLeft.setOnClickListener(this);
        outtimeLinear.setOnClickListener(this);
        sureText.setOnClickListener(this);

        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;

            case R.id.add_coupon_activity_outtime_linear://选择过期时间
                // outtimeText is handed to the picker, and the sure branch later reads the expiry
                // back from that same TextView's text, so no separate date field is kept.
                initTimePopWindow(view, outtimeText, 1, 1);
                setCurrentItem(startDate);
                break;

            case R.id.add_coupon_activity_sure:
                String title = titleEdit.getText().toString().trim();
                String pri = priEdit.getText().toString().trim();
                String num = numEdit.getText().toString().trim();
                String gl = zjglEdit.getText().toString().trim();
                String time = outtimeText.getText().toString().trim();

                // Fields are checked in form order and each failing check breaks out of the
                // switch, so only the first empty field gets a toast and no result is set.
                if (TextUtil.isEmpty(title)) {
                    ToastUtil.showToast(context, "请输入标题", Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtil.isEmpty(pri)) {
                    ToastUtil.showToast(context, "请输入价格", Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtil.isEmpty(num)) {
                    ToastUtil.showToast(context, "请输入数量", Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtil.isEmpty(gl)) {
                    ToastUtil.showToast(context, "请输入中奖概率", Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtil.isEmpty(time)) {
                    ToastUtil.showToast(context, "请输入过期时间", Toast.LENGTH_SHORT);
                    break;
                }

                // Values go out as raw trimmed strings under the keys the caller reads. "money"
                // holds the price text and "probability" the winning-probability text; nothing is
                // parsed into numbers here.
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("money", pri);
                intent.putExtra("totalNum", num);
                intent.putExtra("probability", gl);
                intent.putExtra("effectiveTime", time);
                setResult(200, intent);
                finish();
                break;
        }
    }
}
