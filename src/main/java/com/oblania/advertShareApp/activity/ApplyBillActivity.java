/*
 * Builds an invoice request for a set of previously chosen invoice records and submits it to the
 * server. The records and their total arrive through the Intent, and their ids are joined into one
 * string once in initView, then reused on every submit. Tapping the personal or company row sets
 * flag and toggles the company section. Submit validates the fields that kind needs, shows a
 * loading dialog and calls JsonUtils.openInvoice. The one handler closes that dialog on any reply
 * and, on success, finishes with result code 200.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.InvoiceBean;
import com.oblania.advertShareApp.util.CheckFormatUtil;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.LoadDialog;

import java.util.List;

/**
 * 开具发票
 */
public class ApplyBillActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout perCheckRela;//个人发票选择
    private ImageView perCheckImg;
    private RelativeLayout comCheckRela;//公司发票选择
    private ImageView comCheckImg;

    private LinearLayout comLinear;//公司发票的名称、税号等信息
    private EditText comTitleEdit;
    private EditText comSbhEdit;
    private EditText comAddrEdit;
    private EditText comPhoneEdit;
    private EditText comKhhEdit;

    private EditText perNameEdit;
    private EditText perPhoneEdit;
    private TextView perAddrText;
    private EditText perXxAddrEdit;

    private TextView submitText;
    private TextView totalMoneyText;

    private List<InvoiceBean> invoiceBeanList;
    private MyHandler handler;
    private String totalMoney = "";
    /**
     * 1 selects a personal invoice and 2 a company one. It starts at 1, so submitting without
     * touching either row follows the personal path.
     */
    private int flag = 1;
    /**
     * Joined ids of the selected invoice records, built once in initView and sent unchanged on
     * every submit.
     */
    private String ids = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_bill_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            // The list must have been put into the Intent as a Serializable. A missing extra
            // leaves it null, and ids then stays empty.
            invoiceBeanList = (List<InvoiceBean>) getIntent().getSerializableExtra("invoiceBeanList");
            totalMoney = getIntent().getStringExtra("totalMoney");
        }

        headTitle.setText(getResources().getString(R.string.apply_bill));

        totalMoneyText = (TextView) findViewById(R.id.apply_bill_activity_total_money);

        // Shown as received after a ¥ sign, so "35.50" becomes ¥35.50; no formatting or rounding
        // is done.
        if (totalMoney != null) {
            totalMoneyText.setText("¥" + totalMoney);
        }
        if (invoiceBeanList != null && invoiceBeanList.size() > 0) {
            for (InvoiceBean invoiceBean : invoiceBeanList) {
                // Ids are joined with the full-width comma "，" and substring cuts off the trailing
                // one, so ids 3 and 7 give "3，7，" and then "3，7". The size check keeps substring
                // from running on an empty string.
                ids += invoiceBean.id + "，";
            }
            ids = ids.substring(0, ids.length() - 1);
        }

        perCheckRela = (RelativeLayout) findViewById(R.id.apply_bill_activity_per_rela);
        perCheckImg = (ImageView) findViewById(R.id.apply_bill_activity_per_img);
        comCheckRela = (RelativeLayout) findViewById(R.id.apply_bill_activity_com_rela);
        comCheckImg = (ImageView) findViewById(R.id.apply_bill_activity_com_img);
        comLinear = (LinearLayout) findViewById(R.id.apply_bill_activity_com_linear);
        comTitleEdit = (EditText) findViewById(R.id.apply_bill_activity_com_title);
        comSbhEdit = (EditText) findViewById(R.id.apply_bill_activity_com_sbh);
        comAddrEdit = (EditText) findViewById(R.id.apply_bill_activity_com_addr);
        comPhoneEdit = (EditText) findViewById(R.id.apply_bill_activity_com_phone);
        comKhhEdit = (EditText) findViewById(R.id.apply_bill_activity_com_khh);
        perNameEdit = (EditText) findViewById(R.id.apply_bill_activity_per_name);
        perPhoneEdit = (EditText) findViewById(R.id.apply_bill_activity_per_phone);
        perAddrText = (TextView) findViewById(R.id.apply_bill_activity_per_addr);
        perXxAddrEdit = (EditText) findViewById(R.id.apply_bill_activity_per_xx_addr);
        submitText = (TextView) findViewById(R.id.apply_bill_activity_submit);

        headLeft.setOnClickListener(this);
        perCheckRela.setOnClickListener(this);
        comCheckRela.setOnClickListener(this);
        perAddrText.setOnClickListener(this);
        submitText.setOnClickListener(this);

        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;

            // Switching rows only flips the check images and the company section's visibility;
            // text already typed into the hidden company fields is kept.
            case R.id.apply_bill_activity_per_rela:
                flag = 1;
                perCheckImg.setBackgroundResource(R.drawable.check_img_press);
                comCheckImg.setBackgroundResource(R.drawable.check_img);
                comLinear.setVisibility(View.GONE);
                break;
            case R.id.apply_bill_activity_com_rela:
                flag = 2;
                perCheckImg.setBackgroundResource(R.drawable.check_img);
                comCheckImg.setBackgroundResource(R.drawable.check_img_press);
                comLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.apply_bill_activity_submit:
                // All nine fields are read whichever kind is selected, so a personal request still
                // carries whatever is in the hidden company fields.
                String comName = comTitleEdit.getText().toString().trim();
                String comSbh = comSbhEdit.getText().toString().trim();
                String comFpAddr = comAddrEdit.getText().toString().trim();
                String comPhone = comPhoneEdit.getText().toString().trim();
                String comKhh = comKhhEdit.getText().toString().trim();

                String perName = perNameEdit.getText().toString().trim();
                String perPhone = perPhoneEdit.getText().toString().trim();
                String perAddr = perAddrText.getText().toString().trim();
                String perXxAddr = perXxAddrEdit.getText().toString().trim();

                if (flag == 1){//个人发票
                    // Emptiness is checked field by field in form order and only the first failure
                    // is reported. The phone format check runs last, once every field is known to
                    // be filled.
                    if (TextUtil.isEmpty(perName)) {
                        ToastUtil.showToast(context, "请输入姓名", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(perPhone)) {
                        ToastUtil.showToast(context, "请输入手机号码", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(perAddr)) {
                        ToastUtil.showToast(context, "请选择所在地址", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(perXxAddr)) {
                        ToastUtil.showToast(context, "请输入详细地址", Toast.LENGTH_SHORT);
                    } else if (!CheckFormatUtil.checkPhone(perPhone)){
                        ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
                    } else {
                        LoadDialog.show(context,getResources().getString(R.string.loading));
                        // "personal" and Configs.PEROPENINVOICE mark this request. The handler
                        // below does not branch on msg.what, so both invoice kinds share the same
                        // reply handling.
                        JsonUtils.openInvoice(context, userBean.token, ids, "personal", comName, comPhone, comFpAddr, comSbh, comKhh,
                                perName, perPhone, perAddr, perXxAddr, Configs.PEROPENINVOICE, handler);
                    }
                }else if (flag == 2){//公司发票
                    // A company invoice needs its five company fields plus the same recipient
                    // contact fields as a personal one, checked in that order.
                    if (TextUtil.isEmpty(comName)) {
                        ToastUtil.showToast(context, "请输入发票名称", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(comSbh)) {
                        ToastUtil.showToast(context, "请输入纳税人识别号", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(comFpAddr)) {
                        ToastUtil.showToast(context, "请输入发票地址", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(comPhone)) {
                        ToastUtil.showToast(context, "请输入发票电话", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(comKhh)) {
                        ToastUtil.showToast(context, "请输入开户行及账号", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(perName)) {
                        ToastUtil.showToast(context, "请输入姓名", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(perPhone)) {
                        ToastUtil.showToast(context, "请输入手机号码", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(perAddr)) {
                        ToastUtil.showToast(context, "请选择所在地址", Toast.LENGTH_SHORT);
                    } else if (TextUtil.isEmpty(perXxAddr)) {
                        ToastUtil.showToast(context, "请输入详细地址", Toast.LENGTH_SHORT);
                    } else if (!CheckFormatUtil.checkPhone(perPhone)){
                        ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
                    }else {
                        LoadDialog.show(context,getResources().getString(R.string.loading));
                        JsonUtils.openInvoice(context, userBean.token, ids, "company", comName, comPhone, comFpAddr, comSbh, comKhh,
                                perName, perPhone, perAddr, perXxAddr, Configs.COMOPENINVOICE, handler);
                    }
                }
                break;
        }
    }

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // The dialog is dismissed first on every reply, so it closes on failure as well as on
            // success.
            LoadDialog.dismiss(context);
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            // Replies use the same layout as the other screens: objs[1] is the status code, where
            // "201" means success and "-1" a network failure; otherwise objs[2] carries the
            // server's message.
            if (msgCode.equals("201")) {
                ToastUtil.showToast(context, "提交成功", Toast.LENGTH_SHORT);
                // Result code 200 is set with no data Intent, so the caller learns only that the
                // request went through.
                setResult(200);
                finish();
            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };
}
