/*
 * Shows a QR code image and its code text, both taken from the launching Intent's extras
 * "QRCodePath" and "code"; the header back view closes the screen.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.util.GlideUtils;

/**
 * 功能 二维码
 */

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView codeImg;
    private TextView codeText;
    private String id="";
    private String code="";
    private String QRCodePath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_activity);
        initStat();
        init();
        initView();
    }

    private void initView() {
        // getStringExtra returns null for a missing extra; a null path skips image loading and a
        // null code is shown as empty text.
        if(getIntent()!=null){
            code=getIntent().getStringExtra("code");
            QRCodePath=getIntent().getStringExtra("QRCodePath");
        }
        headTitle.setText(getResources().getString(R.string.qr_code));
        codeImg= (ImageView) findViewById(R.id.qr_code_activity_img);
        codeText= (TextView) findViewById(R.id.qr_code_activity_code);
        if(QRCodePath!=null){
            GlideUtils.disPlayImage(context.getApplicationContext(), QRCodePath, codeImg);
        }
        codeText.setText(code != null ? code : "");
        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
        }
    }
}
