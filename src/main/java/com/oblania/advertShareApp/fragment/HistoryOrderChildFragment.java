/*
 * Shows one tab of a paged, pull-to-refresh order history list. onCreateView builds the view once
 * and calls lazyLoad. Refresh and load-more both call getConsultationData, which asks JsonUtils
 * for one page of orders under Configs.GETORDERDATA and gives it the fragment's MyHandler. The
 * reply comes back through handlerListener. The fields page and isLoad are shared across this
 * round trip: the callbacks set them before each request, and the handler reads them to decide how
 * to update the adapter and whether to roll back the page counter.
 */
package com.oblania.advertShareApp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.HistoryOrderChildListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.OrderBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 *历史
 *
 */
public class HistoryOrderChildFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    private static final String ARG_POSITION = "position";
    private static final String TERID_POSITION = "terId";
    private static final String TAG = OrderChildFragment.class.getSimpleName();
    private View view;
    private Context context;
    private int position = 0;// 位置
    private String sectionId = "";// 栏目ID
    private LinearLayout progressLinear;// 加载进度框
    private XListView listView;// 上层公共用的列表
    private List<OrderBean> resultList;// 上层共公用的获取列表
    private HistoryOrderChildListAdapter adapter;// 上层公共列表适配器
    private MyHandler handler;
    private boolean mHasLoadedOnce = false;// 数据是否已加载过
    private boolean isLoad = false;// 是否是上拉加载更多
    private int page = 1;
    private String rows = "10";
    private String type = "";
    private String IDNum = "";

    private boolean isPrepared;

    /**
     * 工厂返回页面
     */
    public static HistoryOrderChildFragment newInstance(int position, String sectionId) {
        // The tab index and section id are kept in the arguments Bundle so they survive recreation
        // of the fragment. The position later picks the request status and the adapter mode.
        HistoryOrderChildFragment cFragment = new HistoryOrderChildFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(TERID_POSITION, sectionId);
        cFragment.setArguments(b);
        return cFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The inflated view is cached in the field, so inflating, reading the arguments and the
        // first load happen only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.order_child_fragment, null);
            position = getArguments().getInt(ARG_POSITION);
            sectionId = getArguments().getString(TERID_POSITION);
            initView(view);
            isPrepared = true;

            lazyLoad();
        }
        // A reused view can still be attached to the container from an earlier onCreateView, and
        // Android will not add a View that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    private void initView(View view) {
        // 加载进度
        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        progressLinear.setVisibility(View.VISIBLE);

        //上层公用的列表
        listView = (XListView) view.findViewById(R.id.devote_child_fragment_listView);
        // Load-more stays off until a full page arrives, while pull-to-refresh works from the
        // start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        SysPrintUtil.pt("位置数据为", "" + position);

        // 适配器里把数据類型传递进去，以免重复类
        adapter = new HistoryOrderChildListAdapter(context, position);
        listView.setAdapter(adapter);
        handler = new MyHandler(HistoryOrderChildFragment.this);
        handler.setOnHandlerListener(handlerListener);
    }

    /**
     * 填充各控件的数据
     */
    @Override
    protected void lazyLoad() {
        // onCreateView calls this before the tab may be visible, so both flags must hold before
        // anything is fetched.
        if (isPrepared && isVisible) {
            if (!mHasLoadedOnce) {//如果数据还没加载过
                getConsultationData();
            }
        }
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // With isLoad false, the handler does not undo the page counter and sends empty results to
        // the adapter instead of only showing a toast.
        isLoad = false; //刷新，不是加载更多
        page = 1;
        getConsultationData();
    }

    @Override
    public void onLoadMore() {// 是加载更多
        isLoad = true;
        // The page is advanced before the request, and the handler steps it back if the reply is
        // not "201". For example, page 2 becomes 3, the request fails, the page returns to 2, and
        // the next pull asks for 3 again.
        page++;
        getConsultationData();
    }

    /**
     * 获取数据
     */
    private void getConsultationData() {
        // Tab 0 asks for status "5" and every other tab asks for "6"; the page, the row count and
        // the what-code are otherwise the same.
        if (position == 0){
            JsonUtils.getOrderData(context, userBean.token, "5", page, rows, Configs.GETORDERDATA, handler);
        }else {
            JsonUtils.getOrderData(context, userBean.token, "6", page, rows, Configs.GETORDERDATA, handler);
        }
    }

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Whatever the reply, the progress view and both pull indicators are stopped first, so
            // the list never stays spinning.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();// 结束刷新响应状态
            listView.stopLoadMore();// 结束加载响应状态
            // msg.obj carries the list at index 0, the server code string at 1 and the server
            // message at 2.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];// 服务器返回码
            // A failed load-more asks for the same page again the next time.
            if (isLoad && !msgCode.equals("201")) page--;
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETORDERDATA:
                        resultList = (List<OrderBean>) objs[0]; // 获取对象类型集合
                        if (resultList != null && resultList.size() > 0) {
                            // The literal 10 matches rows, and a shorter page means it is the last
                            // one. For example, 7 items turn load-more off, and 10 items turn it
                            // on; if the next page is then empty, the no-more-data toast appears.
                            if (resultList.size() < 10) {
                                listView.setPullLoadEnable(false);// 则不显示加载更多
                            } else {
                                listView.setPullLoadEnable(true);// 则显示加载更多
                            }
                            adapter.addList(resultList, isLoad); // 加载数据
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setPullLoadEnable(false);
                            // An empty load-more page leaves the shown list as it is, while an
                            // empty refresh still passes the empty or null result to the adapter.
                            if (isLoad == true) {
                                ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            } else {
                                adapter.addList(resultList, isLoad); // 没有数据
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                            }
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {
                netError();
            } else { // 其他返回码
                switch (msg.what) {
                    case Configs.GETORDERDATA:
                        // For any other code, an empty list is sent to the adapter together with
                        // isLoad, and then the server's message text is shown.
                        resultList = new ArrayList<OrderBean>();
                        resultList.clear(); // 不加载数据
                        adapter.addList(resultList, isLoad); // 加载数据
                        adapter.notifyDataSetChanged();
                        break;
                }
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };
}
