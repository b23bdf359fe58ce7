/*
 * Lets the user set a price range on a two-thumb seek bar and pick a region and a type from two
 * grids, then returns these choices to the caller. initView reads any earlier choices from the
 * intent and requests the options with JsonUtils.searchData. handlerListener receives the reply,
 * derives the money-per-step scale from the server's lowest and highest amounts, and restores the
 * earlier range and selections. Confirming returns the amounts and the first selected id in each
 * grid with result code 200, while the header's right button clears the grids and moves the thumbs
 * back to the ends.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.FiltrateGridAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.FiltrateBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.LoadDialog;
import com.oblania.advertShareApp.view.MySeekBar;

import java.util.List;

/**
 * 筛选界面
 */

public class FiltrateActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView startMoneyText,endMoneyText,sureText;
	private MySeekBar seekBar;
	private GridView gridView1,gridView2;
	private FiltrateGridAdapter gridAdapter1,gridAdapter2;
	private MyHandler handler;
	/**
	 * Amounts returned on confirm; they stay 0 until the reply arrives or the bar moves.
	 */
	public int progressLow,progressHigh;
	// 进度条每一格对应的金额
	private float unitMoney = 0.00f;
	// 服务器给的最低金额，进度条的起点
	private int startMoney;
	/**
	 * Earlier choices passed in by the caller; a progressHigh1 of 0 means none was given.
	 */
	private int progressLow1,progressHigh1;
	private String regionId1 = "",typeId1 = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtrate_activity);
		initStat();
		init();
		initView();
	}
	
	private void initView(){
		if(getIntent() != null){
			// getIntExtra falls back to 0 and getStringExtra to null when a key is absent.
			progressLow1 = getIntent().getIntExtra("progressLow",0);
			progressHigh1 = getIntent().getIntExtra("progressHigh",0);
			regionId1 = getIntent().getStringExtra("regionId");
			typeId1 = getIntent().getStringExtra("typeId");
		}
		
		headTitle.setText(getResources().getString(R.string.filt));
		headRight.setVisibility(View.VISIBLE);
		headRightText.setVisibility(View.VISIBLE);
		headRightText.setText(getResources().getString(R.string.cz));
		headRightImg.setVisibility(View.GONE);
		
		seekBar = (MySeekBar)findViewById(R.id.filtrate_activity_seek);
		startMoneyText = (TextView)findViewById(R.id.filtrate_activity_start_money);
		endMoneyText = (TextView)findViewById(R.id.filtrate_activity_end_money);
		sureText = (TextView)findViewById(R.id.filtrate_activity_sure);
		gridView1 = (GridView)findViewById(R.id.filtrate_activity_grid1);
		gridAdapter1 = new FiltrateGridAdapter(context);
		gridView1.setAdapter(gridAdapter1);
		gridView2 = (GridView)findViewById(R.id.filtrate_activity_grid2);
		gridAdapter2 = new FiltrateGridAdapter(context);
		gridView2.setAdapter(gridAdapter2);
		
		seekBar.setOnSeekBarChangeListener(new MySeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(MySeekBar seekBar, double positionLow,
										  double positionHigh) {
				// The amount is the lowest amount plus bar position times unitMoney, rounded: from
				// ¥0 at 5.0 per step, position 33.3 gives 167. Until data arrives every position
				// shows ¥0.
				progressLow = (int) Math.round(startMoney + unitMoney * positionLow);
				progressHigh = (int) Math.round(startMoney + unitMoney * positionHigh);
				startMoneyText.setText("￥"+progressLow);
				endMoneyText.setText("￥"+progressHigh);
			}
			
			@Override
			public void onProgressBefore() {
				
			}
			
			@Override
			public void onProgressAfter() {
				
			}
		});
		
		headLeft.setOnClickListener(this);
		sureText.setOnClickListener(this);
		headRight.setOnClickListener(this);

		handler = new MyHandler<>(this);
		handler.setOnHandlerListener(handlerListener);
		// The reply arrives on handlerListener as message.what SEARCHDATA.
		JsonUtils.searchData(context,Configs.SEARCHDATA,handler);
	}
	
	private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
		
		@Override
		public void handlerMessage(Message message) {
			LoadDialog.dismiss(context);
			Object[] objs = (Object[]) message.obj;
			String msgCode = (String) objs[1];
			// objs holds the payload at 0, a status code at 1 and a message at 2. "201" is handled
			// as success and "-1" as a network error, and any other code shows objs[2] as a toast.
			if(msgCode.equals("201")){
				switch (message.what) {
				case Configs.SEARCHDATA:
					List<FiltrateBean> filtrateBeanList = (List<FiltrateBean>) objs[0];
					if(filtrateBeanList != null && filtrateBeanList.size() > 0){
						FiltrateBean filtrateBean = filtrateBeanList.get(0);

						// The thumbs start at the full range, 0 and 100, which matches the
						// server's lowest and highest amounts shown below.
						seekBar.setProgressLow(0);
						seekBar.setProgressHigh(100);
						progressLow = startMoney = filtrateBean.startMoney;
						progressHigh = filtrateBean.endMoney;
						// Spreads the server's range over 100 steps, so a lowest amount of 100 and
						// a highest of 600 give 5.0 per step. Equal amounts give 0, and the later
						// division by unitMoney then yields an infinite or NaN position.
						unitMoney = (float) (filtrateBean.endMoney - filtrateBean.startMoney) * 1.0f / 100.0f;
						startMoneyText.setText("￥"+filtrateBean.startMoney);
						endMoneyText.setText("￥"+filtrateBean.endMoney);
						SysPrintUtil.pt("接收到的值为",progressLow1+" "+progressHigh1+" "+regionId1+" "+typeId1);


						// Only a non-zero earlier high amount restores the earlier state;
						// otherwise the bar and the grids show the server defaults.
						if(progressHigh1 != 0){
							// This turns money back into a bar position: ¥100 above the lowest
							// amount at 5.0 per step is 20.
							seekBar.setProgressLow((progressLow1 - startMoney) * 1.0d / unitMoney);
							seekBar.setProgressHigh((progressHigh1 - startMoney) * 1.0d / unitMoney);
							startMoneyText.setText("￥"+progressLow1);
							endMoneyText.setText("￥"+progressHigh1);

							if(filtrateBean.region != null && filtrateBean.region.size() > 0){
								for (int i = 0; i < filtrateBean.region.size(); i++) {
									// Marks every entry whose id equals the earlier id; a null
									// earlier id matches nothing.
									if(filtrateBean.region.get(i).id.equals(regionId1)){
										filtrateBean.region.get(i).isClick = true;
									}
								}
							}

							if(filtrateBean.type != null && filtrateBean.type.size() > 0){
								for (int i = 0; i < filtrateBean.type.size(); i++) {
									if(filtrateBean.type.get(i).id.equals(typeId1)){
										filtrateBean.type.get(i).isClick = true;
									}
								}
							}
						}

						// Both grids are filled on every successful reply, whether or not
						// selections were restored.
						gridAdapter1.addList(filtrateBean.region,false);
						gridAdapter2.addList(filtrateBean.type,false);
					}

					break;
				default:
					break;
				}

			}else if(msgCode.equals("-1")){
				netError();

			}else{
				ToastUtil.showToast(context, (String)objs[2],Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		case R.id.filtrate_activity_sure:
			Intent intent = new Intent();
			// If the bar was never moved, these are the server amounts set in handlerListener, or
			// 0 if no reply has arrived.
			intent.putExtra("progressLow",progressLow);
			intent.putExtra("progressHigh",progressHigh);

			FiltrateBean.RegionBean regionBean1 = null,regionBean2 = null;
			List<FiltrateBean.RegionBean> adapterList1 = gridAdapter1.getAll(),adapterList2 = gridAdapter2.getAll();
			// Only the first clicked entry of each grid is returned. When none is clicked the
			// extra is left out entirely, so the caller sees no regionId or typeId key.
			if(adapterList1 != null && adapterList1.size() > 0){
				for (int i = 0; i < adapterList1.size(); i++) {
					FiltrateBean.RegionBean bean = adapterList1.get(i);
					if(bean.isClick){
						regionBean1 = bean;
						break;
					}
				}
			}
			if(adapterList2 != null && adapterList2.size() > 0){
				for (int i = 0; i < adapterList2.size(); i++) {
					FiltrateBean.RegionBean bean = adapterList2.get(i);
					if(bean.isClick){
						regionBean2 = bean;
						break;
					}
				}
			}

			if(regionBean1 != null){
				intent.putExtra("regionId",regionBean1.id);
			}
			if(regionBean2 != null){
				intent.putExtra("typeId",regionBean2.id);
			}
			// Uses result code 200 here, not RESULT_OK.
			setResult(200,intent);
			finish();
			break;

		case R.id.head_right:
			seekBar.setProgressLow(0);
			seekBar.setProgressHigh(100);
			// The labels show progressLow and progressHigh as they stand at this point, while the
			// bar itself is reset to positions 0 and 100.
			startMoneyText.setText("￥"+progressLow);
			endMoneyText.setText("￥"+progressHigh);
			List<FiltrateBean.RegionBean> adapterList11 = gridAdapter1.getAll(),adapterList12 = gridAdapter2.getAll();
			if(adapterList11 != null && adapterList11.size() > 0){
				for (int i = 0; i < adapterList11.size(); i++) {
					// Clears every selection in both grids, then hands the same lists back to the
					// adapters through addList.
					adapterList11.get(i).isClick = false;
				}
			}
			if(adapterList12 != null && adapterList12.size() > 0){
				for (int i = 0; i < adapterList12.size(); i++) {
					adapterList12.get(i).isClick = false;
				}
			}
			gridAdapter1.addList(adapterList11,false);
			gridAdapter2.addList(adapterList12,false);
			break;
		default:
			break;
		}
	}

}
