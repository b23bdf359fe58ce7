/*
 * Runs the home screen: an AMap map of shops filtered by type, price range and region, a drawer
 * with order counts, and a cart of shops stored as JSON in ACache under the user's token. A
 * location fix centres the map, and each settled camera move then sends the centre and filters to
 * the index request. The handler's reply redraws one marker per shop, with the shop serialized
 * into the marker's snippet. Markers and the shop list open a detail popup that toggles the shop
 * in the cart. The cart popup collects a period (request 102) and passes cart, period and total to
 * payment (request 103).
 */
package com.oblania.advertShareApp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.GoodCarListAdapter;
import com.oblania.advertShareApp.adapter.MenuListAdapter;
import com.oblania.advertShareApp.adapter.ShopListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.IndexBean;
import com.oblania.advertShareApp.bean.MenuBean;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.ACache;
import com.oblania.advertShareApp.util.BitmapUtils;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.NoticeObserver;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;
import com.oblania.advertShareApp.view.LoadDialog;
import com.oblania.advertShareApp.view.MyLayout;
import com.oblania.advertShareApp.view.MyRatingBar;
import com.karics.library.zxing.android.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, the listener for the single-fix location client, and a
 * NoticeObserver observer; the observer is registered in initView and removed in onDestroy, and
 * update only reacts to the "refresh" key.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, NoticeObserver.Observer {
	private DrawerLayout mDrawerLayout;
	private RelativeLayout filtRela, msgRela;
	private PopupWindow popupWindow, popupWindow1, popupWindow2, popupWindow4;
	private IndexBean indexBean;
	private UiSettings mUiSettings;
	private AMap aMap;
	private MapView mMapView;
	private EditText searchEdit;
	private TextView mapText, listText, jsText, jsResultText, msgNumText, typeText1, typeText2
			, typeText3, typeText4, headText1;
	private GeocodeSearch geocoderSearch;
	private TextView perNickName, orderNumText1, orderNumText2, orderNumText3, orderNumText4, dayNumText;
	private ImageView perHeadImg, locImg, addCarImg;
	private MyHandler handler;
	/**
	 * Parallel to strs: entry i of each builds drawer menu row i, so both arrays must stay the
	 * same length, because the loop runs over imgs.length and indexes strs with the same i.
	 */
	private int[] imgs = {R.drawable.menu_list_img1, R.drawable.menu_list_img3, R.drawable.menu_list_img2};
	private int[] strs = {R.string.mk, R.string.jc, R.string.yhq};
	/**
	 * Both start at 0, are sent as strings with every index request and seeded into the filter
	 * screen, and are replaced only by a request 101 result, falling back to 0 when an extra is
	 * missing.
	 */
	private int startMoney = 0, endMoney = 0;//筛选的最低金额和最高金额
	private String region = "";//地区id
	/**
	 * Current type filter, "1" to "4". It starts at "1" to match the first tab, is changed by a
	 * tab click or a filter result, and is sent with every index request.
	 */
	private String type = "1";
	private ListView menuListView;
	private LinearLayout perInfoLinear, historyOrderLinear, orderLinear, setLinear, helpLinear
			, jsLinear, headLinear, typeSelectTypeLinear, progressLinear1;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Cleared by the first successful index reply, so the server zoom is applied once per activity
	 * instance.
	 */
	private boolean firstTime = true;
	private int mapHeight;
	/**
	 * Centre sent with each index request. Only onCameraChangeFinish writes these, so they follow
	 * the map centre rather than the device fix, and both stay 0.0 until the first camera move
	 * settles.
	 */
	private double wgLat;
	public double wgLon;

	private int mLastTopPixel;
	private int mLastTopIndex;
	private float mLastMotionX, mLastMotionY;
	private float xDistance, yDistance;
	private int oldTopMargin = 0;
	private int oldTopMargin1 = 0;

	private final int DEFAULT_LISTVIEW_HEIGHT = 220;
	private boolean isOne = true, isListTop = true;
	private int oldVisibleItem = 0;
	private String timeType = "", dayText = "";//时间周期的样式：1-月，其他-天
	/**
	 * Total sent to the payment screen. Each period result (102) recomputes it, and it is reset to
	 * 0 when the payment screen (103) returns 200.
	 */
	private float money = 0;
	/**
	 * Shop of the most recently opened detail popup. update compares its id against a "refresh"
	 * payload to decide whether addCarImg, which also belongs to that popup, needs redrawing.
	 */
	private IndexBean.ShopListBean tempBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before getMap is used; the lifecycle
		// forwards at the end of the class keep it in step with the activity.
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		// 绑定 Marker 被点击事件
		aMap.setOnMarkerClickListener(markerClickListener);
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);//去掉地图上的放大缩小按钮
		initView();
	}

	private void initView() {
		// Registered before any view work and removed in onDestroy, so update can arrive at any
		// point while the activity exists.
		NoticeObserver.getInstance().addObserver(this);
		// Screen height less the status bar and 50 dp. For example, 1920 px minus a 72 px status
		// bar minus 150 px (50 dp at density 3) gives 1698.
		mapHeight = screenSize.screenH - getStatusBarHeight() - dp2px(50);
		geocoderSearch = new GeocodeSearch(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		progressLinear1 = (LinearLayout) findViewById(R.id.progress_linear);
		filtRela = (RelativeLayout) findViewById(R.id.head_right_rela1);
		msgRela = (RelativeLayout) findViewById(R.id.head_right_rela2);
		headLinear = (LinearLayout) findViewById(R.id.head_view_linear);
		headText1 = (TextView) findViewById(R.id.head_view_text1);
		typeSelectTypeLinear = (LinearLayout) findViewById(R.id.main_activity_sx_linear);
		locImg = (ImageView) findViewById(R.id.main_activity_loc_img);
		mapText = (TextView) findViewById(R.id.main_activity_map_text);
		listText = (TextView) findViewById(R.id.main_activity_list_text);
		jsLinear = (LinearLayout) findViewById(R.id.main_activity_js_linear);
		jsText = (TextView) findViewById(R.id.main_activity_js_text);
		jsResultText = (TextView) findViewById(R.id.main_activity_js_result_text);
		searchEdit = (EditText) findViewById(R.id.main_activity_search_edit);
		msgNumText = (TextView) findViewById(R.id.main_activity_msg_num);
		typeText1 = (TextView) findViewById(R.id.main_activity_text1);
		typeText2 = (TextView) findViewById(R.id.main_activity_text2);
		typeText3 = (TextView) findViewById(R.id.main_activity_text3);
		typeText4 = (TextView) findViewById(R.id.main_activity_text4);
		perInfoLinear = (LinearLayout) findViewById(R.id.menu_view_per_info);
		perHeadImg = (ImageView) findViewById(R.id.menu_view_head_img);
		perNickName = (TextView) findViewById(R.id.menu_view_nick_name);
		historyOrderLinear = (LinearLayout) findViewById(R.id.menu_view_history_order_linear);
		orderLinear = (LinearLayout) findViewById(R.id.menu_view_order_linear);
		orderNumText1 = (TextView) findViewById(R.id.menu_view_text1);
		orderNumText2 = (TextView) findViewById(R.id.menu_view_text2);
		orderNumText3 = (TextView) findViewById(R.id.menu_view_text3);
		orderNumText4 = (TextView) findViewById(R.id.menu_view_text4);
		setLinear = (LinearLayout) findViewById(R.id.menu_view_set);
		helpLinear = (LinearLayout) findViewById(R.id.menu_view_help);
		menuListView = (ListView) findViewById(R.id.menu_view_listView);
		MenuListAdapter adapter = new MenuListAdapter(context);
		menuListView.setAdapter(adapter);

		List<MenuBean> menuBeanList = new ArrayList<>();
		// Builds one MenuBean per image and string pair, in array order, so the row order matches
		// the positions handled in the item click switch below.
		for (int i = 0; i < imgs.length; i++) {
			MenuBean menuBean = new MenuBean();
			menuBean.img = imgs[i];
			menuBean.name = strs[i];
			menuBeanList.add(menuBean);
		}
		adapter.addList(menuBeanList, false);
		headLeft.setOnClickListener(this);
		filtRela.setOnClickListener(this);
		msgRela.setOnClickListener(this);
		perInfoLinear.setOnClickListener(this);
		headText1.setOnClickListener(this);
		typeSelectTypeLinear.setOnClickListener(this);
		mapText.setOnClickListener(this);
		listText.setOnClickListener(this);
		jsLinear.setOnClickListener(this);
		locImg.setOnClickListener(this);
		typeText1.setOnClickListener(this);
		typeText2.setOnClickListener(this);
		typeText3.setOnClickListener(this);
		typeText4.setOnClickListener(this);
		headLinear.setOnClickListener(this);//跳转到城市
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions follow the order of imgs and strs: 0 opens the template library and 2
				// opens the scanner.
				switch (i) {
					case 0:
						startActivity(new Intent(context,TemplateLibraryActivity.class));
						break;
					case 1:
						break;
					case 2:
						startActivity(new Intent(context, CaptureActivity.class));
						break;
					case 3:
						startActivity(new Intent(context, AuthActivity.class));
						break;
					case 4:
						startActivity(new Intent(context, QrCodeActivity.class));
						break;
				}
			}
		});
		historyOrderLinear.setOnClickListener(this);
		orderLinear.setOnClickListener(this);
		setLinear.setOnClickListener(this);
		helpLinear.setOnClickListener(this);

		// handler must be assigned before any request that posts to it: getUserInfo below (what
		// GETUSERINFO), and getIndexData (what GETINDEXDATA). getIndexData is first reached from the camera listener,
		// which is attached only after a location fix.
		initLocation();
		handler = new MyHandler(this);
		handler.setOnHandlerListener(handlerListener);
		// The reply arrives under GETUSERINFO, which fills the drawer and saves the user through
		// UserInfoUtil, so onResume can read it back later.
		JsonUtils.getUserInfo(context, userBean.token, Configs.GETUSERINFO, handler);

		getCarNum();

		// Only the key-down half of Enter acts: it hides the keyboard and warns when the trimmed
		// text is empty. Returning false lets the EditText go on handling the key.
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					//关闭键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String str = searchEdit.getText().toString().trim();
					if (TextUtil.isEmpty(str)) {
						ToastUtil.showToast(context, getResources().getString(R.string.search_null), Toast.LENGTH_SHORT);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.head_left:
				// Opens the left drawer, which holds the profile, the order counts and the menu
				// list.
				mDrawerLayout.openDrawer(Gravity.LEFT);
				break;
			case R.id.head_view_linear:
				Intent intent1 = new Intent(context, CityChooseActivity.class);
				// Request 104 returns the chosen city name, which recentres the map through
				// forward geocoding in onActivityResult.
				startActivityForResult(intent1, 104);
				break;
			case R.id.head_right_rela2:
				startActivity(new Intent(context, MyMsgActivity.class));
				break;
			case R.id.main_activity_text1:
				// Tabs "1" to "4" set the type filter, with the chosen tab white and the others
				// grey. Each click re-queries at the current centre, and the progress bar stays up
				// until the GETINDEXDATA reply.
				type = "1";
				typeText1.setTextColor(getResources().getColor(R.color.white));
				typeText2.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText3.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText4.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				progressLinear1.setVisibility(View.VISIBLE);
				JsonUtils.getIndexData(context, userBean.token, "" + wgLat, "" + wgLon, "" + startMoney, "" + endMoney, region, type, Configs.GETINDEXDATA, handler);
				break;
			case R.id.main_activity_text2:
				type = "2";
				typeText1.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText2.setTextColor(getResources().getColor(R.color.white));
				typeText3.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText4.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				progressLinear1.setVisibility(View.VISIBLE);
				JsonUtils.getIndexData(context, userBean.token, "" + wgLat, "" + wgLon, "" + startMoney, "" + endMoney, region, type, Configs.GETINDEXDATA, handler);
				break;
			case R.id.main_activity_text3:
				type = "3";
				typeText1.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText2.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText3.setTextColor(getResources().getColor(R.color.white));
				typeText4.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				progressLinear1.setVisibility(View.VISIBLE);
				JsonUtils.getIndexData(context, userBean.token, "" + wgLat, "" + wgLon, "" + startMoney, "" + endMoney, region, type, Configs.GETINDEXDATA, handler);
				break;
			case R.id.main_activity_text4:
				type = "4";
				typeText1.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText2.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText3.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
				typeText4.setTextColor(getResources().getColor(R.color.white));
				progressLinear1.setVisibility(View.VISIBLE);
				JsonUtils.getIndexData(context, userBean.token, "" + wgLat, "" + wgLon, "" + startMoney, "" + endMoney, region, type, Configs.GETINDEXDATA, handler);
				break;
			case R.id.main_activity_sx_linear:
				SysPrintUtil.pt("接收到的值为1=", startMoney + " " + endMoney + " " + region + " " + type);
				// Seeds the filter screen with the current filters so it opens on them. It answers
				// on request 101 with the same four extra names.
				Intent intent = new Intent(context, FiltrateActivity.class);
				intent.putExtra("progressLow", startMoney);
				intent.putExtra("progressHigh", endMoney);
				intent.putExtra("regionId", region);
				intent.putExtra("typeId", type);
				startActivityForResult(intent, 101);
				break;
			case R.id.main_activity_loc_img:
				// Restarts the single-fix client. The fix recentres on the device at zoom 14, and
				// the camera move that follows re-queries the index.
				initLocation();
				break;
			case R.id.main_activity_map_text:
				// The map, list and cart tabs share one highlight: the chosen tab gets the
				// background image and red text, and the other two get no background and grey
				// text.
				mapText.setBackgroundResource(R.drawable.main_bg_btn_img);
				listText.setBackgroundResource(0);
				jsLinear.setBackgroundResource(0);
				mapText.setTextColor(getResources().getColor(R.color.red_E22440));
				listText.setTextColor(getResources().getColor(R.color.gray_333333));
				jsText.setTextColor(getResources().getColor(R.color.gray_333333));
				break;
			case R.id.main_activity_list_text:
				mapText.setBackgroundResource(0);
				listText.setBackgroundResource(R.drawable.main_bg_btn_img);
				jsLinear.setBackgroundResource(0);
				mapText.setTextColor(getResources().getColor(R.color.gray_333333));
				listText.setTextColor(getResources().getColor(R.color.red_E22440));
				jsText.setTextColor(getResources().getColor(R.color.gray_333333));
				// Before any successful index reply indexBean is null, so the list popup opens
				// with an empty list.
				if (indexBean != null) {
					initKtvListPopWindow(view, indexBean.shopList);
				} else {
					initKtvListPopWindow(view, new ArrayList<IndexBean.ShopListBean>());
				}
				break;
			case R.id.main_activity_js_linear:
				mapText.setBackgroundResource(0);
				listText.setBackgroundResource(0);
				jsLinear.setBackgroundResource(R.drawable.main_bg_btn_img);
				mapText.setTextColor(getResources().getColor(R.color.gray_333333));
				listText.setTextColor(getResources().getColor(R.color.gray_333333));
				jsText.setTextColor(getResources().getColor(R.color.red_E22440));
				// The cart tab opens the cart popup, which reads the stored cart when it is shown.
				initPopWindow1(view);
				break;
			case R.id.menu_view_per_info:
				startActivity(new Intent(context, PersonActivity.class));
				break;
			case R.id.menu_view_history_order_linear:
				startActivity(new Intent(context, HistoryOrderActivity.class));
				break;
			case R.id.menu_view_order_linear:
				startActivity(new Intent(context, MyOrderActivity.class));
				break;
			case R.id.menu_view_set:
				startActivity(new Intent(context, SetActivity.class));
				break;
			case R.id.menu_view_help:
				startActivity(new Intent(context, HelpActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Filter result: all four filters are replaced and the index is re-queried at the current
		// centre, with the progress bar shown until the reply.
		if (requestCode == 101 && resultCode == 200 && data != null) {
			startMoney = data.getIntExtra("progressLow", 0);
			endMoney = data.getIntExtra("progressHigh", 0);
			region = data.getStringExtra("regionId");
			type = data.getStringExtra("typeId");
			SysPrintUtil.pt("接收到的值为2=", startMoney + " " + endMoney + " " + region + " " + type);
			progressLinear1.setVisibility(View.VISIBLE);
			JsonUtils.getIndexData(context, userBean.token, "" + wgLat, "" + wgLon, "" + startMoney, "" + endMoney, region, type, Configs.GETINDEXDATA, handler);
		} else if (requestCode == 102 && resultCode == 200 && data != null) {
			// Period result: dayText is a comma-separated list of chosen periods, so its entry
			// count is the number of months or days. money is rebuilt from zero against the cart
			// as it is stored now.
			timeType = data.getStringExtra("type");
			dayText = data.getStringExtra("dayText");
			// The split count is the period count; for example, "a,b,c" gives 3.
			String[] ss = dayText.split(",");
			money = 0;
			if (timeType.equals("1")) {
				dayNumText.setText(ss.length + "个月");
				List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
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
				// Example: two cart shops at monthMoney 100 and 50 with three months picked give
				// (100 + 50) * 3 = 450.
				if (hisStickerList != null && hisStickerList.size() > 0) {
					for (int i = 0; i < hisStickerList.size(); i++) {
						IndexBean.ShopListBean bean = hisStickerList.get(i);
						float m = bean.monthMoney * ss.length;
						money += m;
					}
				}
			} else {
				// Day periods use dayMoney: two shops at 20 and 30 per day over three chosen days
				// give (20 + 30) * 3 = 150.
				dayNumText.setText(ss.length + "天");
				List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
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
				if (hisStickerList != null && hisStickerList.size() > 0) {
					for (int i = 0; i < hisStickerList.size(); i++) {
						IndexBean.ShopListBean bean = hisStickerList.get(i);
						float m = bean.dayMoney * ss.length;
						money += m;
					}
				}
			}
		} else if (requestCode == 103 && resultCode == 200) {
			money = 0;
		} else if (requestCode == 104 && resultCode == 200 && data != null) {
			// City result: the displayed text drops every 市 character, but the full name goes to
			// forward geocoding as both the address and the city.
			String addressName = data.getStringExtra("addressName");
			String s = addressName;
			if (s.contains("市")) {
				s = s.replace("市", "");
			}
			headText1.setText(s);
			getAddress(2, addressName, addressName);
		}

		// Runs after this method's own handling, for every request code, including codes it does
		// not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
		@Override
		public void handlerMessage(Message msg) {
			// msg.obj is an Object[] holding [0] the parsed result list, [1] the status code
			// string and [2] the server message. "201" means success, "-1" a network failure, and
			// any other code shows objs[2]. GETUSERINFO is user info and GETINDEXDATA is index data.
			LoadDialog.dismiss(context);
			Object[] objs = (Object[]) msg.obj;
			// Each reply must carry a String status in objs[1], because equals is called on it
			// directly.
			String msgCode = (String) objs[1];
			// The GETINDEXDATA progress bar is hidden whatever the outcome, so a failed request never
			// leaves it spinning.
			if (msg.what == Configs.GETINDEXDATA) {
				progressLinear1.setVisibility(View.GONE);
			}
			if (msgCode.equals("201")) {
				switch (msg.what) {
					case Configs.GETUSERINFO:
						List<UserBean> resultList = (List<UserBean>) objs[0];
						if (resultList != null && resultList.size() > 0) {
							// This local userBean shadows the inherited field. The field itself is
							// refreshed from UserInfoUtil in onResume.
							UserBean userBean = resultList.get(0);
							GlideUtils.disPlayImage(context.getApplicationContext(), userBean.headPath, perHeadImg);
							// Each counter is a label followed by its count in parentheses, for
							// example 审核中(3) when audit is 3.
							orderNumText1.setText("审核中(" + userBean.audit + ")");
							orderNumText2.setText("待支付(" + userBean.payFalse + ")");
							orderNumText3.setText("已支付(" + userBean.payTrue + ")");
							orderNumText4.setText("未通过(" + userBean.noAudit + ")");
							perNickName.setText(userBean.realName);
							UserInfoUtil.saveUserBean(context, userBean);
						}
						break;
					case Configs.GETINDEXDATA:
						List<IndexBean> indexResultList = (List<IndexBean>) objs[0];
						if (indexResultList != null && indexResultList.size() > 0) {
							// Only the first element of the result list is used as the index data.
							indexBean = indexResultList.get(0);
							// The server-provided zoom (proportion) is applied only on the first
							// successful index reply, and later replies keep the user's zoom. This
							// move ends in onCameraChangeFinish, which sends one more GETINDEXDATA
							// request; firstTime stops that from repeating.
							if (firstTime) {
								firstTime = false;
								LatLng latLng = new LatLng(wgLat, wgLon);
								CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, indexBean.proportion, 0, 0));
								aMap.moveCamera(mCameraUpdate);
							}
							// The badge shows only for a positive msgNum. INVISIBLE keeps its
							// layout space, so the header does not shift.
							if (indexBean.msgNum > 0) {
								msgNumText.setVisibility(View.VISIBLE);
								msgNumText.setText(indexBean.msgNum + "");
							} else {
								msgNumText.setVisibility(View.INVISIBLE);
							}
							// Every reply replaces the markers; an empty or null shopList leaves none.
							aMap.clear();//先清空
							if (indexBean.shopList != null && indexBean.shopList.size() > 0) {
								for (IndexBean.ShopListBean shopListBean : indexBean.shopList) {
									// Each marker icon is the mark_view_item layout showing the
									// shop's screenNum, rendered to a bitmap through BitmapUtils.
									View view = mInflater.inflate(R.layout.mark_view_item, null);
									TextView numText = (TextView) view.findViewById(R.id.mark_view_item_num);
									numText.setText(shopListBean.screenNum);
									BitmapDescriptor bitm = BitmapDescriptorFactory.fromBitmap(BitmapUtils.getViewBitmap(view));
									MarkerOptions markerOption = new MarkerOptions();
									markerOption.draggable(false);//设置Marker不可拖动
									markerOption.icon(bitm);
									markerOption.setFlat(true);
									// The whole shop is stored as JSON in the snippet.
									// markerClickListener decodes it to rebuild the shop without
									// another request.
									String json = new Gson().toJson(shopListBean);
									markerOption.snippet(json);
									markerOption.position(new LatLng(shopListBean.wgLat, shopListBean.wgLon));
									aMap.addMarker(markerOption);
								}
							}
						}
						break;
				}
			} else if (msgCode.equals("-1")) {
				switch (msg.what) {
					case Configs.GETUSERINFO://获取个人信息
						// A network failure on the user-info request is silent. Other requests get
						// netError.
						break;
					default:
						netError();
						break;
				}
			} else {
				switch (msg.what) {
					case Configs.GETUSERINFO:
						break;
					default:
						ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
						break;
				}
			}
		}
	};
	/**
	 * Decodes the shop that the index handler stored in the snippet and shows it in the
	 * single-shop popup anchored on headLeft; if decoding throws, no popup appears. Returning true
	 * consumes the click, so AMap's default marker handling does not run.
	 */
	AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			String json = marker.getSnippet();
			SysPrintUtil.pt("获取到的点击数据为", json);
			try {
				IndexBean.ShopListBean shopListBean = (IndexBean.ShopListBean) JsonUtils.getAllJsonData(json, IndexBean.ShopListBean.class);
				List<IndexBean.ShopListBean> shopList = new ArrayList<>();
				shopList.add(shopListBean);
				initPopWindow2(headLeft, shopList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {

		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			SysPrintUtil.pt("中心点的位置为", cameraPosition.target + "===" + cameraPosition.describeContents());
			// Every settled move, whether a pan, a zoom or a programmatic moveCamera, updates the
			// centre and re-queries with the current filters.
			wgLat = cameraPosition.target.latitude;
			wgLon = cameraPosition.target.longitude;
			progressLinear1.setVisibility(View.VISIBLE);
			JsonUtils.getIndexData(context, userBean.token, "" + wgLat, "" + wgLon, "" + startMoney, "" + endMoney, region, type, Configs.GETINDEXDATA, handler);
		}
	};

	/**
	 * type 1 selects reverse geocoding, and any other value geocodes locationName within city;
	 * onActivityResult calls it with 2. The listener is set again on each call, replacing the
	 * previous one on the shared geocoderSearch.
	 */
	public void getAddress(int type, String locationName, String city) {
		RegeocodeQuery regeocodeQuery = null;
		GeocodeQuery geocodeQuery = new GeocodeQuery(locationName, city);// 第一个参数表示地址名，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {//地理编码和逆地理编码监听
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				SysPrintUtil.pt("反编译的CODE===", rCode + "");
				if (rCode == 1000) {
					if (result != null && result.getRegeocodeAddress() != null
							&& result.getRegeocodeAddress().getFormatAddress() != null) {
						result.getRegeocodeAddress().getBuilding();
					}
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				SysPrintUtil.pt("反编译的CODE", rCode + "");
				// Only rCode 1000 is acted on; any other code is just logged.
				if (rCode == 1000) {
					// 解析result获取经纬度
					if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
						// These locals shadow the wgLat and wgLon fields. The fields are updated
						// by onCameraChangeFinish once this move settles.
						double wgLat = result.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude(); // 纬度
						double wgLon = result.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude(); // 经度
						SysPrintUtil.pt("反编译的地址为", result.getGeocodeAddressList().get(0).getDistrict());
						SysPrintUtil.pt("反编译地址纬度", wgLat + "");
						SysPrintUtil.pt("反编译地址经度", wgLon + "");

						LatLng latLng = new LatLng(wgLat, wgLon);
						CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14, 0, 0));
						// Once the camera listener is attached, this move ends in
						// onCameraChangeFinish, so the index is re-queried around the chosen city
						// at zoom 14.
						aMap.moveCamera(mCameraUpdate);
					}
				}
			}
		});
		if (type == 1) {
			geocoderSearch.getFromLocationAsyn(regeocodeQuery);// 设置异步逆地理编码请求
		} else {
			geocoderSearch.getFromLocationNameAsyn(geocodeQuery);// 设置异步地理编码请求
		}
	}

	/**
	 * Any message, whatever its what value, reparses the stored cart through getCarNum.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getCarNum();
		}
	};
	private Handler nhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Acts only on "refresh". The cart is reparsed, and when the payload is a shop whose id equals
	 * tempBean's, the open detail popup's cart icon is redrawn from the stored cart; for example,
	 * a refresh for id "7" while tempBean has id "7" checks whether "7" is still in the cart.
	 */
	@Override
	public <T> void update(String key, T t) {
		if (key.equals("refresh")) {
			getCarNum();
			if (t instanceof IndexBean.ShopListBean && tempBean != null && tempBean.id.equals(((IndexBean.ShopListBean) t).id)) {
				List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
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
				if (isDown(hisStickerList, (IndexBean.ShopListBean) t)) {
					addCarImg.setBackgroundResource(R.drawable.have_add);
				} else {
					addCarImg.setBackgroundResource(R.drawable.no_add);
				}
			}
		}
	}

	/**
	 * Reads the cart JSON stored under the token into a local list. A missing or invalid value, or
	 * a parse exception, gives an empty list.
	 */
	private void getCarNum() {
		List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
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
	}

	/**
	 * The client and options are built once, on the first call. Later calls, such as from the
	 * locate button, reuse them and only restart. Once-only mode means each start yields a single
	 * callback.
	 */
	@Override
	public void initLocation() {
		if (null == mlocationClient) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置为单次定位
			mLocationOption.setOnceLocation(true);
			//设置是否返回地址信息（默认返回地址信息）
			mLocationOption.setNeedAddress(true);
			mlocationClient.setLocationOption(mLocationOption);
			//启动定位
			mlocationClient.startLocation();
		} else {
			mlocationClient.startLocation();
		}
	}

	/*定位结果回调*/
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only error code 0 counts as a usable fix. Any other code is logged under AmapErr and
		// leaves the map where it is.
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				SysPrintUtil.pt("定位成功", aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
				LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				// The displayed city drops every 市 character, so 北京市 shows as 北京.
				String s = aMapLocation.getCity();
				if (s.contains("市")) {
					s = s.replace("市", "");
				}
				headText1.setText(s);
				CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14, 0, 0));
				aMap.moveCamera(mCameraUpdate);
				// The camera listener is attached only after a fix, and from then on each settled
				// move re-queries. Later fixes set the same listener instance again.
				aMap.setOnCameraChangeListener(onCameraChangeListener);
			} else {
				//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
				String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * Full-screen popup stored in the shared popupWindow field. The cancel area dismisses it, and
	 * any other tap on its root opens ShopDetailsActivity without extras.
	 */
	public void initPopWindow(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.ktv_details_view, null);
		RelativeLayout cancelRela = (RelativeLayout) view.findViewById(R.id.ktv_details_view_cancel_rela);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//响应返回按钮的时候，如果为PopupWindow提供了背景资源，back会起作用。
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		//计算view的宽高
		view.measure(0, 0);
		int popupHeight = view.getMeasuredHeight();
		int popupWidth = view.getMeasuredWidth();
		//计算x,y坐标以显示至适当位置
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Placed at 0,0 with no gravity; because it is MATCH_PARENT in both directions it covers
		// the whole window.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

		//　监听事件的处理
		view.setFocusable(true); // 这个很重要
		view.setFocusableInTouchMode(true);
		cancelRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(context, ShopDetailsActivity.class));
			}
		});
	}

	/**
	 * Cart popup stored in popupWindow. It lists the cart as stored when opened, and it rebinds
	 * dayNumText to its own day label, which the request 102 result then writes to.
	 */
	public void initPopWindow1(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.good_car_pop_view, null);
		List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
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
		// From here on dayNumText belongs to the newest cart popup.
		dayNumText = (TextView) view.findViewById(R.id.good_car_pop_view_day);
		LinearLayout sureText = (LinearLayout) view.findViewById(R.id.good_car_pop_view_clear);
		RelativeLayout rlRela = (RelativeLayout) view.findViewById(R.id.good_car_pop_view_rl_rela);
		ListView listView = (ListView) view.findViewById(R.id.good_car_pop_view_listView);
		GoodCarListAdapter adapter = new GoodCarListAdapter(context);
		listView.setAdapter(adapter);
		adapter.addList(hisStickerList, false);
		adapter.notifyDataSetChanged();
		adapter.setRemoveCallback(new GoodCarListAdapter.RemoveCallback() {
			@Override
			public void moveResult(IndexBean.ShopListBean bean) {
				// After a row is removed, an empty adapter closes whatever popup popupWindow
				// holds; then what 100 is sent to nhandler 200 ms later.
				int count = adapter.getCount();
				if (count <= 0 && popupWindow != null) {
					popupWindow.dismiss();
				}
				nhandler.sendEmptyMessageDelayed(100, 200);
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//响应返回按钮的时候，如果为PopupWindow提供了背景资源，back会起作用。
		popupWindow.setAnimationStyle(R.style.Animation);//动画样式
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		//计算view的宽高
		view.measure(0, 0);
		int popupHeight = view.getMeasuredHeight();
		int popupWidth = view.getMeasuredWidth();
		//计算x,y坐标以显示至适当位置
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

		//　监听事件的处理
		view.setFocusable(true); // 这个很重要
		view.setFocusableInTouchMode(true);
		// A tap on the popup's root, outside its child views, closes it.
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
			public void onClick(View view) {
				// The period screen answers on request 102 with the period type and the
				// comma-separated period text.
				startActivityForResult(new Intent(context, SelectTimeActivity.class), 102);
			}
		});
		// Checkout needs a non-empty cart and a picked period. It passes the cart list, period
		// type, period text and money to the payment screen under request 103.
		sureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cart is reread at tap time, so rows removed since the popup opened are
				// reflected in the check and in the list passed on.
				List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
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
				if (hisStickerList != null && hisStickerList.size() > 0) {
					if (TextUtil.isEmpty(dayText)) {
						ToastUtil.showToast(context, getResources().getString(R.string.tf_time_null), Toast.LENGTH_SHORT);
					} else {
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						//点击跳转到支付
						Intent intent = new Intent(context, ClosePayActivity.class);
						intent.putExtra("hisStickerList", (Serializable) hisStickerList);
						intent.putExtra("timeType", timeType);
						intent.putExtra("dayText", dayText);
						intent.putExtra("money", money);
						startActivityForResult(intent, 103);
					}

				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.tf_null), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Shop list popup stored in popupWindow4. A row's callback opens that shop's detail popup over
	 * headLeft without closing this list.
	 */
	public void initKtvListPopWindow(View v, List<IndexBean.ShopListBean> shopList) {
		View view = LayoutInflater.from(context).inflate(R.layout.ktv_list_pop_view, null);
		ListView listView = (ListView) view.findViewById(R.id.ktv_list_pop_view_listView);
		ShopListAdapter shopAdapter = new ShopListAdapter(context);
		listView.setAdapter(shopAdapter);
		shopAdapter.addList(shopList, false);
		shopAdapter.notifyDataSetChanged();

		TextView backText = (TextView) view.findViewById(R.id.ktv_list_pop_view_back);
		shopAdapter.setClickCallback(new ShopListAdapter.ClickCallback() {
			@Override
			public void clickCall(IndexBean.ShopListBean bean) {
				initDetailsPopWindow(headLeft, bean);
			}
		});

		popupWindow4 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow4.setContentView(view);
		popupWindow4.setFocusable(true);
		popupWindow4.setOutsideTouchable(true);
		popupWindow4.setBackgroundDrawable(new BitmapDrawable());//响应返回按钮的时候，如果为PopupWindow提供了背景资源，back会起作用。
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		//计算view的宽高
		view.measure(0, 0);
		int popupHeight = view.getMeasuredHeight();
		int popupWidth = view.getMeasuredWidth();
		//计算x,y坐标以显示至适当位置
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		popupWindow4.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

		//　监听事件的处理
		view.setFocusable(true); // 这个很重要
		view.setFocusableInTouchMode(true);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow4 != null) {
					popupWindow4.dismiss();
				}
			}
		});
	}

	/**
	 * Single-shop popup stored in popupWindow1, fed from a marker click with a one-element list.
	 */
	public void initPopWindow2(View v, List<IndexBean.ShopListBean> shopList) {
		View view = LayoutInflater.from(context).inflate(R.layout.good_car_pop_view1, null);
		ListView listView = (ListView) view.findViewById(R.id.good_car_pop_view_listView);
		GoodCarListAdapter adapter = new GoodCarListAdapter(context);
		listView.setAdapter(adapter);
		adapter.addList(shopList, false);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Every row opens shopList.get(0), because the marker click builds the list with
				// exactly one shop.
				initDetailsPopWindow(headLeft, shopList.get(0));
			}
		});
		popupWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow1.setContentView(view);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());//响应返回按钮的时候，如果为PopupWindow提供了背景资源，back会起作用。
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		//计算view的宽高
		view.measure(0, 0);
		int popupHeight = view.getMeasuredHeight();
		int popupWidth = view.getMeasuredWidth();
		//计算x,y坐标以显示至适当位置
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		popupWindow1.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

		//　监听事件的处理
		view.setFocusable(true); // 这个很重要
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow1 != null) {
					popupWindow1.dismiss();
				}
			}
		});
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.d("room", "onTouchEventxx");
			}
		});
	}

	/**
	 * Confirmation popup stored in the shared popupWindow field. Confirm closes it and overwrites
	 * the stored cart with an empty JSON list; cancel only closes it.
	 */
	public void initDelPopWindow(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.ts_info_pop_view, null);
		TextView cancelTv = (TextView) view.findViewById(R.id.ts_info_pop_view_cancel);
		TextView sureTv = (TextView) view.findViewById(R.id.ts_info_pop_view_sure);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//软件盘弹出时，PopupWindow会被遮挡
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This call replaces the mode set just before it, leaving ADJUST_RESIZE in effect.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

		view.setFocusable(true); // 这个很重要
		view.setFocusableInTouchMode(true);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		sureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				ACache mCache = ACache.get(context);
				List<IndexBean.ShopListBean> shopList = new ArrayList<>();
				Gson gson = new Gson();
				String json1 = gson.toJson(shopList);
				mCache.put(userBean.token, json1);
			}
		});
	}

	/*点击店铺弹出的弹层*/
	public void initDetailsPopWindow(View v, IndexBean.ShopListBean bean) {
		// Remembered so update can match later refresh notices to this popup's shop.
		tempBean = bean;
		View view = LayoutInflater.from(context).inflate(R.layout.ktv_details_view, null);
		List<IndexBean.ShopListBean> hisStickerList = new ArrayList<>();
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

		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ktv_details_view_linear);
		ImageView img = (ImageView) view.findViewById(R.id.ktv_details_view_img);
		TextView nameText = (TextView) view.findViewById(R.id.ktv_details_view_name);
		TextView moneyText = (TextView) view.findViewById(R.id.ktv_details_view_money);
		TextView distanceText = (TextView) view.findViewById(R.id.ktv_details_view_distance);
		MyRatingBar myRatingBar = (MyRatingBar) view.findViewById(R.id.ktv_details_view_ratingbar);
		TextView hplText = (TextView) view.findViewById(R.id.ktv_details_view_hpl);
		MyLayout myLayout = (MyLayout) view.findViewById(R.id.ktv_details_view_mylayout);
		TextView oldPlayText = (TextView) view.findViewById(R.id.ktv_details_view_old_play);
		TextView szText = (TextView) view.findViewById(R.id.ktv_details_view_sz);
		TextView jjText = (TextView) view.findViewById(R.id.ktv_details_view_jj);
		RelativeLayout addCarRela = (RelativeLayout) view.findViewById(R.id.ktv_details_view_add_rela);
		// addCarImg is rebound to this popup's icon, so both the toggle below and update redraw
		// the newest detail popup.
		addCarImg = (ImageView) view.findViewById(R.id.ktv_details_view_add);
		// The first icon shows whether the shop's id is already in the cart.
		if (isDown(hisStickerList, bean)) {
			addCarImg.setBackgroundResource(R.drawable.have_add);
		} else {
			addCarImg.setBackgroundResource(R.drawable.no_add);
		}
		if (bean != null) {
			GlideUtils.disPlayImage(context, bean.imgPath, img);
			nameText.setText(bean.name);
			moneyText.setText("¥" + bean.dayMoney + "／天");
			distanceText.setText("附近：" + bean.distanceNum + "KM");
			myRatingBar.setRating(Float.valueOf(bean.star));
			hplText.setText("好评率" + bean.praise + "%");
			String[] strs = null;
			// regionExplain is comma-separated, and each part becomes one tag view in MyLayout, so
			// "A,B" adds two tags. A value TextUtil.isValidate rejects adds none.
			if (TextUtil.isValidate(bean.regionExplain)) {
				strs = bean.regionExplain.split(",");
			}
//			添加广告类型
			if (strs != null && strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					View itemView = mInflater.inflate(R.layout.ktv_type_item, null);
					TextView contentText = (TextView) itemView.findViewById(R.id.ktv_type_item_content);
					contentText.setText(strs[i]);
					myLayout.addView(itemView);
				}
			}
			oldPlayText.setText("上个月播放次数：" + bean.lastMonth + "次");
			szText.setText("受众群体：" + bean.peopleNum);
			jjText.setText("不接受：" + bean.noAccept);
		}

		RelativeLayout cancelRela = (RelativeLayout) view.findViewById(R.id.ktv_details_view_cancel_rela);
		popupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow2.setContentView(view);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());//响应返回按钮的时候，如果为PopupWindow提供了背景资源，back会起作用。
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		//计算view的宽高
		view.measure(0, 0);
		int popupHeight = view.getMeasuredHeight();
		int popupWidth = view.getMeasuredWidth();
		//计算x,y坐标以显示至适当位置
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		popupWindow2.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

		//　监听事件的处理
		view.setFocusable(true); // 这个很重要
		view.setFocusableInTouchMode(true);
		cancelRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow2 != null) {
					popupWindow2.dismiss();
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow2 != null) {
					popupWindow2.dismiss();
				}
			}
		});
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the full shop page with the bean as an extra. overridePendingTransition(0,
				// 0) switches off the transition animation.
				Intent intent = new Intent(context, ShopDetailsActivity.class);
				intent.putExtra("bean", bean);
				context.startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});

		// Toggles the shop in the cart: it reads the stored list, removes the first entry with the
		// same id or appends the shop, then writes the whole list back. For example, cart ids [a,
		// b] with shop b become [a], and with shop c they become [a, b, c].
		addCarRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//加入或移除
				List<IndexBean.ShopListBean> stickerList = new ArrayList<>();
				ACache mCache = ACache.get(context);
				String json = mCache.getAsString(userBean.token);
				// If nothing valid is stored the list stays empty, so the tap adds the shop as the
				// first entry.
				if (TextUtil.isValidate(json)) {
					try {
						stickerList = JsonUtils.getJsonData1(json, IndexBean.ShopListBean.class);
					} catch (Exception e) {
						e.printStackTrace();
						stickerList = new ArrayList<>();
					}
				}

				if (isDown(stickerList, bean)) {
					for (int i = 0; i < stickerList.size(); i++) {
						IndexBean.ShopListBean bean1 = stickerList.get(i);
						if (bean1.id.equals(bean.id)) {
							stickerList.remove(bean1);
							break;
						}
					}
					addCarImg.setBackgroundResource(R.drawable.no_add);
				} else {
					stickerList.add(bean);
					addCarImg.setBackgroundResource(R.drawable.have_add);
				}
				// Putting the serialized list replaces whatever was stored under the token, so the
				// cache always holds the complete cart after a toggle.
				Gson gson = new Gson();
				String json1 = gson.toJson(stickerList);
				mCache.put(userBean.token, json1);
				SysPrintUtil.pt("刷新1","");
			}
		});
	}

	/**
	 * True when any cart entry has the same id as childBean, compared with equals. Returns false
	 * for a list TextUtil.isValidate rejects. Every entry's id must be non-null, because equals is
	 * called on it.
	 */
	private boolean isDown(List<IndexBean.ShopListBean> hisStickerList, IndexBean.ShopListBean childBean) {
		boolean isdowns = false;
		if (TextUtil.isValidate(hisStickerList)) {
			for (int i = 0; i < hisStickerList.size(); i++) {
				IndexBean.ShopListBean bean = hisStickerList.get(i);
				if (bean.id.equals(childBean.id)) {
					return true;
				}
			}
			return isdowns;
		} else {
			return isdowns;
		}
	}

	@Override
	/*在activity的生命周期中管理MapView对象的生命周期*/
	protected void onDestroy() {
		// Stopping and destroying the location client and then setting it to null means a later
		// initLocation would build a new one. The observer added in initView is removed here too.
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()
		mMapView.onDestroy();
		if (null != mlocationClient) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
		NoticeObserver.getInstance().removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is reread each time the screen returns, so the drawer's avatar and name follow
		// changes saved elsewhere, including the GETUSERINFO save.
		userBean = UserInfoUtil.getUserBean(context);
		if (userBean != null) {
			GlideUtils.disPlayImage(context, userBean.headPath, perHeadImg);
			perNickName.setText(userBean.realName);
		}
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView.onPause() ，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarding the bundle lets the MapView restore its state when onCreate receives it
		// again.
		mMapView.onSaveInstanceState(outState);
	}


}
