/*
 * Lists city names from a bundled SQLite database so the user can pick one and return it to the
 * caller. initView opens the database file under DBManager.DB_PATH and starts read(). read()
 * builds the rows on a background thread through getlist, getSortFromPin and getCityNames, then
 * signals handler, which fills the ListView and wires the letter index on the main thread.
 * Scrolling feeds the top visible row's letter to the SelectLetterView, and a row click returns
 * addressId and addressName with result code 200. The database handle stays open for the
 * activity's life and is closed in onDestroy.
 */
package com.oblania.advertShareApp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.MeberlistAdapter;
import com.oblania.advertShareApp.bean.CityData;
import com.oblania.advertShareApp.bean.CityModel;
import com.oblania.advertShareApp.db.DBManager;
import com.oblania.advertShareApp.view.LoadDialog;
import com.oblania.advertShareApp.view.SelectLetterView;
import com.oblania.advertShareApp.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 城市
 */
public class CityChooseActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout back, headRight ;
	private TextView title;
	private String ltName = "";
	private LayoutInflater mInflater;
	private ListView listView;
	private TextView nowletter;
	private SelectLetterView letterView;
	/**
	 * Index of the first visible row, refreshed on every scroll callback.
	 */
	private int firstItemIndex;
	/**
	 * Rows shown in the list: entries from getSortListFrome first, then the city rows. It is
	 * assigned on the worker thread in read() and read by handler and scrollitem.
	 */
	private List<CityData> list;
	private GridView gridView;
	/**
	 * Opened in initView and closed in onDestroy; getCityNames runs its query on this handle.
	 */
	private SQLiteDatabase database;
	private WindowManager mWindowManager;
	private SideBar indexBar;
	private TextView mDialogText;
	private String tag = "";
	private ArrayList<CityModel> cityList;
	/**
	 * City rows in NameSort order; the click listener set in initView indexes this list by row
	 * position.
	 */
	private ArrayList<CityData> newCityList;
	private TextView nowSite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_choose_activity);
		initStat();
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
		// The extras are optional, and without them ltName and tag keep their empty defaults. If
		// the bundle exists but lacks a key, Bundle.getString returns null for that field.
		Bundle obj = getIntent().getExtras();
		if(obj != null)
		{
			ltName = obj.getString("locationName");
			tag = obj.getString("Tag");
		}
		back = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout)findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		title.setText("城市选择");
		back.setOnClickListener(this);
		nowletter = (TextView) findViewById(R.id.nowletter);
		letterView = (SelectLetterView) findViewById(R.id.letter);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisiableItem,
					int visibleItemCount, int totalItemCount) {
				// The letter indicator follows the top visible row through scrollitem.
				firstItemIndex = firstVisiableItem;
				scrollitem(firstItemIndex);
			}
		});
		
		// DBManager's open and close run first, and only then is the file under DB_PATH opened
		// directly; getCityNames queries this second handle.
		DBManager dbManager = new DBManager(this);
		dbManager.openDateBase();
		dbManager.closeDatabase();

		String path = DBManager.DB_PATH + "/" + "china_city_db.db";
		database = SQLiteDatabase.openOrCreateDatabase(path, null);
		// The dialog is dismissed only in handler, after read() has loaded the rows.
		LoadDialog.show(context, getResources().getString(R.string.loading));
		read();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				// Returns result code 200 with the selected row's Id and Title; position is looked
				// up in newCityList, not in list.
				intent.putExtra("addressId",newCityList.get(position).Id);
				intent.putExtra("addressName",newCityList.get(position).Title);
				CityChooseActivity.this.setResult(200,intent);
				CityChooseActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			LoadDialog.dismiss(context);
			letterView.setList(list);
			letterView.setPuListView(listView);
			letterView.setNowTextView(nowletter);
			MeberlistAdapter adapter = new MeberlistAdapter(
					CityChooseActivity.this, list);
			listView.setAdapter(adapter);
			if (null != list && list.size() > 0)
				letterView.setNoStr(list.get(0).letter);
		}	
	};

	/**
	 * 
	 * @Title:
	 * @Description: 读取列表数据
	 * @param
	 * @return
	 */
	private void read() {
		// Loading runs off the main thread. If getlist throws, the trace is printed and no message
		// is sent, so handler never runs and the loading dialog stays open.
		new Thread(new Runnable() {
			public void run() {
				try {
					list = getlist();
					handler.sendEmptyMessage(0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 
	 * @Title:
	 * @Description: 合并城市列表
	 * @param
	 * @return
	 */
	private List<CityData> getlist() throws Exception {
		// Builds the displayed list by concatenation: every entry from getSortListFrome, filed
		// under "#", comes before the database rows, which keep their NameSort order.
		List<CityData> mylist = new ArrayList<CityData>();

		List<CityData> otherlist = new ArrayList<CityData>();
		
		final List<String> pylist = new ArrayList<String>();

		List<CityData> cityRows = getSortFromPin();

		otherlist = getSortListFrome(otherlist);

		mylist.clear();
		for (int i = 0; i < otherlist.size(); i++) {
			mylist.add(otherlist.get(i));
		}
		for (int i = 0; i < cityRows.size(); i++) {
			mylist.add(cityRows.get(i));
		}
		return mylist;

	}

	public boolean isChinese(char c) {
		// True for characters in the Unicode CJK ideograph range 0x4E00 to 0x9FA5 and also for
		// ASCII letters, so 'B' passes as well as '京'.
		return c >= 0x4E00 && c <= 0x9FA5 || c >= 'A' && c <= 'Z' || c >='a' && c <='z';
	}

	public void onRefresh() {
		// Reloads through read(), which replaces list on the worker thread and rebuilds the
		// adapter in handler.
		read();
	}


	/**
	 * 
	 * TAG:城市列表
	 * 
	 * @param
	 * @return List<CityData>
	 */
	private List<CityData> getSortFromPin() {
		// Rebuilds cityList and newCityList from the database on each call; each CityData takes
		// its Title from CityName and its letter from NameSort.
		cityList = getCityNames();
		newCityList = new ArrayList<CityData>();
		for (int i = 0; i < cityList.size(); i++) {
			CityData cityData = new CityData();
			cityData.Title = cityList.get(i).CityName;
			cityData.letter = cityList.get(i).NameSort;
			newCityList.add(cityData);
		}
		return newCityList;
	}

	private String strTOup(String name) {
		// Uppercases only the first character, so "shanghai" gives "S"; an empty name throws
		// StringIndexOutOfBoundsException.
		return (name.charAt(0) + "").toUpperCase();
	}

	/**
	 * 
	 * TAG:按名称排序并归入#
	 * 
	 * @param
	 * @return List<CityData>
	 */
	private List<CityData> getSortListFrome(List<CityData> fromelist) {

		// Sorts in place by Title with String.compareTo, which orders by UTF-16 code units rather
		// than by pinyin; the same list object is then relabelled and returned.
		Collections.sort(fromelist, new Comparator<CityData>() {
			@Override
			public int compare(CityData com1, CityData com2) {
				return com1.Title.compareTo(com2.Title);
			}
		});

		for (int i = 0; i < fromelist.size(); i++) {
			// Every entry is filed under "#" whatever its title.
			fromelist.get(i).letter = "#";
		}

		return fromelist;
	}

	// 将字符串中的中文转化为拼音,其他字符不变
	public static String getPinYin(String inputString)
			throws BadHanyuPinyinOutputFormatCombination {
		String output = "";
		char[] input = inputString.toCharArray();

		for (int i = 0; i < input.length; i++) {
			String[] temp = PinyinHelper.toHanyuPinyinStringArray(
					input[i], getDefaultOutputFormat());
			if (temp != null) {
				output += temp[0];
			} else {
				output += input[i];
			}
		}
		return output + "-" + inputString;
	}

	public static HanyuPinyinOutputFormat getDefaultOutputFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Lowercase, no tone marks, and ü written as "u:", so 绿 becomes "lu:".
		format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);

		return format;
	}

	/**
	 * 
	 * TAG:滑动
	 * 
	 * @param
	 * @return void
	 */
	public void scrollitem(int item) {
		// Does nothing while letterView.isFlag() is true. Otherwise the indicator shows the letter
		// of row item, which must be a valid index into list.
		if (null != letterView) {
			if (null != list && list.size() > 0) {
			if (letterView.isFlag() == false) {
					letterView.setNoStr(list.get(item).letter);
				}
			}
		}
	}

	/**
	 * 
	 * @Title:
	 * @Description: 默认项值
	 * @param
	 * @return
	 */
	private void setListDataShow(List<String> pinlist,
								 final List<CityData> IdList) {
        // Called for its side effect of reloading newCityList from the database; the return value
        // is ignored.
        getSortFromPin();
		List<CityData> matchedList = new ArrayList<CityData>();

		// Pairs every city with every IdList entry of the same Title, taking the Id from IdList.
		// The output follows database order, and a Title listed twice in IdList yields two rows.
		for (int i = 0; i < newCityList.size(); i++) {
			for (int j = 0; j < IdList.size(); j++) {
				if (newCityList.get(i).Title.equals(IdList.get(j).Title)) {
					System.out.println("ID顺序为" + IdList.get(j).Id);
					CityData cityData = new CityData();
					cityData.Title = newCityList.get(i).Title;
					cityData.Id = IdList.get(j).Id;
					matchedList.add(cityData);
				}
			}
		}

		// This replaces the listener set in initView, so from then on clicks index matchedList.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("点击的位置=="+ matchedList.get(position).Id+"==="+matchedList.get(position).Id);
				// Tags "1" and "2" both return RESULT_OK with the row's Id and Title. Any other
				// tag, including the empty default, finishes with no result set.
				if(tag.equals("1")) {
					Bundle obj = new Bundle();
					obj.putString("addressId",matchedList.get(position).Id);
					obj.putString("addressName",matchedList.get(position).Title);
					Intent intent = new Intent();
					intent.putExtras(obj);
					setResult(RESULT_OK,intent);
				}else if(tag.equals("2")){
					Bundle obj = new Bundle();
					obj.putString("addressId",matchedList.get(position).Id);
					obj.putString("addressName",matchedList.get(position).Title);
					Intent intent = new Intent();
					intent.putExtras(obj);
					setResult(RESULT_OK,intent);
				}
				CityChooseActivity.this.finish();
			}
		});
	}

	private ArrayList<CityModel> getCityNames() {
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		// Rows come back already ordered by NameSort, and each one is copied into a CityModel
		// before the cursor is closed.
		Cursor cursor = database.rawQuery("SELECT * FROM T_City ORDER BY NameSort", null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityModel citymodel = new CityModel();
			citymodel.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
			citymodel.NameSort = cursor.getString(cursor.getColumnIndex("NameSort"));
			names.add(citymodel);
		}
		cursor.close();
		
		for(CityModel model :names){
			System.out.println("城市名："+model.CityName+"首字母："+model.NameSort);
		}
		
		return names;
	}
}
