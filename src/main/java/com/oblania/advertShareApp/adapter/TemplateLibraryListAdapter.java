/*
 * Shows the user's saved advert templates, each row with a delete control. A delete drops the row
 * at once and sends a request through JsonUtils.deleteTemplate, with the MyHandler built in the
 * constructor as the channel for the result. That result comes back as a Message to
 * handlerListener. msg.obj is read as an Object array whose index 1 holds the status code and
 * index 2 a message text. Code "201" with what equal to DELETETEMPLATE shows a success toast, "-1"
 * goes to netError, and any other code shows the returned text.
 */
package com.oblania.advertShareApp.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.AdvTemplateBean;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.NetworkCheckUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

//模板库
public class TemplateLibraryListAdapter extends BaseAdapter {

	private List<AdvTemplateBean> list=new ArrayList<>();
	private Activity context=null;
	private LayoutInflater inflater=null;
	/**
	 * Its token is sent with each delete request.
	 */
	private UserBean userBean;
	/**
	 * Receives the delete result and hands it to handlerListener.
	 */
	private MyHandler handler;
	public TemplateLibraryListAdapter(Activity context) {
		this.context = context;
		this.userBean = UserInfoUtil.getUserBean(context);
		handler=new MyHandler<>(context);
		// handlerListener is a field initializer, so it is already set when the constructor body
		// runs here.
		handler.setOnHandlerListener(handlerListener);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With isLoad true the page is appended. Otherwise the caller's list object is adopted.
	 */
	public void addList(List<AdvTemplateBean> list, boolean isLoad) {
		if(isLoad) this.list.addAll(list);
		else this.list=list;
	}
	public List<AdvTemplateBean> getAll() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.template_library_list_item, null);

			holder.img= (ImageView) convertView.findViewById(R.id.template_library_list_item_img);
			holder.nameText= (TextView) convertView.findViewById(R.id.template_library_list_item_name);
			holder.delText= (RelativeLayout) convertView.findViewById(R.id.template_library_list_item_del_rela);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0) {

			final AdvTemplateBean bean=list.get(position);

			// Images load with the application context rather than the Activity.
			GlideUtils.disPlayImage(context.getApplicationContext(), bean.imgPath, holder.img);

			holder.nameText.setText(bean.name);
			// A new listener is attached on each bind, capturing the template now shown in this
			// row.
			holder.delText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The row is removed locally before the server call and is not put back if the
					// delete fails; only a toast reports the error. The request code DELETETEMPLATE sent below
					// must match the case in handlerListener, or the success toast never shows.
					list.remove(bean);
					notifyDataSetChanged();
					//删除模板
					JsonUtils.deleteTemplate(context, userBean.token, bean.id, Configs.DELETETEMPLATE, handler);
				}
			});
		}
		return convertView;
	}
	private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
		@Override
		public void handlerMessage(Message msg) {
			// Expects an Object array with the status code as a String at index 1 and the message
			// text at index 2.
			Object[] objs = (Object[]) msg.obj;
			String msgCode = (String)objs[1];
			if (msgCode.equals("201")) { //成功
				// With a "201" code, only DELETETEMPLATE produces a toast, and any other what
				// value passes without feedback.
				switch (msg.what){
					case Configs.DELETETEMPLATE:
						ToastUtil.showToast(context, context.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
						break;
				}
			}else if (msgCode.equals("-1")) {
				netError();
			} else {
				ToastUtil.showToast(context, (String)objs[2], Toast.LENGTH_SHORT);
			}

		}
	};
	/**
	 * Chooses the toast by connectivity: the network-error text when offline, otherwise the
	 * data-error text for a failed response.
	 */
	public void netError(){
		if(!NetworkCheckUtil.isNetworkConnected(context)){
			ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
		}else {
			ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);

		}
	}
	/**
	 * Caches the image, name and delete area of one row.
	 */
	class Holder {
		public ImageView img;
		public RelativeLayout delText;
		public TextView nameText;

	}


}
