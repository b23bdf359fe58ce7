/*
 * Base activity that gives subclasses shared screen helpers: header view lookup, a translucent
 * status bar with a spacer, dp and sp conversion, a photo-source dialog, a one-shot AMap location
 * fix, and a popup date and time picker. onCreate must run first, because it fills context,
 * mInflater, screenSize and userBean, which the helpers read. init and initStat look up views, so
 * they only work after the subclass has set its layout. initTimePopWindow calls initTimeSet, which
 * binds the five picker fields; the confirm handler then reads them and writes choosedStartTime or
 * choosedEndTime, startTimeStr or endTimeStr, and the bound TextView, and then notifies
 * endTimeClickCallback. onDestroy cancels network calls tagged with this activity and releases the
 * location client.
 */
package com.oblania.advertShareApp.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.app.ExitApplication;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.ScreenSize;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.impl.MyLocationListener;
import com.oblania.advertShareApp.util.CallServer;
import com.oblania.advertShareApp.util.NetworkCheckUtil;
import com.oblania.advertShareApp.util.ScreenSizeUtil;
import com.oblania.advertShareApp.util.SdCardUtil;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.TimeRender;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;
import com.oblania.advertShareApp.view.NumberPicker;
import com.oblania.advertShareApp.view.ScoreDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses inherit its public fields as shared state; the picker fields and time strings stay
 * null or at their defaults until a time popup has been opened.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Set to this in onCreate; dp2px, sp2px, netError and showDialogs read it, so calling them
     * before super.onCreate would fail.
     */
    public Context context;

    public LayoutInflater mInflater;
    private View headStat;

    public LinearLayout headLeft;
    public ImageView headLeftText;
    public TextView headTitle;
    public LinearLayout headRight;
    public TextView headRightText;
    public ImageView headRightImg;
    /**
     * Request codes passed to startActivityForResult, so results from the album picker and the
     * camera come back carrying these values as requestCode.
     */
    public static final int GALLEY = 1002;
    public static final int CAMERA = 1001;
    /**
     * Set only when the camera button is tapped: the file is IMG_FILE_PATH plus imageName, and
     * imageName is a timestamp in yyyyMMdd_HHmmss form with no extension.
     */
    public Uri cameraUri;
    public String imageName = "";

    public UserBean userBean;
    public ScreenSize screenSize;
    // 定位相关
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MyLocationListener myLocationListener;

    //popview的属性
    private PopupWindow popupWindow;

    public NumberPicker yPicker;
    public NumberPicker mPicker;
    public NumberPicker dPicker;
    public NumberPicker hPicker;//小时
    public NumberPicker fPicker;//分钟
    /**
     * Added to every year read from yPicker and subtracted when startDate and endDate are set; at
     * 0, picker values are used directly as calendar years.
     */
    public int START_YEAR = 0;
    /**
     * Both are set to today's year, month and day each time initTimeSet runs; setCurrentItem takes
     * a MyDate like these.
     */
    public MyDate startDate = null;
    public MyDate endDate = null;
    private List<String> list_big;
    private List<String> list_little;
    public EndTimeClickCallback endTimeClickCallback;
    /**
     * Holds the time string from TimeRender at construction and is replaced when the user confirms
     * a start date; the end-time branch parses it as yyyy-MM-dd.
     */
    public String choosedStartTime = TimeRender.getFullDateStr1();
    public String choosedEndTime = TimeRender.getFullDateStr1();
    /**
     * These stay empty until the user confirms a pick; endTimeStr changes only when the chosen end
     * is later than the start.
     */
    public String startTimeStr = "";
    public String endTimeStr = "";
    public long startTime;
    public long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lines below, because they and every later helper use context.
        context = this;
        this.mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Screen size and user data are read once here and are not refreshed for the life of the
        // activity.
        screenSize = ScreenSizeUtil.getScreenSize(context);
        userBean = UserInfoUtil.getUserBean(context);
    }

    /**
     * 初始化
     */
    public void init() {
        // Registers this activity with the application-wide list before the header views are
        // looked up; any header id missing from the layout leaves its field null.
        ExitApplication.getInstance().addActivity(this);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headLeftText = (ImageView) findViewById(R.id.head_left_text);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightImg = (ImageView) findViewById(R.id.head_right_img);
    }

    /**
     * 初始化 setImmerseLayout
     */
    public void initStat() {
        setImmerseLayout();
        // From KitKat on, the status bar is translucent and content draws under it, so the spacer
        // view is set to the status bar's height to push the header below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            headStat = findViewById(R.id.head_stat_view);
            // This cast needs head_stat_view's parent to be a LinearLayout; initStat1 is the same
            // for a RelativeLayout parent, and using the wrong one throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headStat.getLayoutParams();
            params.height = getStatusBarHeight();
            headStat.setLayoutParams(params);
        }
    }

    public void initStat1() {
        setImmerseLayout();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            headStat = findViewById(R.id.head_stat_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headStat.getLayoutParams();
            params.height = getStatusBarHeight();
            headStat.setLayoutParams(params);
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; if it isn't found the id is 0 and the method
        // returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Chooses the message from connectivity: no connection shows the network error text, and a
     * live connection means the request reached the server, so the data error text is shown.
     */
    public void netError() {
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /****
     * 获取控件高度
     */
    public int getViewHeight(View view) {
        // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST on both axes lets
        // the view measure to its wrapped content; this gives a height before the view has been
        // laid out.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                View.MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight(); // 控件的高度
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dp2px(int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds to nearest for non-negative input: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public int sp2px(int sp) {
        // scaledDensity also includes the user's font-size setting, so the same sp value gives
        // more pixels when text is enlarged.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 选择图片
     */
    public void showDialogs() {


        // The dialog is shown before the SD card check; when no card is found only a toast
        // appears, and the dialog's buttons get no listeners.
        final ScoreDialog dialog = new ScoreDialog(context,
                R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
        } else {
            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    // The directory is created first so the camera app has somewhere to write the
                    // file named by EXTRA_OUTPUT.
                    File myCaptureFile = new File(Configs.IMG_FILE_PATH);
                    if (!myCaptureFile.exists()) {
                        myCaptureFile.mkdirs();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                    long curTime = System.currentTimeMillis();
                    // The name has one-second resolution, so two captures within the same second
                    // get the same path.
                    imageName = formatter.format(new Date(curTime));
                    // With EXTRA_OUTPUT set, the camera writes the full image to this file, and
                    // cameraUri keeps the location for handling the CAMERA result.
                    cameraUri = Uri.fromFile(new File(Configs.IMG_FILE_PATH + imageName));

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            cameraUri);
                    startActivityForResult(intent, CAMERA);
                }
            });
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                    Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                    picIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(picIntent, GALLEY);
                }
            });
            dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Window dialogWindow = dialog.getWindow();
            // The window animation is applied after show() and uses the same style the dialog was
            // built with.
            dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 设置窗口弹出动画
        }
    }

    //初始化定位
    public void initLocation() {
        // The null guard means the client is built and started only on the first call; later calls
        // do nothing, so with setOnceLocation(true) each activity gets at most one fix.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(locationListener);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationOption.setOnceLocation(true);
            // 获取地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Results arrive asynchronously in locationListener, which forwards them to whatever
            // myLocationListener is set at that moment.
            mlocationClient.startLocation();
        }

    }

    //定位监听
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // In the AMap SDK, error code 0 means success; a null location or any other code goes
            // to the failure branch.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                //定位成功回调信息，设置相关消息
                SysPrintUtil.pt("定位成功", amapLocation.getLatitude() + "," + amapLocation.getLongitude());
                LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (myLocationListener != null) {
                    myLocationListener.getLocationSuccess(amapLocation);
                }
            } else {
                // The failure callback may receive null, because this branch also covers a null
                // amapLocation.
                if (myLocationListener != null) {
                    myLocationListener.getLocationFail(amapLocation);
                }
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                if (amapLocation != null) {
                    String err_msg = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                    Log.e("AmapErr", err_msg);
                }
            }
        }
    };

    /**
     * Can be set before or after initLocation, because the callback reads the field when a fix
     * arrives; if it is still null, a failure is only logged.
     */
    public void setMyLocationListener(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
    }


    /**
     * 取消网络请求
     */
    @Override
    protected void onDestroy() {
        // Cancels pending requests that CallServer tagged with this activity, then stops the
        // location client, and only then calls super.onDestroy.
        CallServer.getInstance().cancelBySign(this);
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 显示时间选择器
     */
    public void initTimePopWindow(View v, final TextView timeView, final int type, final int type1) {
        //弹出pop

        View viewPop = LayoutInflater.from(context).inflate(R.layout.pop_time_view, null);

        // type1 is passed on as initTimeSet's type, so it decides whether the pop_time_view_linear
        // block is visible and which minute scale fPicker uses.
        initTimeSet(viewPop, type1, 1);
        TextView sureBtn = (TextView) viewPop.findViewById(R.id.sure_time_btn);
        // The content fills the screen and is focusable, so the popup takes all input until it is
        // dismissed.
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(viewPop);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        viewPop.setFocusable(true);
        viewPop.setFocusableInTouchMode(true);
        // A tap on the popup's root view dismisses it without changing any chosen time.
        viewPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 records a date only. Picker values are joined with '-' and no zero
                // padding, so month 5 and day 3 come out as year-5-3.
                if (type == 1) {
                    int fTime = Integer.valueOf(fPicker.getValue());
                    String fStr = "";
                    if (fTime != 0) {
                        if (fTime > 0 && fTime < 10) {
                            fStr = fTime + "0";
                        } else {
                            fStr = fTime + "";
                        }
                    }

                    choosedStartTime = yPicker.getValue() + "-" + mPicker.getValue() + "-" + dPicker.getValue();
                    SysPrintUtil.pt("获取的开始时间为", choosedStartTime);
                    // The start date is stored and callback 1 fires on every confirm, with no
                    // check against the current end time.
                    startTimeStr = choosedStartTime;
                    timeView.setText(choosedStartTime);
                    if (endTimeClickCallback != null) {
                        endTimeClickCallback.getEndTimeClick(1);
                    }
                } else if (type == 2) {
                    // The end string is built from the picker values without zero padding. With the
                    // six-step minute list, fPicker.getValue() is the index 0..5, so the minute
                    // shown is ten times it.
                    choosedEndTime = yPicker.getValue() + "-" + mPicker.getValue() + "-" + dPicker.getValue()
                            + " " + hPicker.getValue() + ":" + (type1 == 2 ? fPicker.getValue() * 10 : fPicker.getValue());
                    // The start string holds the date only and the end string a 24-hour time. If
                    // either parse fails, only the message is printed, and that calendar keeps the
                    // current time from getInstance. The comparison below still runs either way.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();
                    try {
                        c1.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(choosedStartTime));
                        c2.setTime(df.parse(choosedEndTime));
                    } catch (ParseException e) {
                        System.out.println("格式不正确");
                    }
                    // The start is parsed as midnight of its date, so an end on the same day is
                    // accepted only if it is after 00:00; a result of 0 or more stores nothing,
                    // leaves the view unchanged and skips the callback.
                    int result = c1.compareTo(c2);
                    if (result < 0) {
                        endTimeStr = choosedEndTime;
                        timeView.setText(choosedEndTime);
                        if (endTimeClickCallback != null) {
                            endTimeClickCallback.getEndTimeClick(2);
                        }
                    }
                }
                // The popup closes after every confirm, even when the end time was rejected.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    /**
     * 初始化时间选择器
     */
    public void initTimeSet(View view, final int type, int type1) {
        // All picker defaults come from the current local time when the popup is built.
        Calendar calendar = Calendar.getInstance();
        int syear = calendar.get(Calendar.YEAR);
        int smonth = (calendar.get(Calendar.MONTH) + 1);
        int sday = calendar.get(Calendar.DAY_OF_MONTH);
        int shour = calendar.get(Calendar.HOUR_OF_DAY);
        int sminus = calendar.get(Calendar.MINUTE);

        startDate = new MyDate();
        endDate = new MyDate();
        // Only year, month and day are filled in; the hour and minute of both MyDate objects stay
        // 0.
        startDate.setDate(syear - START_YEAR, smonth, sday);
        endDate.setDate(syear - START_YEAR, smonth, sday);

        // Month lists are kept as strings, so every lookup below converts the picker's int with
        // String.valueOf before calling contains.
        String born_month_big[] = {"1", "3", "5", "7", "8", "10", "12"};
        String born_month_little[] = {"4", "6", "9", "11"};
        list_big = Arrays.asList(born_month_big);
        list_little = Arrays.asList(born_month_little);

        yPicker = (NumberPicker) view.findViewById(R.id.np1);
        mPicker = (NumberPicker) view.findViewById(R.id.np2);
        dPicker = (NumberPicker) view.findViewById(R.id.np3);
        hPicker = (NumberPicker) view.findViewById(R.id.np4);
        fPicker = (NumberPicker) view.findViewById(R.id.np5);

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.pop_time_view_linear);
        // Type 1 hides the pop_time_view_linear block; any other type shows it.
        if (type == 1) {
            linear.setVisibility(View.GONE);
        } else {
            linear.setVisibility(View.VISIBLE);
        }

        //年
        yPicker.setFormatter(formatter);
        // Years range from 1970 to 2999 and start at the current year.
        yPicker.setMaxValue(2999);
        yPicker.setMinValue(1970);
        yPicker.setFocusable(true);
        yPicker.setFocusableInTouchMode(true);
        yPicker.setValue(syear);

        //月
        mPicker.setFormatter(formatter);
        mPicker.setMaxValue(12);
        mPicker.setMinValue(1);
        mPicker.setFocusable(true);
        mPicker.setFocusableInTouchMode(true);
        mPicker.setValue(smonth);

        //日
        dPicker.setFormatter(formatter);
        // The day range starts at 1 to 31 whatever the current month is; it is narrowed only when
        // a year or month change triggers a listener below.
        dPicker.setMaxValue(31);
        dPicker.setMinValue(1);
        dPicker.setFocusable(true);
        dPicker.setFocusableInTouchMode(true);
        dPicker.setValue(sday);

        //时
        hPicker.setFormatter(formatter);
        hPicker.setMaxValue(23);
        hPicker.setMinValue(0);
        hPicker.setFocusable(true);
        hPicker.setFocusableInTouchMode(true);
        hPicker.setValue(shour);

        // 结束时间的分钟只提供 00、10 … 50 六档
        if (type == 2) {
            // For type 2, the minute picker shows six labels, "00" to "50". Its value is the index
            // 0 to 5, so index 3 displays "30" and stands for 30 minutes.
            String fPickerData[] = new String[6];
            for (int i = 0; i < fPickerData.length; i++) {
                String number = Integer.toString(i * 10);
                if (number.length() < 2) {
                    number = "0" + number;
                }
                fPickerData[i] = number;
            }
            fPicker.setMaxValue(fPickerData.length - 1);
            fPicker.setDisplayedValues(fPickerData);
        } else {
            // Any other type uses raw minutes from 0 to 59.
            fPicker.setMaxValue(59);
        }
        fPicker.setFormatter(formatter);
        fPicker.setMinValue(0);
        fPicker.setFocusable(true);
        fPicker.setFocusableInTouchMode(true);
        // For type 2 the start index is the current minute divided by 10, rounded down: minute 47
        // gives index 4, shown as "40".
        fPicker.setValue(type == 2 ? sminus / 10 : sminus);

        yPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                int year_num = newVal + START_YEAR;

                // Day limits by month: months in list_big get 31 days, those in list_little get
                // 30, and February follows the Gregorian leap rule, so 2000 allows 29 days and
                // 1900 allows 28.
                if (list_big.contains(String.valueOf(mPicker.getValue()))) {
                    dPicker.setMaxValue(31);
                    dPicker.setMinValue(1);
                } else if (list_little.contains(String.valueOf(mPicker
                        .getValue()))) {
                    dPicker.setMaxValue(30);
                    dPicker.setMinValue(1);
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || (year_num % 400 == 0)) {
                        dPicker.setMaxValue(29);
                        dPicker.setMinValue(1);
                    } else {
                        dPicker.setMaxValue(28);
                        dPicker.setMinValue(1);
                        // When February shrinks the range to 28 days, a current day of exactly 28
                        // is reset to 1.
                        if (Integer.valueOf(dPicker.getValue()) == 28) {
                            dPicker.setValue(1);
                        }
                    }
                }
            }
        });
        // Uses the new month and the current year; unlike the year listener, it never resets the
        // day value.
        mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int month_num = newVal;
                if (list_big.contains(String.valueOf(month_num))) {
                    dPicker.setMaxValue(31);
                    dPicker.setMinValue(1);
                } else if (list_little.contains(String.valueOf(month_num))) {
                    dPicker.setMaxValue(30);
                    dPicker.setMinValue(1);
                } else {
                    if ((((Integer.valueOf(yPicker.getValue())
                            + START_YEAR) % 4 == 0) && ((Integer
                            .valueOf(yPicker.getValue()) + START_YEAR) % 100 != 0))
                            || ((Integer.valueOf(yPicker.getValue())
                            + START_YEAR) % 400 == 0)) {
                        dPicker.setMaxValue(29);
                        dPicker.setMinValue(1);
                    } else {
                        dPicker.setMaxValue(28);
                        dPicker.setMinValue(1);
                    }
                }
            }
        });
    }

    /**
     * 设置时间
     */
    public void setCurrentItem(MyDate date) {
        // Needs initTimeSet to have run first, since it uses list_big and the pickers. The first
        // pass uses date.year with the picker's current month; the second pass uses date.month
        // with the picker's year and sets the final day range before the three values are applied.
        int year_num = date.year;
        if (list_big.contains(String.valueOf(mPicker.getValue()))) {
            dPicker.setMaxValue(31);
            dPicker.setMinValue(1);
        } else if (list_little.contains(String.valueOf(mPicker.getValue()))) {
            dPicker.setMaxValue(30);
            dPicker.setMinValue(1);
        } else {
            if ((year_num % 4 == 0 && year_num % 100 != 0)
                    || (year_num % 400 == 0)) {
                dPicker.setMaxValue(29);
                dPicker.setMinValue(1);
            } else {
                dPicker.setMaxValue(28);
                dPicker.setMinValue(1);
                if (Integer.valueOf(dPicker.getValue()) == 28) {
                    dPicker.setValue(1);
                }
            }
        }
        int month_num = date.month;

        if (list_big.contains(String.valueOf(month_num))) {
            dPicker.setMaxValue(31);
            dPicker.setMinValue(1);
        } else if (list_little.contains(String.valueOf(month_num))) {
            dPicker.setMaxValue(30);
            dPicker.setMinValue(1);
        } else {
            if ((((Integer.valueOf(yPicker.getValue()).intValue() + START_YEAR) % 4 == 0) && ((Integer
                    .valueOf(yPicker.getValue()).intValue() + START_YEAR) % 100 != 0))
                    || ((Integer.valueOf(yPicker.getValue()).intValue() + START_YEAR) % 400 == 0)) {
                dPicker.setMaxValue(29);
                dPicker.setMinValue(1);
            } else {
                dPicker.setMaxValue(28);
                dPicker.setMinValue(1);
            }
        }


        yPicker.setValue(date.year);
        mPicker.setValue(date.month);
        dPicker.setValue(date.day);
    }

    /**
     * Pads values below 10 with a leading zero, so 7 is shown as "07"; the pickers here never go
     * below 0.
     */
    private NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        }
    };
    /**
     * Plain holder for picker dates; it is an inner class, so each instance belongs to an activity
     * instance.
     */
    class MyDate {
        int year;
        int month;
        int day;
        int hour;
        int minute;

        public void setDate(int y, int m, int d) {
            this.year = y;
            this.month = m;
            this.day = d;
        }

        public void setDate(int y, int m, int d, int h, int min) {
            this.year = y;
            this.month = m;
            this.day = d;
            this.hour = h;
            this.minute = min;
        }
    }

    /**
     * Returns true only if the path exists; any exception, such as the NullPointerException from
     * new File(null), gives false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public static void delFile(File file) {
        // Deletes depth-first, because File.delete fails on a directory that still has entries. A
        // path that doesn't exist matches neither branch and is left alone. Results of delete are
        // ignored, so failures are silent.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null on an I/O error; in that case, as with an empty directory,
            // only the directory itself is deleted.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delFile(childFiles[i]);
            }
            file.delete();
        }
    }
    /**
     * The callback receives 1 after a start date is confirmed and 2 after an end time later than
     * the start is stored.
     */
    public void setEndTimeClickCallback(EndTimeClickCallback endTimeClickCallback) {
        this.endTimeClickCallback = endTimeClickCallback;
    }

    /**
     * Implemented by callers of initTimePopWindow so they can react once a confirmed time has been
     * written to its field and TextView.
     */
    public interface EndTimeClickCallback {
        void getEndTimeClick(int type);
    }
}
