/*
 * Fills a ListView with CityData rows grouped under letter headers, and can highlight a search
 * keyword in each title. getView reuses row views through a Holder kept in the view tag. It shows
 * a row's header only where its letter differs from the row above. Whenever the keyword is
 * non-empty it passes the title through setSpan. addList swaps the list and the keyword together.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * Class desc:城市列表Adapter
 * 
 */
public class MeberlistAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument, so the adapter reads the caller's list object rather
	 * than a copy.
	 */
	private List<CityData> list = new ArrayList<CityData>();
	private String keyword = "";
	private Context context;
	
	public MeberlistAdapter(Context context, List<CityData> list){
		this.list = list;
		inflater =  LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Replaces the list reference and keyword but does not call notifyDataSetChanged, so the view
	 * redraws only when that is triggered separately.
	 */
	public void addList(List<CityData> child,String keyword) {
		list=child;
		this.keyword=keyword;
	}
	
	public List<CityData> getAll(){
		return list;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder h;
		if(convertView == null){
			h = new Holder();
			convertView = inflater.inflate(R.layout.item_layout, null);
			h.letter =(LinearLayout) convertView.findViewById(R.id.letter);
			h.letterText =(TextView) convertView.findViewById(R.id.letter_text);
			h.name=(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		// Headers compare each row with the previous one, so grouping holds only for a list sorted
		// by letter. Letters A, A, B show headers at positions 0 and 2.
		if(position>=1)
		{
			if(list.get(position).letter.equals(list.get(position-1).letter))
			{
				h.letter.setVisibility(View.GONE);
				
			}else
			{
				h.letter.setVisibility(View.VISIBLE);
				h.letterText.setText(list.get(position).letter);
			}
		}else
		{
			h.letter.setVisibility(View.VISIBLE);
			h.letterText.setText(list.get(position).letter);
		}
		
		if (TextUtils.isEmpty(keyword)) {
			h.name.setText(list.get(position).Title);
			
		}else{
			h.name.setText(setSpan(list.get(position).Title, keyword));
		}
		
		
		return convertView;
	}
	
	/**
	 * Walks a lower-cased copy of the text, with bignum tracking where copystr starts in the full
	 * text, and colours each keyword match. The keyword must be non-empty, since substring(0, 1)
	 * takes its first character; getView calls this only then. The result wraps the lower-cased
	 * text, so highlighted titles show in lower case. Example: "Beijing" with "ji" skips 3 to
	 * reach "jing" (bignum 3), colours 3 to 5, and sets bignum to 5; "ng" has no "j", so the loop
	 * ends.
	 */
	public SpannableString setSpan(String indexText, String keywords) {
		// 取得keyword的小写
		String kw = keywords.toLowerCase();
		// 取得Text的小写
		String it = indexText.toLowerCase();

		String copystr = it;
		int bignum = 0;
		// 将字符串转换 取得spannablemap
		SpannableString s = new SpannableString(it);
		// keyInfo是keyword的第一个字符
		String keyInfo = kw.substring(0, 1);
		// keyIndex是keyword中字符的数量
		int keyIndex = kw.length();
		// 当该索引存在时
		while(!"".equals(copystr) && copystr.indexOf(keyInfo) != -1){

			// 当Text中出现第一个字符与keyword中的相等时 匹配索引 如果没有==0

			if (copystr.indexOf(keyInfo) != 0) {
				// 计算出从0 到第一个字符出现的索引之间的长度
				int indexLen = copystr.indexOf(keyInfo);
				// 截取掉这一部分
				copystr = copystr.substring(copystr.indexOf(keyInfo),
						copystr.length());

				bignum += indexLen;
			}

			// 处理当indexof==0的情况，只有以该字母开头
			if ((copystr.indexOf(keyInfo) + keyIndex) > copystr.length()) {
				// Fewer characters remain than the keyword has, so no further match is possible
				// and emptying copystr ends the loop.
				copystr="";
			}	
				// 比较当截取到match.lenght字段的时候和keyword的值时候的长度
				else if (copystr.substring(copystr.indexOf(keyInfo),
						copystr.indexOf(keyInfo)
								+ keyIndex).equals(kw)) {
					// 如果相等时 测填充符
					s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_333333)),
							bignum, bignum + keyIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// 截取出其后面的长度 string是新的string
					String string = copystr.substring(keyIndex,
							copystr.length());

					// 将已检索完的长度累加到bignum中
					bignum += (copystr.indexOf(keyInfo)) +keyIndex;
					copystr = string;

				} else {

					// 当前位置不匹配，去掉首字符
					copystr = copystr.substring(1,
							copystr.length());

					// 将被检索过的部分加入至bignum之中
					bignum ++;

				}
		}
	
		
		return s;
	}
	
	class Holder {
		TextView name;
		LinearLayout letter;
		public TextView letterText;	
	}

}
