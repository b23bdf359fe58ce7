/*
 * Lets the user attach one image to each of two slots, yyzz and hyzz, on a form that also holds a
 * text field. Tapping a slot's add button records which slot is active in flag and opens the
 * inherited picker through showDialogs. onActivityResult turns the camera or gallery result into a
 * Uri, and getNewImg compresses it with Tiny. The compression callback then reads flag to decide
 * which slot shows the bitmap.
 */
package com.oblania.advertShareApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.view.LoadDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家认证
 */

public class AuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText authEdit;
    private ImageView yyzzAddImg,yyzzImg,yyzzDelImg,hyzzAddImg,hyzzImg,hyzzDelImg;
    /**
     * Active slot for the next compressed image: 1 is yyzz, 2 is hyzz, and 0 matches no slot. It
     * is read later in the asynchronous callback, so a slot tapped in between receives the image.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);

        initStat();
        init();
        // Runs after setContentView because findViewById only finds views once the auth_activity
        // layout is inflated.
        initView();

    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.auth));
        authEdit = (EditText) findViewById(R.id.auth_activity_edit);
        yyzzAddImg = (ImageView) findViewById(R.id.auth_activity_yyzz_add);
        yyzzImg = (ImageView) findViewById(R.id.auth_activity_yyzz_img);
        yyzzDelImg = (ImageView) findViewById(R.id.auth_activity_yyzz_del);
        hyzzAddImg = (ImageView) findViewById(R.id.auth_activity_hyzz_add);
        hyzzImg = (ImageView) findViewById(R.id.auth_activity_hyzz_img);
        hyzzDelImg = (ImageView) findViewById(R.id.auth_activity_hyzz_del);

        headLeft.setOnClickListener(this);
        yyzzAddImg.setOnClickListener(this);
        yyzzImg.setOnClickListener(this);
        yyzzDelImg.setOnClickListener(this);
        hyzzAddImg.setOnClickListener(this);
        hyzzImg.setOnClickListener(this);
        hyzzDelImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other registered view match no case and do nothing.
        switch (view.getId()){
            case R.id.auth_activity_yyzz_add:
                flag = 1;
                showDialogs();
                break;
            case R.id.auth_activity_hyzz_add:
                flag = 2;
                showDialogs();
                break;
            case R.id.head_left:
                finish();
                break;
        }
    }
    /**
     * 选择图片结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case CAMERA:
                if (data == null) {
                    SysPrintUtil.pt("获取的图片数据为", "NULL setPicToView");
                }
                // A successful capture with no returned Intent means the photo is read from the
                // inherited cameraUri.
                if (resultCode == Activity.RESULT_OK && data == null) {
                    getNewImg(cameraUri);
                }
                break;
            case GALLEY:
                // A cancelled gallery pick gives null data and is skipped; otherwise getData() is
                // the chosen image's Uri.
                if (data != null) {
                    getNewImg(data.getData());
                }
                break;
        }
        // Forwards every result to the base class, including request codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //压缩返回一张图片
    private void getNewImg(Uri uri) {
        // The dialog is dismissed first thing in the callback, so it closes on both success and
        // failure.
        LoadDialog.show(context, getResources().getString(R.string.loading));
        List<Bitmap> list = new ArrayList<>();
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(uri).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                LoadDialog.dismiss(context);
                if (!isSuccess) return;// no image: the slot keeps its add button
                // INVISIBLE keeps the add button's layout space while the preview and delete icon
                // take its place.
                if (flag == 1){
                    yyzzAddImg.setVisibility(View.INVISIBLE);
                    yyzzImg.setImageBitmap(bitmap);
                    yyzzImg.setVisibility(View.VISIBLE);
                    yyzzDelImg.setVisibility(View.VISIBLE);
                }else if(flag == 2){
                    hyzzAddImg.setVisibility(View.INVISIBLE);
                    hyzzImg.setImageBitmap(bitmap);
                    hyzzImg.setVisibility(View.VISIBLE);
                    hyzzDelImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
