/*
 * Lets the user choose either single future days on a KCalendar or whole months of the current and
 * next year, then returns the choice to the caller. The head-right button switches between the day
 * panel and the month panel, and isChooseDay records which one the confirm button reads. Day picks
 * collect in dayList as cells are tapped and untapped. Month picks are read back from the isClick
 * flags of the MonthSelectBean children held by MonthListAdapter. Either way the result is code
 * 200 with extras "type" ("2" for days, "1" for months) and "dayText", a comma-joined list.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.MonthListAdapter;
import com.oblania.advertShareApp.bean.MonthSelectBean;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.TimeRender;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.KCalendar;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {

    private KCalendar calendar;                            //自定义日历
    private String date = "";                              //选择的日期
    /**
     * Holds the calendar's date strings for tapped future days, in tap order; tapping a chosen day
     * again removes it.
     */
    private List<String> dayList = new ArrayList<String>();     //选择时间的拼接

    private LinearLayout dayLinear,monthLinear;
    private ListView listView;
    private MonthListAdapter adapter;

    /**
     * Starts true, so the confirm button reads dayList until the mode button is first pressed.
     */
    private boolean isChooseDay = true;                     //是否是点击"选择月"  true代表日历时间  ,false代表月时间
    private TextView sureText;

    /**
     * Twelve month labels; the label at index i becomes the month with pos i + 1.
     */
    private String[] months = {"一月","二月","三月","四月","五月",
            "六月","七月","八月","九月","十月","十一月","十二月"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_time_activity);

        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.rl));
        dayLinear = (LinearLayout) findViewById(R.id.select_time_activity_day_linear);
        monthLinear = (LinearLayout) findViewById(R.id.select_time_activity_month_linear);
        calendar = (KCalendar) findViewById(R.id.select_time_activity_calendar);
        listView = (ListView) findViewById(R.id.select_time_activity_month_listView);
        adapter = new MonthListAdapter(context);
        listView.setAdapter(adapter);


        // 获取月份数据
        String[] dateParts = TimeRender.getFullDateStr().split("/");
       // The year is taken as the first "/"-separated field of the current date string; for a year
       // Y the groups built below are Y and Y + 1.
       int year = Integer.valueOf(dateParts[0]);
        List<MonthSelectBean> mList = new ArrayList<MonthSelectBean>();
        MonthSelectBean bean1 = new MonthSelectBean();
        bean1.year = year + "";
        bean1.monthList = new ArrayList<MonthSelectBean.MonthChildBean>();
        for (int i =0 ;i < months.length;i ++){
            MonthSelectBean.MonthChildBean monthChildBean = new MonthSelectBean.MonthChildBean();
            monthChildBean.pos = i + 1;
            monthChildBean.month = months[i];
            bean1.monthList.add(monthChildBean);
        }
        mList.add(bean1);

        // A second group for the following year, with the same twelve months.
        MonthSelectBean bean2 = new MonthSelectBean();
        bean2.year = (year + 1) + "";
        bean2.monthList = new ArrayList<MonthSelectBean.MonthChildBean>();
        for (int i =0 ;i < months.length;i ++){
            MonthSelectBean.MonthChildBean monthChildBean = new MonthSelectBean.MonthChildBean();
            monthChildBean.pos = i + 1;
            monthChildBean.month = months[i];
            bean2.monthList.add(monthChildBean);
        }
        mList.add(bean2);
        adapter.addList(mList, false);
        adapter.notifyDataSetChanged();

        sureText = (TextView) findViewById(R.id.select_time_activity_sure);

        headLeft.setOnClickListener(this);
        sureText.setOnClickListener(this);
        headRightText.setOnClickListener(this);

        final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.select_time_activity_month);
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
                + calendar.getCalendarMonth() + "月");

        // 日历选择监听
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            public void onCalendarClick(int row, int col, String dateFormat) {

                // The month is the text between the first and last "-" of dateFormat, so the
                // string is expected to be year-month-day.
                int month = Integer.parseInt(dateFormat.substring(
                        dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

                // A tapped cell from the previous month flips the calendar back instead of
                // selecting it, e.g. shown month 3 and tapped month 2 gives 1; the -11 case is
                // January showing a December cell, 1 - 12.
                if (calendar.getCalendarMonth() - month == 1//点击的是上个月的日期
                        || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();

                } else if (month - calendar.getCalendarMonth() == 1 //点击的是下个月的日期
                        || month - calendar.getCalendarMonth() == -11) {
                    calendar.nextMonth();

                } else {
                    date = dateFormat;//最后返回给全局 date
                    SysPrintUtil.pt("用户选择的时间为",date);
                    long pickedTime = TimeRender.getTime4(date);
                    long now = System.currentTimeMillis();
                    SysPrintUtil.pt("打印的时间差值为",pickedTime+" "+now);
                    // Only days whose parsed time is later than the current moment can be toggled;
                    // others get an error toast.
                    if (pickedTime > now) {
                        if(dayList.contains(date)){
                            dayList.remove(date);
                            // A background of 0 clears the highlight put on the cell when it was
                            // chosen.
                            calendar.setCalendarDaysBgDrawable(dateFormat,0);
                        }else{
                            dayList.add(date);
                            calendar.setCalendarDaysBgDrawable(dateFormat,R.drawable.time_oval_img);
                        }
                        SysPrintUtil.pt("时间拼接为",dayList.toString());
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.choose_time_error), Toast.LENGTH_SHORT);
                    }
                }

            }
        });

        RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.select_time_activity_last_month);

        popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                calendar.lastMonth();

            }
        });

        RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.select_time_activity_next_month);

        popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                calendar.nextMonth();

            }
        });

        // 监听所显示的月份
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

            // Called on every change of the shown month, including those from the arrow buttons
            // and from taps on neighbouring-month cells, so the label always matches.
            public void onCalendarDateChanged(int year, int month) {
                popupwindow_calendar_month.setText(year + "年" + month + "月");

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_text:
                // The button text names the mode the next press switches to, and the flag flips
                // after the panels are swapped.
                if(isChooseDay){
                    headRightText.setText("选日期");
                    dayLinear.setVisibility(View.GONE);
                    monthLinear.setVisibility(View.VISIBLE);
                }else{
                    headRightText.setText("选月份");
                    dayLinear.setVisibility(View.VISIBLE);
                    monthLinear.setVisibility(View.GONE);
                }
                isChooseDay = !isChooseDay;
                break;
            case R.id.select_time_activity_sure:
                if (isChooseDay) {
                    String s = "";
                    // The days are joined with a trailing comma that is then cut off, e.g. ["a",
                    // "b"] becomes "a,b," and then "a,b".
                    if (dayList != null && dayList.size() > 0) {
                        for (String s1 : dayList) {
                            s = s + s1 + ",";
                        }
                        SysPrintUtil.pt("选择的日期为", s);
                        s = s.substring(0, s.length() - 1);
                        Intent intent = new Intent();
                        intent.putExtra("type","2");
                        intent.putExtra("dayText",s);
                        // Result code 200 with type "2" marks a list of days.
                        setResult(200,intent);
                        finish();
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.choost_day_null), Toast.LENGTH_SHORT);
                    }
                } else {
                    // Walks every year group and each month flagged isClick, building "year-pos"
                    // without zero padding, e.g. March of year Y gives "Y-3".
                    List<MonthSelectBean> adapterList = adapter.getAll();
                    List<String> timeList = new ArrayList<String>();
                    if(adapterList != null && adapterList.size()>0){
                        for (int i =0 ;i <adapterList.size();i++){
                            MonthSelectBean bean = adapterList.get(i);
                            String year = bean.year;
                        List<MonthSelectBean.MonthChildBean> gridList =  bean.monthList;
                            if(gridList != null && gridList.size()>0){
                                for (int j =0 ;j <gridList.size();j++){
                                    MonthSelectBean.MonthChildBean bean2 = gridList.get(j);
                                    if(bean2.isClick){
                                       String s = year + "-" +bean2.pos;
                                        timeList.add(s);
                                    }
                                }
                            }
                        }
                    }
                    String s = "";
                    if (timeList != null && timeList.size() > 0) {
                        for (String s1 : timeList) {
                            s = s + s1 + ",";
                        }
                        SysPrintUtil.pt("选择的月份为", s);
                        s = s.substring(0, s.length() - 1);
                        Intent intent = new Intent();
                        // Type "1" marks a list of months, joined the same way as the days.
                        intent.putExtra("type","1");
                        intent.putExtra("dayText",s);
                        setResult(200,intent);
                        finish();
                    } else {
                        // Confirming with no month chosen shows the same toast as with no day
                        // chosen.
                        ToastUtil.showToast(context, getResources().getString(R.string.choost_day_null), Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }
}
