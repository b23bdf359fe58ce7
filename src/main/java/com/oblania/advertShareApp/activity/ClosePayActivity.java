/*
 * Shows the order summary for the shops in the cart, lets the user pick an ad template, fill each
 * template slot with a compressed gallery image, and attach a single coupon. On pay, it checks the
 * inputs and fetches temporary OSS credentials. It then uploads the picked images one after
 * another and submits the order with their URLs. Network replies come back through one MyHandler
 * and are routed by message code. The upload chain shares imageFileList, upCount, hisStickerList
 * and money with the click and result handlers, so those fields carry state between taps.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.gson.Gson;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.GoodCarListAdapter;
import com.oblania.advertShareApp.adapter.OrderCouponsListAdapter;
import com.oblania.advertShareApp.adapter.TemplateListAdapter;
import com.oblania.advertShareApp.bean.AddCouponsBean;
import com.oblania.advertShareApp.bean.AdvTemplateBean;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.FileOsBean;
import com.oblania.advertShareApp.bean.ImageFileBean;
import com.oblania.advertShareApp.bean.IndexBean;
import com.oblania.advertShareApp.util.ACache;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.LoadDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Summary and payment screen; it is its own click listener for the tab texts, the coupon button,
 * the details row, the pay button and the back arrow.
 */
