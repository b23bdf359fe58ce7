/*
 * Shows every review of one item in a paged pull-to-refresh list, with a header that summarises
 * the overall star rating and a five-row star breakdown. The item id, overall star count and
 * review count come from the launching Intent. initView builds the header, then issues two
 * requests through JsonUtils whose replies return to one handler, told apart by msg.what. Paging
 * state lives in page and isLoad: onRefresh resets to page 1, onLoadMore advances one page, and
 * the handler uses isLoad to decide how a reply is merged and which empty-result toast to show.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.ShopDetailsListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.EvaluateBean;
import com.oblania.advertShareApp.bean.StarNumBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class AllCommentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    private LinearLayout progressLinear;
    private ShopDetailsListAdapter adapter;
    private RatingBar ratingBar0, ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5;
    private RatingBar[] ratingBars;
    private TextView starNumText0, starNumText1, starNumText2, starNumText3, starNumText4, starNumText5, totalNumText;
    private TextView[] starNumTexts;

    public List<EvaluateBean> resultList;
    private MyHandler handler;
    /**
     * Stays "" only when there is no Intent. getStringExtra returns null when the "id" extra is
     * absent, and that null is then passed to both requests.
     */
    private String id = "";
    private boolean isLoad = false;//是否为加载更多操作
    private int page = 1;
    /**
     * Page size sent to the server. The handler's size < 2 last-page check mirrors this value, so
     * the two must change together.
     */
    private String rows = "2";
    private String commentNum = "";
    private int starNum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_comment_activity);
        initStat();
        init();
        initView();
    }

    private void initView() {

        if (getIntent() != null){
            id = getIntent().getStringExtra("id");
            starNum = getIntent().getIntExtra("starNum",0);
            commentNum = getIntent().getStringExtra("commentNum");
        }

        headTitle.setText(getResources().getText(R.string.all_comment));
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.all_comment_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        View headView = mInflater.inflate(R.layout.all_comment_head_view,null);

        totalNumText = (TextView) headView.findViewById(R.id.all_comment_head_view_total_num);
        // Left at its layout text when the "commentNum" extra is missing; otherwise a value such
        // as "12" is shown as 共12条评价.
        if (commentNum != null){
            totalNumText.setText("共"+commentNum+"条评价");
        }
        ratingBar0 = (RatingBar) headView.findViewById(R.id.comment_view_item_ratingbar);
        ratingBar0.setRating(starNum);
        ratingBar1 = (RatingBar) headView.findViewById(R.id.comment_view_item_ratingbar1);
        ratingBar2 = (RatingBar) headView.findViewById(R.id.comment_view_item_ratingbar2);
        ratingBar3 = (RatingBar) headView.findViewById(R.id.comment_view_item_ratingbar3);
        ratingBar4 = (RatingBar) headView.findViewById(R.id.comment_view_item_ratingbar4);
        ratingBar5 = (RatingBar) headView.findViewById(R.id.comment_view_item_ratingbar5);
        starNumText0 = (TextView)headView.findViewById(R.id.comment_view_item_num0);
        starNumText1 = (TextView)headView.findViewById(R.id.comment_view_item_num1);
        starNumText2 = (TextView)headView.findViewById(R.id.comment_view_item_num2);
        starNumText3 = (TextView)headView.findViewById(R.id.comment_view_item_num3);
        starNumText4 = (TextView)headView.findViewById(R.id.comment_view_item_num4);
        starNumText5 = (TextView)headView.findViewById(R.id.comment_view_item_num5);
        // ratingBar0 and starNumText0 show the overall score and are kept out of these arrays. The
        // arrays hold the five breakdown rows, which the STARINFO reply fills by position.
        ratingBars = new RatingBar[]{ratingBar1,ratingBar2,ratingBar3,ratingBar4,ratingBar5};
        starNumTexts = new TextView[]{starNumText1,starNumText2,starNumText3,starNumText4,starNumText5};

        // Only values 0 to 5 map to a label; any other starNum leaves starNumText0 with its layout
        // text.
        if (starNum == 0){
            starNumText0.setText("零星");
        }else if (starNum == 1){
            starNumText0.setText("一星");
        }else if (starNum == 2){
            starNumText0.setText("二星");
        }else if (starNum == 3){
            starNumText0.setText("三星");
        }else if (starNum == 4){
            starNumText0.setText("四星");
        }else if (starNum == 5){
            starNumText0.setText("五星");
        }

        listView.addHeaderView(headView);

        adapter = new ShopDetailsListAdapter(context);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);

        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
        // Both replies come back to the same handler, which tells them apart by the Configs code
        // passed here and read back as msg.what.
        JsonUtils.starInfo(context,id,Configs.STARINFO,handler);
        JsonUtils.getEvaluateData(context,id,page,rows,Configs.GETEVALUATEDATA,handler);

    }

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Every reply, success or failure, hides the loading panel and ends any pull gesture
            // in progress before the status is checked.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETEVALUATEDATA:
                        resultList = (List<EvaluateBean>) objs[0];
                        if (resultList != null && resultList.size() > 0) {
                            // A page shorter than rows (2) is taken as the last one. For example,
                            // page 3 returning one review disables pull-to-load, while a page of
                            // two reviews keeps it on.
                            if (resultList.size() < 2) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // isLoad tells the adapter whether this page came from a load-more or
                            // from a refresh.
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();

                        } else {
                            // An empty reply during load-more only shows the "no more data" toast
                            // and never reaches the adapter. During a refresh, the empty or null
                            // list is still passed to the adapter with isLoad false before the "no
                            // data" toast.
                            listView.setPullLoadEnable(false);
                            if (isLoad) {
                                ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            } else {
                                adapter.addList(resultList, isLoad);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                            }
                        }
                        break;

                    case Configs.STARINFO:
                        List<StarNumBean> starResultList = (List<StarNumBean>) objs[0];
                        if (starResultList != null && starResultList.size()>0){
                            // Entries map by index onto the five breakdown rows, so the reply must
                            // hold at most five entries in row order. A shorter list leaves the
                            // remaining rows untouched.
                            for (int i=0;i<starResultList.size();i++){
                                StarNumBean starBean = starResultList.get(i);
                                ratingBars[i].setRating(starBean.starNum);
                                starNumTexts[i].setText(starBean.num+"评价");
                            }

                        }

                        break;
                }
            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                switch (msg.what){
                    case Configs.GETEVALUATEDATA:
                        // When the review request fails, the adapter gets a fresh empty list with
                        // the current isLoad before the server's message is shown.
                        resultList = new ArrayList<>();
                        resultList.clear();
                        adapter.addList(resultList, isLoad);
                        adapter.notifyDataSetChanged();
                        break;
                }
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        isLoad = false;
        // Resets to page 1 and clears isLoad before the request, so the reply is handled as a
        // fresh first page.
        page = 1;
        JsonUtils.getEvaluateData(context,id,page,rows,Configs.GETEVALUATEDATA,handler);
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // page is advanced before the request, so the server is asked for the next page; after the
        // first load, page goes from 1 to 2.
        page++;
        JsonUtils.getEvaluateData(context,id,page,rows,Configs.GETEVALUATEDATA,handler);
    }
}
