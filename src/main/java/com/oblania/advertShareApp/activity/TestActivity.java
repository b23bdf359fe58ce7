/*
 * Builds a screen with a pull-to-refresh XListView backed by a TestListAdapter, a remote image
 * loaded into an ImageView through GlideUtils, and a first-startup registration request sent while
 * a loading dialog is shown. The request's reply comes back through a MyHandler to
 * handlerListener, which closes the dialog and reads a status code from the message. The refresh
 * and load-more callbacks that XListView calls on this activity do nothing.
 */
package com.oblania.advertShareApp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.TestListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.view.LoadDialog;
import com.oblania.advertShareApp.view.XListView;

public class TestActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private TestListAdapter adapter;

	private ImageView img;
	private TextView textView;
	private Context context;
	private LinearLayout linear;

	/**
	 * Handles the registration reply. It expects msg.obj to be an Object[] with at least two
	 * elements whose second element is a non-null String status code. Any other shape throws
	 * before a code is compared.
	 */
	private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
		@Override
		public void handlerMessage(Message msg) {
			// Closes the dialog opened in initView whatever the reply holds, so the screen is not
			// left blocked.
			LoadDialog.dismiss(context);
			Object[] objs = (Object[]) msg.obj;
			String msgCode = (String) objs[1];
			System.out.println("handle结果为" + msgCode+" "+objs.toString());
			if (msgCode.equals("201")) {
				int what = msg.what;
			} else if (msgCode.equals("-1")) {

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		// Set before initView, because handlerListener uses context to dismiss the dialog.
		context = this;
		initView();
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.text);
		img = (ImageView) findViewById(R.id.img);

		listView = (XListView) findViewById(R.id.main_activity_listView);
		// Pulling down calls onRefresh and pulling up calls onLoadMore, because the activity
		// registers itself as the listener.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new TestListAdapter(this);
		listView.setAdapter(adapter);
		// Stays visible until handlerListener receives the registration reply.
		LoadDialog.show(this, "正在加载，请稍后");

		String url="https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1490183881&di=0ff7fa06c51da8ce33794ea0faab04fc&src=http://img002.21cnimg.com/photos/album/20160326/m600/B920004B5414AE4C7D6F2BAB2966491E.jpeg";

		GlideUtils.disPlayImage(this,url,img);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UserBean userBean=new UserBean();


			}
		});

		// The listener is attached before the request starts, so the reply reaches
		// handlerListener.
		MyHandler handler = new MyHandler(this);
		handler.setOnHandlerListener(handlerListener);
		JsonUtils.firststartupRegist(context, "test", "test", "123", Configs.FIRSTSTARTUPREGIST, handler);
	}

	/**
	 * Pulling to refresh changes no data.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