public class ClosePayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds whichever popup is currently on top; initDelPopWindow swaps it temporarily and
     * restores it on cancel.
     */
    private PopupWindow popupWindow;
    /**
     * Receives every network reply for this screen and passes it to handlerListener.
     */
    private MyHandler handler;

    private TextView nickText, phoneText, moneyText, dayTextView, shopNumText, yjszText, ggText, couponText,
            priTextView, payTextView;
    private LinearLayout detailsLinear, ggLinear, couponLinear, addCouponLinear;
    /**
     * Shops being paid for. It starts from the intent extra and is re-read from the ACache cart
     * (keyed by the user token) on pay and after the shop list changes.
     */
    private List<IndexBean.ShopListBean> hisStickerList;
    /**
     * "1" means billing per month; the upload path bills per day for "2", and any other value adds
     * nothing to the total there.
     */
    private String timeType = "";
    /**
     * Comma-separated list of chosen periods; only the number of entries is used, as the
     * multiplier for the price.
     */
    private String dayText = "";
    private float money = 0;
    private RelativeLayout tempRela;//广告模板布局

    private ListView tempListView, couponsListView;
    private TemplateListAdapter adapter;
    private OrderCouponsListAdapter adapter1;
    private AdvTemplateBean tAdvTemplateBean;

    private ImageView tempImg;//选中的图片控件
    /**
     * Id of the template slot whose image is being picked, set just before the gallery opens and
     * read when the compressed file comes back.
     */
    private String imgId = "";
    /**
     * One entry per filled slot (slot id plus image path). Paths are replaced by uploaded URLs as
     * each upload succeeds.
     */
    private List<ImageFileBean> imageFileList = new ArrayList<>();
    /**
     * Last template list received from the server.
     */
    private List<AdvTemplateBean> resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.close_pay_activity);
        // initView runs last because it reads base members such as headTitle, userBean, screenSize
        // and mInflater.
        initStat();
        init();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            // The caller passes the cart as a Serializable list; without it the money, shop and
            // reach labels keep their layout defaults.
            hisStickerList = (List<IndexBean.ShopListBean>) getIntent().getSerializableExtra("hisStickerList");
            timeType = getIntent().getStringExtra("timeType");
            dayText = getIntent().getStringExtra("dayText");
            money = getIntent().getFloatExtra("money", 0);
        }
        headTitle.setText(getResources().getString(R.string.close_pay));
        nickText = (TextView) findViewById(R.id.close_pay_activity_nick);
        phoneText = (TextView) findViewById(R.id.close_pay_activity_phone);
        if (userBean != null) {
            nickText.setText(userBean.realName);
            phoneText.setText(userBean.phone);
        }
        moneyText = (TextView) findViewById(R.id.close_pay_activity_money);
        dayTextView = (TextView) findViewById(R.id.close_pay_activity_day);
        shopNumText = (TextView) findViewById(R.id.close_pay_activity_shop_num);
        yjszText = (TextView) findViewById(R.id.close_pay_activity_yj_sz);
        detailsLinear = (LinearLayout) findViewById(R.id.close_pay_activity_details_linear);
        // Reach is the sum of peopleNum over the shops; for example, two shops with 300 and 450
        // give "750人".
        if (hisStickerList != null && hisStickerList.size() > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            moneyText.setText("￥" + df.format(money));
            shopNumText.setText(hisStickerList.size() + "家");
            int peopleNum = 0;
            for (int i = 0; i < hisStickerList.size(); i++) {
                peopleNum += hisStickerList.get(i).peopleNum;
            }
            yjszText.setText(peopleNum + "人");
        }
        if(dayText!=null){
            // Only the count of comma-separated entries is shown; for example, "a,b,c" with
            // timeType "1" displays "3个月".
            String[] ss = dayText.split(",");
            if(timeType.equals("1")){//按月
                dayTextView.setText(ss.length + "个月");
            }else{
                dayTextView.setText(ss.length + "天");
            }
        }
        tempRela = (RelativeLayout) findViewById(R.id.close_pay_activity_temp_rela);
        // The template area is sized to the screen width minus 20dp, at a 600:348 aspect. With
        // screenW 1080 and dp2px(20)=60, the width is 1020 and the height is
        // (int)(1020/600*348)=591.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tempRela.getLayoutParams();
        params.width = screenSize.screenW - dp2px(20);
        params.height = (int) (params.width * 1f / 600 * 348);
        tempRela.setLayoutParams(params);

        tempListView = (ListView) findViewById(R.id.close_pay_activity_listView1);
        adapter = new TemplateListAdapter(this);
        tempListView.setAdapter(adapter);
        ggText = (TextView) findViewById(R.id.close_pay_activity_gg_text);
        couponText = (TextView) findViewById(R.id.close_pay_activity_coupon_text);
        ggLinear = (LinearLayout) findViewById(R.id.close_pay_activity_gg_linear);
        couponLinear = (LinearLayout) findViewById(R.id.close_pay_activity_coupon_linear);
        couponsListView = (ListView) findViewById(R.id.close_pay_activity_listView2);
        adapter1 = new OrderCouponsListAdapter(this);
        couponsListView.setAdapter(adapter1);
        addCouponLinear = (LinearLayout) findViewById(R.id.close_pay_activity_add_coupon_linear);
        priTextView = (TextView) findViewById(R.id.close_pay_activity_pri);
        DecimalFormat df = new DecimalFormat("0.00");
        priTextView.setText("￥" + df.format(money));
        payTextView = (TextView) findViewById(R.id.close_pay_activity_pay);

        ggText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        addCouponLinear.setOnClickListener(this);
        headLeft.setOnClickListener(this);
        detailsLinear.setOnClickListener(this);
        payTextView.setOnClickListener(this);
        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
        // The template list is requested as message GETADVTEMPLATEDATA. The handler fills the template adapter
        // from the reply.
        JsonUtils.getAdvTemplateData(context,userBean.token, Configs.GETADVTEMPLATEDATA, handler);
        // These scale factors map template coordinates, given on a 1920x1280 canvas, onto the
        // on-screen area. With imgW 1020, scaleX is 0.53125, so a slot at playerX 960 gets
        // leftMargin 510.
        float imgW = (screenSize.screenW - dp2px(20)) * 1f;
        float imgH = imgW / 600 * 348;
        final float scaleX = imgW / 1920;
        final float scaleY = imgH / 1280;
       SysPrintUtil.pt("图片的宽高为",imgW+" "+imgH+" "+scaleX+" "+scaleY);
        // Picking a template rebuilds the slots from scratch, so images from a previous template
        // are dropped and the upload index restarts.
        adapter.setTempClickCallback(new TemplateListAdapter.TempClickCallback() {
            @Override
            public void clickCallback(AdvTemplateBean advTemplateBean1) {
                tAdvTemplateBean = advTemplateBean1;
                // The first child is kept and re-added so that only the slot views added below are
                // removed.
                View firstChild = tempRela.getChildAt(0);
                tempRela.removeAllViews();
                imageFileList.clear();
                upCount = 0;
                tempRela.addView(firstChild);
                if (advTemplateBean1 != null && advTemplateBean1.positionList != null && advTemplateBean1.positionList.size() > 0) {
                    for (int i = 0; i < advTemplateBean1.positionList.size(); i++) {
                        final AdvTemplateBean.PositionListBean positionListBean = advTemplateBean1.positionList.get(i);
                        float nImgW = positionListBean.width * scaleX;
                        float nImgH = positionListBean.height * scaleY;
                        SysPrintUtil.pt("图片的宽高为1=",nImgW+" "+nImgH);
                        // Each slot is an add_bg_item view, positioned by margins and sized by the
                        // scaled template width and height.
                        View view = mInflater.inflate(R.layout.add_bg_item, null);
                        final ImageView img = (ImageView) view.findViewById(R.id.add_bg_item_img);
                        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                        imgParams.leftMargin = (int) (positionListBean.playerX * scaleX);
                        imgParams.topMargin = (int) (positionListBean.playerY * scaleY);
                        imgParams.width = (int) nImgW;
                        imgParams.height = (int) nImgH;
                        img.setLayoutParams(imgParams);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//点击打开手机相册
                                // The slot id and image view are stored in fields, because the
                                // gallery result arrives later in onActivityResult, which has no
                                // other way to know which slot was tapped.
                                imgId = positionListBean.id;
                                tempImg = img;
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 1002);
                            }
                        });
                        tempRela.addView(view);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_pay_activity_details_linear://查看已选店铺
                // The popup re-reads the cart from ACache itself; this check only decides between
                // opening it and a toast.
                if (hisStickerList != null && hisStickerList.size() > 0) {
                    initPopWindow1(view);
                } else {
                    ToastUtil.showToast(context, "暂无店铺数据", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.close_pay_activity_gg_text:
                ggLinear.setVisibility(View.VISIBLE);
                couponLinear.setVisibility(View.GONE);
                break;
            case R.id.close_pay_activity_coupon_text:
                ggLinear.setVisibility(View.GONE);
                couponLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.close_pay_activity_add_coupon_linear://添加优惠券

                // A coupon can be added only when the coupon list is empty; otherwise a toast
                // explains the limit.
                List<AddCouponsBean> adapterList = adapter1.getAll();
                if(adapterList != null && adapterList.size() > 0){// 仅支持一个优惠券
                    ToastUtil.showToast(context, getResources().getString(R.string.coupons_num_error), Toast.LENGTH_SHORT);
                }else{
                    startActivityForResult(new Intent(context, AddCouponActivity.class), 101);
                }
                break;
            case R.id.close_pay_activity_pay://支付广告位
                // The cart is read from the cache rather than from the intent, so shops removed in
                // the details popup are not paid for.
                ACache mCache = ACache.get(context);
                String json = mCache.getAsString(userBean.token);
                if (TextUtil.isValidate(json)) {
                    try {
                        hisStickerList = JsonUtils.getJsonData1(json, IndexBean.ShopListBean.class);//缓存读取数据
                    } catch (Exception e) {
                        e.printStackTrace();
                        hisStickerList = new ArrayList<>();
                    }
                } else {
                    hisStickerList = new ArrayList<>();
                }
                List<AddCouponsBean> list = adapter1.getAll();
                // Checks run in this order: shops, then at least one picked image, then a coupon.
                // Only when all pass is the loading dialog shown and STS credentials requested.
                // The reply arrives as message GETOSSSTS.
                if (hisStickerList == null || hisStickerList.size() == 0) {
                    ToastUtil.showToast(context, "请选择投放广告的门店", Toast.LENGTH_SHORT);
                    return;
                }
                if(imageFileList == null || imageFileList.size() == 0){
                    ToastUtil.showToast(context, "请选择广告的模板并添加广告", Toast.LENGTH_SHORT);
                    return;
                }
                if(list == null || list.size() == 0){
                    ToastUtil.showToast(context, "请添加投放的优惠券", Toast.LENGTH_SHORT);
                    return;
                }
                LoadDialog.show(context, getResources().getString(R.string.loading));
                // The loading dialog stays up across the STS request, the uploads and the order
                // request; the handler or the upload failure path dismisses it.
                JsonUtils.getOssSts(context, Configs.GETOSSSTS, handler);
                break;
            case R.id.head_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//回调
        // Result code 200 is what the coupon and time screens return on success; any other code
        // leaves the screen unchanged.
        if (requestCode == 101 && resultCode == 200) {//添加优惠券 返回
            if (data != null) {
                String title = data.getStringExtra("title");
                String pri = data.getStringExtra("money");
                String num = data.getStringExtra("totalNum");
                String gl = data.getStringExtra("probability");
                String time = data.getStringExtra("effectiveTime");
                AddCouponsBean couponsBean = new AddCouponsBean();
                couponsBean.title = title;
                couponsBean.money = pri;
                couponsBean.totalNum = num;
                couponsBean.probability = gl;
                couponsBean.effectiveTime = time;
                // The coupon fields stay strings exactly as returned and are later serialised with
                // the order as the coupon JSON.
                adapter1.addList(couponsBean, false);
                adapter1.notifyDataSetChanged();
            }
        } else if (requestCode == 102 && resultCode == 200 && data != null) {//继续添加 返回新的投放时间
            timeType = data.getStringExtra("type");
            dayText = data.getStringExtra("dayText");
            // New period selection. The price is recomputed as unit price times entry count; for
            // example, two shops at dayMoney 20 with three entries give 120.00.
            String[] ss = dayText.split(",");
            dayTextView.setText(ss.length + (timeType.equals("1") ? "个月" : "天"));
            money = 0;
            try {// 弹层里可能删过店铺，按缓存里的购物车计算
                hisStickerList = JsonUtils.getJsonData1(ACache.get(context).getAsString(userBean.token), IndexBean.ShopListBean.class);
            } catch (Exception e) {
                hisStickerList = new ArrayList<>();
            }
            int peopleNum = 0;
            for (IndexBean.ShopListBean shopBean : hisStickerList) {
                money += (timeType.equals("1") ? shopBean.monthMoney : shopBean.dayMoney) * ss.length;
                peopleNum += shopBean.peopleNum;
            }
            shopNumText.setText(hisStickerList.size() + "家");
            yjszText.setText(peopleNum + "人");
            DecimalFormat df = new DecimalFormat("0.00");
            moneyText.setText("￥" + df.format(money));
            priTextView.setText("￥" + df.format(money));
        }
        switch (requestCode) {
            // Gallery picks are matched by the GALLEY request code, independent of the coupon and
            // time branches above.
            case GALLEY://手机相册
                if (data != null) {
                    // Tiny compresses the picked image to a file; the callback gets both the
                    // bitmap for preview and the output path used for upload.
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    Tiny.getInstance().source(data.getData()).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile) {
                            if (!isSuccess) return;// no image, nothing to upload
                            tempImg.setImageBitmap(bitmap);
                            // Iterates backwards so removal by index does not skip entries; this
                            // replaces an earlier pick for the same slot instead of adding a
                            // duplicate.
                            for (int i = imageFileList.size() - 1; i >= 0; i--) {// a slot keeps only its latest image
                                if (imageFileList.get(i).id.equals(imgId)) imageFileList.remove(i);
                            }
                            ImageFileBean imageFileBean = new ImageFileBean();
                            imageFileBean.id = imgId;//广告位置id
                            imageFileBean.imgPaths = outfile;//待上传的图片路径
                            imageFileList.add(imageFileBean);
                        }
                    });
                }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every reply first dismisses the loading dialog. Code "201" is success, "-1" is a network
     * failure, and anything else shows the server message from objs[2].
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {

        @Override
        public void handlerMessage(Message msg) {
            LoadDialog.dismiss(context);
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETADVTEMPLATEDATA:
                        // objs[0] holds the parsed payload; the adapter is filled even when the
                        // list is empty, and then a no-data toast follows.
                        resultList = (List<AdvTemplateBean>) objs[0];
                        if(resultList != null && resultList.size() > 0){
                            adapter.addList(resultList,false);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.addList(resultList,false);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                        }
                        break;
                    case Configs.GETOSSSTS://请求上传临时秘钥
                        // Only the first credential bean is used; an empty list or a missing
                        // OSSClient leaves the pay tap without effect beyond closing the dialog.
                        List<FileOsBean> list = (List<FileOsBean>) objs[0];
                        if (list != null && list.size() > 0) {
                            FileOsBean bean = list.get(0);
                            if (bean.OSSClient != null) {
                                // STS credentials from the server (key id, secret and security
                                // token) build the OSS client for this upload run.
                                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.OSSClient.credentialsProvider.credentials.accessKeyId,
                                        bean.OSSClient.credentialsProvider.credentials.secretAccessKey, bean.OSSClient.credentialsProvider.credentials.securityToken);
                                OSS oss = new OSSClient(getApplicationContext(), bean.OSSClient.endpoint, credentialProvider);
                                if (upCount == imageFileList.size()) upCount = 0;// a new run after all were sent once
                                // Uploads resume at upCount. A failed upload does not advance it,
                                // so the next pay tap continues from the file that failed.
                                upDataFile(bean, oss, imageFileList);
                            }

                        }
                        break;
                    case Configs.ADDORDER://提交订单成功
                        ToastUtil.showToast(context,"提交成功",Toast.LENGTH_SHORT);
                        // After a successful order, the cart cache for this token is overwritten
                        // with an empty JSON array.
                        ACache mCache = ACache.get(context);//广告投放成功之后清空购物车
                        List<IndexBean.ShopListBean> shopList = new ArrayList<>();
                        Gson gson = new Gson();
                        String json1 = gson.toJson(shopList);
                        mCache.put(userBean.token, json1);
                        new Intent(context, PayActivity.class);
                        // Result code 200 tells the calling screen the order was placed.
                        setResult(200);
                        finish();
                        break;
                }
            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                switch (msg.what) {
                    case Configs.GETADVTEMPLATEDATA:
                        // On a failed template request the adapter is reset to an empty list
                        // before the error toast.
                        resultList = new ArrayList<>();
                        resultList.clear();
                        adapter.addList(resultList,false);
                        adapter.notifyDataSetChanged();
                        break;
                }
                String msgContent = (String) objs[2];
                ToastUtil.showToast(context, msgContent, Toast.LENGTH_SHORT);
            }
        }

    };
    /**
     * Index into imageFileList of the next file to upload. It moves forward only in the success
     * callback below, and starts again at 0 with a new template or after a run that sent them all.
     */
    private int upCount = 0;

    /**
     * 上传图片
     */
    private void upDataFile(final FileOsBean bean, final OSS oss, final List<ImageFileBean> imageFileList) {
        final String filePath = imageFileList.get(upCount).imgPaths;
        // The object name is the part after the last slash; a path without a slash is used whole,
        // since lastIndexOf gives -1 and the substring starts at 0.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        // Objects are grouped under the user token, so the same file name from different users
        // lands in different keys.
        final String objectKey = userBean.token + "/" + fileName;
        // 构造上传请求
        final PutObjectRequest put = new PutObjectRequest(bean.BACKET_NAME, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // asyncPutObject returns at once; the outcome comes back through the callbacks below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The compressed local copy is deleted once it is stored remotely.
                if (fileIsExists(filePath)) {
                    delFile(new File(filePath));
                }
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The ad is played for the whole period, so it gets the object's public URL, which
                // does not expire.
                String url = oss.presignPublicObjectURL(bean.BACKET_NAME, objectKey);
                // Replaces the local path with the URL, so the position JSON sent with the order
                // carries URLs instead of file paths.
                imageFileList.get(upCount).imgPaths = url;
                SysPrintUtil.pt("上传的图片地址为",url);
                upCount++;
                SysPrintUtil.pt("upCount的值1=",upCount+" "+imageFileList.size());
                // All files are sent when upCount reaches the list size; only then are shop ids,
                // price and reach collected for the order.
                if (upCount == imageFileList.size()) {
                    SysPrintUtil.pt("upCount的值2=",upCount+" "+imageFileList.size());
                    String id = "";
                    int peopleNum = 0;
                    // The total is rebuilt from the cart rather than reusing the displayed value.
                    // For example, timeType "1", two entries and shops at monthMoney 100 and 150
                    // give 500.
                    money = 0;
                    String[] ss = dayText.split(",");
                    for (int i = 0; i < hisStickerList.size(); i++) {
                        IndexBean.ShopListBean shopBean = hisStickerList.get(i);
                        id += shopBean.id + ",";
                        if(timeType.equals("1")){//按月
                            float m = shopBean.monthMoney * ss.length;
                            money = money + m;
                        }else if(timeType.equals("2")){
                            float m = shopBean.dayMoney * ss.length;
                            money = money + m;
                        }
                        peopleNum += hisStickerList.get(i).peopleNum;
                    }
                    // Drops the trailing comma, so "12,15," becomes "12,15".
                    id = id.substring(0, id.length() - 1);//店铺id
                    Gson gson = new Gson();
                    // Each entry serialises as its slot id and, after the uploads, its remote URL.
                    String position = gson.toJson(imageFileList);//位置信息
                    String coupon = gson.toJson(adapter1.getAll());//优惠券信息
                    // The order reply returns as ADDORDER to handlerListener, which clears the
                    // cart and closes this screen.
                    JsonUtils.addOrder(context,userBean.token, id, timeType, dayText, tAdvTemplateBean.id, hisStickerList.size() + "", money + "", peopleNum + "", position, coupon, Configs.ADDORDER, handler);
                } else {
                    SysPrintUtil.pt("upCount的值3=",upCount+" "+imageFileList.size());
                    // Recursion continues with the same client and credentials until every file
                    // has been sent.
                    upDataFile(bean, oss, imageFileList);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // The dialog and netError touch the UI, so they are posted to the main thread from
                // the SDK callback.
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

    /**
     * 查看已选店铺
     *
     * @param v
     */
    public void initPopWindow1(View v) {
        // Lists the cached cart shops with remove buttons, plus actions to add more time or clear
        // the cart.
        View view = LayoutInflater.from(context).inflate(R.layout.good_car_pop_view2, null);
        // A local list that shadows the field; it is built from the cache and only feeds this
        // popup's adapter.
        List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
        ACache mCache = ACache.get(context);
        String json = mCache.getAsString(userBean.token);
        if (TextUtil.isValidate(json)) {
            try {
                hisStickerList = JsonUtils.getJsonData1(json, IndexBean.ShopListBean.class);//缓存读取数据
            } catch (Exception e) {
                e.printStackTrace();
                hisStickerList = new ArrayList<>();
            }
        } else {
            hisStickerList = new ArrayList<>();
        }
        TextView clearText = (TextView) view.findViewById(R.id.good_car_pop_view2_clear);
        RelativeLayout rlRela = (RelativeLayout) view.findViewById(R.id.good_car_pop_view_rl_rela);
        ListView listView = (ListView) view.findViewById(R.id.good_car_pop_view_listView);
        final GoodCarListAdapter adapter = new GoodCarListAdapter(context);
        listView.setAdapter(adapter);
        adapter.addList(hisStickerList, false);
        adapter.notifyDataSetChanged();
        // When the last shop is removed, the popup closes itself.
        adapter.setRemoveCallback(new GoodCarListAdapter.RemoveCallback() {
            @Override
            public void moveResult(IndexBean.ShopListBean bean) {
                int count = adapter.getCount();
                if (count <= 0) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        //参数为1.contentView 2.宽度 3.高度
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        //设置PopupWindow的View
        popupWindow.setContentView(view);
        //设置PopupWindow可获取焦点
        popupWindow.setFocusable(true);
        //设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        //设置背景，使点击外部可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //适配位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        view.measure(0, 0);
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        v.getLocationOnScreen(location);
        // Drawn at the screen origin; the measured size and location above do not change the
        // position.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // A tap on the popup's own background closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        rlRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//继续添加
                // Returns with request code 102, which recomputes time, price and reach from the
                // cache.
                startActivityForResult(new Intent(context, SelectTimeActivity.class), 102);
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//清空购物车
                // Opens a confirmation on top of this popup before anything is cleared.
                initDelPopWindow(view);
            }
        });
    }

    /**
     * 清空确认
     *
     * @param v
     */
    public void initDelPopWindow(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.ts_info_pop_view, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.ts_info_pop_view_cancel);
        TextView sureTv = (TextView) view.findViewById(R.id.ts_info_pop_view_sure);
        final PopupWindow listPopupWindow = popupWindow;// the shop list popup under this one
        //参数为1.contentView 2.宽度 3.高度
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        //设置PopupWindow的View
        popupWindow.setContentView(view);
        //设置PopupWindow可获取焦点
        popupWindow.setFocusable(true);
        //设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        //设置背景，使点击外部可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //软键盘状态保持不变
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        //软键盘弹出时调整窗口大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示位置
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Cancel puts the list popup back into the field, so later dismiss calls reach it
                // again.
                popupWindow = listPopupWindow;
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Confirming closes both the confirmation and the shop list popup underneath.
                listPopupWindow.dismiss();
                ACache mCache = ACache.get(context);//清空
                List<IndexBean.ShopListBean> shopList = new ArrayList<>();
                Gson gson = new Gson();
                String json1 = gson.toJson(shopList);
                // An empty JSON array is written under the token, which the pay check then reads
                // as "no shops selected".
                mCache.put(userBean.token, json1);
                moneyText.setText("￥" + "0.00");
                priTextView.setText("￥" + "0.00");
                shopNumText.setText("0家");
                yjszText.setText("0人");
                // Emptying the field makes the summary consistent with the cleared cache until the
                // next cache read.
                hisStickerList = new ArrayList<>();
            }
        });
    }
}
