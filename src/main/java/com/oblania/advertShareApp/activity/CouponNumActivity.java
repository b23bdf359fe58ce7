/*
 * Shows coupon redemption codes in an XListView with pull-to-refresh on and load-more off, backed
 * by a CouponNumListAdapter built from the context alone. onRefresh and onLoadMore have empty
 * bodies, so a pull fires the callback but nothing is reloaded. The back button finishes the
 * activity.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.CouponNumListAdapter;
import com.oblania.advertShareApp.view.XListView;

/**
 * 优惠券兑换码
 * 
 */
public class CouponNumActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

	private LinearLayout progressLinear;
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_num_activity);
		initStat();
		
		// init() runs before initView(), which registers a click listener on the inherited
		// headLeft.
		init();
		initView();
	}


	/**
	 * 
	 * TAG: 初始化View
	 * 
	 * @param
	 * @return void
	 */
	private void initView() {
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);// 进度条

		listView = (XListView) findViewById(R.id.coupon_num_activity_listView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		CouponNumListAdapter adapter = new CouponNumListAdapter(context);
		listView.setAdapter(adapter);

		headLeft.setOnClickListener(this);

	}

	/**
	 * 
	 * @Title:
	 * @Description: 按钮点击事件处理
	 * @param
	 * @return
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}
