/*
 * Shows one shop, passed in the launching intent, as a list header with its image, daily price,
 * distance, rating, region tags and audience, then loads its evaluations into an XListView. Each
 * JsonUtils request carries a request id and the shared MyHandler, and the reply comes back in
 * handlerListener. A cart of shops is stored as a JSON list in ACache under the user's token, and
 * hisStickerList mirrors it for isDown, the badge and the popup. The cart bar opens a popup that
 * can launch SelectTimeActivity with request 101, and onActivityResult turns the reply into
 * timeType, dayText and money, which the pay button forwards to ClosePayActivity.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.GoodCarListAdapter;
import com.oblania.advertShareApp.adapter.ShopDetailsListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.EvaluateBean;
import com.oblania.advertShareApp.bean.IndexBean;
import com.oblania.advertShareApp.util.ACache;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.NoticeObserver;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.MyLayout;
import com.oblania.advertShareApp.view.MyRatingBar;
import com.oblania.advertShareApp.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商店详情
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * 商店bean
     */
    private IndexBean.ShopListBean bean;
    /**
     * 购物车数量
     */
    private TextView goodNumText;
    /**
     * Holds the cart count badge; setGoodNumShow makes it INVISIBLE when the cart is empty, which
     * keeps its layout space.
     */
    private RelativeLayout goodNumRela;
    /**
     * 点击显示购物车
     */
    private LinearLayout carLinear;
    /**
     * 显示时间项的TextView
     */
    private TextView timeLengthText;
    /**
     * 结算
     */
    private TextView payText;
    /**
     * 加油转圈
     */
    private LinearLayout progressLinear;
    /**
     * 自定义列表
     */
    private XListView listView;
    /**
     * 是否在加载中
     */
    private boolean isLoad = false;
    /**
     * 当前页
     */
    private int page = 1;
    /**
     * 每页大小
     */
    private String rows = "2";
    /**
     * MyHandler
     */
    private MyHandler handler;
    /**
     * 返回的数据
     */
    private List<EvaluateBean> resultList;
    /**
     * 自定义适配器
     */
    private ShopDetailsListAdapter adapter;
    /**
     * 底部视图
     */
    private View footView;
    /**
     * 查看全部评论
     */
    private TextView allText;
    /**
     * 是否加入购物车
     */
    private ImageView addCarImg;
    /**
     * In-memory copy of the cart cached under userBean.token. getHistoryData and the add button
     * replace it as a whole, and isDown, the popup, the total and the pay intent read it. It
     * starts as an empty list so isDown and setGoodNumShow work before the cache is read.
     */
    private List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();

    /**
     * Both popup builders assign to this field, so each dismiss closes the most recently built
     * popup.
     */
    private PopupWindow popupWindow;
    /**
     * 选择的投放时间: 类型(1按月 2按天)、时间列表和金额
     */
    private String timeType = "";
    /**
     * Comma-separated list returned by SelectTimeActivity; its number of entries is the count of
     * months or days that is billed.
     */
    private String dayText = "";
    /**
     * Total price for the chosen period across the whole cart; it stays 0 until a time selection
     * returns.
     */
    private float money = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_details_activity);
        initStat1();// 初始化头部
        initView();
    }

    private void initView() {
        // 获取传入的商店数据对象
        if (getIntent() != null) {
            // Stays null when the extra is absent; the cast succeeds only if the extra was stored
            // as an IndexBean.ShopListBean.
            bean = (IndexBean.ShopListBean) getIntent().getSerializableExtra("bean");
        }
        // 找到控件
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        goodNumText = (TextView) findViewById(R.id.shop_details_activity_good_num);
        goodNumRela = (RelativeLayout) findViewById(R.id.shop_details_activity_good_num_rela);
        carLinear = (LinearLayout) findViewById(R.id.shop_details_activity_car_linear);
        timeLengthText = (TextView) findViewById(R.id.shop_details_activity_time_length);
        payText = (TextView) findViewById(R.id.shop_details_activity_pay);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.shop_details_activity_listView);
        // Pull-to-refresh is on; load-more starts off, and this class only ever sets it to false.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // 头部
        View headView = mInflater.inflate(R.layout.shop_details_head_view, null);
        ImageView img = (ImageView) headView.findViewById(R.id.shop_details_head_view_img);
        TextView nameText = (TextView) headView.findViewById(R.id.shop_details_head_view_name);
        TextView moneyText = (TextView) headView.findViewById(R.id.shop_details_head_view_money);
        TextView distanceText = (TextView) headView.findViewById(R.id.shop_details_head_view_distance);
        MyRatingBar myRatingBar = (MyRatingBar) headView.findViewById(R.id.shop_details_head_view_ratingbar);
        TextView hplText = (TextView) headView.findViewById(R.id.shop_details_head_view_hpl);
        MyLayout myLayout = (MyLayout) headView.findViewById(R.id.shop_details_head_view_mylayout);
        TextView oldPlayText = (TextView) headView.findViewById(R.id.shop_details_head_view_old_play);
        TextView szText = (TextView) headView.findViewById(R.id.shop_details_head_view_sz);
        TextView jjText = (TextView) headView.findViewById(R.id.shop_details_head_view_jj);
        RelativeLayout addCarRela = (RelativeLayout) headView.findViewById(R.id.shop_details_head_view_add_rela);
        addCarImg = (ImageView) headView.findViewById(R.id.shop_details_head_view_add);
        // 设置数据
        if (bean != null) {
            // Must run before isDown further down, because isDown reads hisStickerList, which this
            // call loads from the cache; it also sets the badge.
            getHistoryData();
            GlideUtils.disPlayImage(context, bean.imgPath, img);
            nameText.setText(bean.name);
            moneyText.setText("¥" + bean.dayMoney + "／天"); // 每天收费金额
            distanceText.setText("附近：" + bean.distanceNum + "KM"); // 据离你的距离
            myRatingBar.setRating(Float.valueOf(bean.star)); // 星级
            hplText.setText("好评率" + bean.praise + "%"); // 好评率
            // strs stays null when regionExplain fails TextUtil.isValidate, so no tags are added;
            // for "A,B" two ktv_type_item views, "A" and "B", are appended to myLayout.
            String[] strs = null;
            if (TextUtil.isValidate(bean.regionExplain)) {// 播放区域说明
                strs = bean.regionExplain.split(",");
            }
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    View itemView = mInflater.inflate(R.layout.ktv_type_item, null);
                    TextView contentText = (TextView) itemView.findViewById(R.id.ktv_type_item_content);
                    contentText.setText(strs[i]);
                    myLayout.addView(itemView);
                }
            }
            oldPlayText.setText("上个月播放次数：" + bean.lastMonth + "次"); // 上个月的播放次数
            szText.setText("受众群体：" + bean.peopleNum); // 受众群体
            jjText.setText("不接受：" + bean.noAccept);// 不接受
            // 是否已加入购物车
            if (isDown(bean)) {
                // have_add means this shop's id is already in the cart; the add button's click
                // toggles between the same two drawables.
                addCarImg.setBackgroundResource(R.drawable.have_add);
            } else {
                addCarImg.setBackgroundResource(R.drawable.no_add);
            }
        }
        // 底部
        footView = mInflater.inflate(R.layout.shop_details_foot_view, null);
        // The footer holds the link to all comments; handlerListener shows or hides it depending
        // on how many evaluations a reply returns.
        allText = (TextView) footView.findViewById(R.id.shop_details_foot_view_all);
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        // 初始化适配器
        adapter = new ShopDetailsListAdapter(context);
        listView.setAdapter(adapter);
        // 点击事件监听器
        headLeft.setOnClickListener(this);
        addCarRela.setOnClickListener(this);
        allText.setOnClickListener(this);
        timeLengthText.setOnClickListener(this);
        carLinear.setOnClickListener(this);
        payText.setOnClickListener(this);
        // 网络数据请求
        handler = new MyHandler<ShopDetailsActivity>(this);
        handler.setOnHandlerListener(handlerListener);
        // Request id GETEVALUATEDATA must match its case branch in handlerListener. This fetches page 1 with
        // rows "2".
        JsonUtils.getEvaluateData(context, bean.id, page, rows, Configs.GETEVALUATEDATA, handler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 头部返回按钮
            case R.id.head_left:
                finish();
                break;
            case R.id.shop_details_activity_pay:
                // timeType, dayText and money are "", "" and 0 until a time selection has
                // returned. The Serializable cast relies on the list's runtime class, which is an
                // ArrayList whenever it was created in this class.
                Intent payIntent = new Intent(context, ClosePayActivity.class);
                payIntent.putExtra("hisStickerList", (Serializable) hisStickerList);
                payIntent.putExtra("timeType", timeType);
                payIntent.putExtra("dayText", dayText);
                payIntent.putExtra("money", money);
                startActivity(payIntent);
                break;
            // 点击显示购物车
            case R.id.shop_details_activity_car_linear:
                // A tap on an empty cart does nothing.
                if (hisStickerList != null && hisStickerList.size() > 0) {
                    initPopWindow(view);
                }
                break;
            // 查看全部
            case R.id.shop_details_foot_view_all:
                Intent allIntent = new Intent(context, AllCommentActivity.class);
                allIntent.putExtra("id", bean.id);
                allIntent.putExtra("starNum", bean.star);
                allIntent.putExtra("commentNum", bean.evaluateNum);
                startActivity(allIntent);
                break;
            // 加入购物车
            case R.id.shop_details_head_view_add_rela:
                // Re-reads the cart from the cache rather than copying hisStickerList, then
                // toggles this shop. If parsing fails it starts from an empty list, so saving
                // overwrites the unreadable entry.
                ACache mCache = ACache.get(context);
                // 获取历史数据
                String json = mCache.getAsString(userBean.token);
                List<IndexBean.ShopListBean> stickerList = new ArrayList<>();
                if (TextUtil.isValidate(json)) {
                    try {
                        stickerList = JsonUtils.getJsonData1(json, IndexBean.ShopListBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        stickerList = new ArrayList<>();
                    }
                }
                // 从数据中删除
                if (isDown(bean)) {
                    // The membership test uses hisStickerList, but removal works on the freshly
                    // read list and matches by id. Only the first match is removed, and the break
                    // stops the loop right after the removal, so no element is skipped.
                    for (int i = 0; i < stickerList.size(); i++) {
                        IndexBean.ShopListBean bean1 = stickerList.get(i);
                        if (bean1.id.equals(bean.id)) {
                            stickerList.remove(bean1);
                            break;
                        }
                    }
                    addCarImg.setBackgroundResource(R.drawable.no_add);
                } else {// 加入数据
                    // Duplicates are avoided only because isDown found no entry with this id in
                    // hisStickerList.
                    stickerList.add(bean);
                    addCarImg.setBackgroundResource(R.drawable.have_add);
                }
                // 保存到缓存
                Gson gson = new Gson();
                String json1 = gson.toJson(stickerList);
                // hisStickerList is replaced by the list that is saved, so isDown, the badge and
                // the popup match the cache.
                hisStickerList = stickerList;
                mCache.put(userBean.token, json1);
                setGoodNumShow();
                // Observers registered with NoticeObserver are told "refresh", along with this
                // shop, after the cache has been written.
                NoticeObserver.getInstance().notifyObservers("refresh", bean);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the startActivityForResult call in initPopWindow, and only result code 200
        // with data is handled.
        if (requestCode == 101 && resultCode == 200 && data != null) {// 选择投放时间 返回
            timeType = data.getStringExtra("type");
            dayText = data.getStringExtra("dayText");
            // For example, "a,b,c" gives 3 entries, shown as "3个月" for type "1" and as "3天"
            // otherwise.
            String[] ss = dayText.split(",");
            timeLengthText.setText(ss.length + (timeType.equals("1") ? "个月" : "天"));
            money = 0;
            // Each cart shop adds its monthMoney or dayMoney times the entry count; for shops
            // costing 10 and 20 per day over 3 days, money is (10+20)*3 = 90. It uses the cart as
            // it is at that moment and is not recomputed when the cart changes later.
            for (IndexBean.ShopListBean shopBean : hisStickerList) {
                money += (timeType.equals("1") ? shopBean.monthMoney : shopBean.dayMoney) * ss.length;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置购物车数量
     */
    private void setGoodNumShow() {
        // For three cached shops the badge shows "3".
        if (hisStickerList != null && hisStickerList.size() > 0) {
            goodNumRela.setVisibility(View.VISIBLE);
            goodNumText.setText(hisStickerList.size() + "");
        } else {
            goodNumRela.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // Refresh goes back to page 1, and isLoad false is passed to adapter.addList in
        // handlerListener, telling a first page apart from one that is appended.
        isLoad = false;
        page = 1;
        JsonUtils.getEvaluateData(context, bean.id, page, rows, Configs.GETEVALUATEDATA, handler);
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        isLoad = true;
        // The page number goes up before the request and is not lowered when the request fails.
        page++;
        JsonUtils.getEvaluateData(context, bean.id, page, rows, Configs.GETEVALUATEDATA, handler);
    }

    /**
     * 判断子项是否存在
     *
     * @param childBean
     * @return
     */
    private boolean isDown(IndexBean.ShopListBean childBean) {
        // Linear scan that matches by id equality, so every cart entry needs a non-null id. It
        // returns false when hisStickerList fails TextUtil.isValidate.
        boolean isdowns = false;
        if (TextUtil.isValidate(hisStickerList)) {
            for (int i = 0; i < hisStickerList.size(); i++) {
                if (hisStickerList.get(i).id.equals(childBean.id)) {
                    isdowns = true;
                    break;
                }
            }
        }
        return isdowns;
    }

    /**
     * 初始化pop
     *
     * @param v
     */
    public void initPopWindow(View v) {
        // Builds a full-screen popup that lists the cart and has a row that leads to time
        // selection.
        View view = LayoutInflater.from(context).inflate(R.layout.good_car_pop_view, null);
        RelativeLayout rlRela = (RelativeLayout) view.findViewById(R.id.good_car_pop_view_rl_rela);
        ListView listView = (ListView) view.findViewById(R.id.good_car_pop_view_listView);
        final GoodCarListAdapter adapter = new GoodCarListAdapter(context);
        listView.setAdapter(adapter);
        adapter.addList(hisStickerList, false);
        adapter.notifyDataSetChanged();
        // On removal, only the add icon and the badge change: the icon resets if the removed shop
        // is the one on this page, and the badge follows the adapter's count. At zero the popup
        // closes and the badge hides; hisStickerList is not reassigned here.
        adapter.setRemoveCallback(new GoodCarListAdapter.RemoveCallback() {
            @Override
            public void moveResult(IndexBean.ShopListBean bean) {
                // 初始化当前界面的数据
                if (bean.id.equals(ShopDetailsActivity.this.bean.id)) {
                    addCarImg.setBackgroundResource(R.drawable.no_add);
                }
                // 设置当前获取的新的数据
                int count = adapter.getCount();
                if (count <= 0) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    goodNumRela.setVisibility(View.INVISIBLE);
                } else {
                    goodNumRela.setVisibility(View.VISIBLE);
                    goodNumText.setText(count + "");
                }
            }
        });
        // The popup takes focus, and its non-null background together with outside-touchable lets
        // touches outside it or the back key dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        view.measure(0, 0);
        view.getMeasuredWidth();
        view.getMeasuredHeight();
        v.getLocationOnScreen(location);
        // Shown at the screen origin and full size; the anchor v only supplies the window to
        // attach to.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 监听对象
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        rlRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens time selection with request 101, which onActivityResult handles.
                Intent intent = new Intent(context, SelectTimeActivity.class);
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * 初始化pop
     *
     * @param v
     */
    public void initDelPopWindow(View v) {
        // Builds a full-screen confirm popup: cancel only dismisses it, and sure also writes an
        // empty JSON list to the cache under the user's token.
        View view = LayoutInflater.from(context).inflate(R.layout.ts_info_pop_view, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.ts_info_pop_view_cancel);
        TextView sureTv = (TextView) view.findViewById(R.id.ts_info_pop_view_sure);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This call replaces the mode set on the line above, so SOFT_INPUT_ADJUST_RESIZE is the
        // one in effect.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 监听对象
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // 清除数据
                ACache mCache = ACache.get(context);
                List<IndexBean.ShopListBean> shopList = new ArrayList<>();
                Gson gson = new Gson();
                String json1 = gson.toJson(shopList);
                // Only the cache is emptied; hisStickerList and the badge keep their values until
                // getHistoryData runs again.
                mCache.put(userBean.token, json1);
            }
        });
    }

    /**
     * 获取历史数据
     */
    private void getHistoryData() {
        // Loads the cart cached under userBean.token into hisStickerList, falls back to an empty
        // list when nothing is stored or parsing fails, and then updates the badge.
        ACache mCache = ACache.get(context);
        String json = mCache.getAsString(userBean.token);
        if (TextUtil.isValidate(json)) {
            try {
                hisStickerList = JsonUtils.getJsonData1(json, IndexBean.ShopListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                hisStickerList = new ArrayList<>();
            }
        } else {
            hisStickerList = new ArrayList<>();
        }
        setGoodNumShow();
    }

    /**
     * 处理请求数据
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        // objs[0] is the payload, objs[1] a status code string and objs[2] a message. "201" is
        // success, "-1" is a network error, and any other code counts as failure.
        public void handlerMessage(Message msg) {
            // The spinner and both pull states are stopped on every reply, whatever its outcome.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETEVALUATEDATA:
                        resultList = (List<EvaluateBean>) objs[0];
                        if (resultList != null && resultList.size() > 0) {
                            // The footer link appears only when a page returns at least two
                            // evaluations, the page size in rows; a single evaluation hides it.
                            if (resultList.size() < 2) {
                                footView.setVisibility(View.GONE);
                            } else {
                                footView.setVisibility(View.VISIBLE);
                            }
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                        } else {
                            footView.setVisibility(View.GONE);
                            // An empty page turns load-more off. On a refresh, the adapter also
                            // receives the empty result and a "no data" toast is shown.
                            listView.setPullLoadEnable(false);
                            if (isLoad) {
                                ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            } else {
                                adapter.addList(resultList, isLoad);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                            }
                        }
                        break;
                }
                // 网络错误
            } else if (msgCode.equals("-1")) {
                footView.setVisibility(View.GONE);
                netError();
            } else {// 请求失败
                footView.setVisibility(View.GONE);
                switch (msg.what) {
                    case Configs.GETEVALUATEDATA:
                        // On failure the adapter receives an empty list together with the current
                        // isLoad flag, and the server's message is shown as a toast.
                        resultList = new ArrayList<EvaluateBean>();
                        resultList.clear();
                        adapter.addList(resultList, isLoad);
                        adapter.notifyDataSetChanged();
                        break;
                }
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };
}
