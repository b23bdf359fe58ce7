/*
 * Shows one advert evaluation, received as the Intent extra "bean", as the list header, loads its
 * replies into an XListView, and posts a new reply when Enter is pressed in the edit box. Both
 * requests go through JsonUtils to the same MyHandler, whose listener branches first on the status
 * string in objs[1] and then on msg.what, the request code. Status "201" is success, "-1" goes to
 * netError(), and any other status shows the server message from objs[2]. Pull-to-refresh asks for
 * the same reply list again, and load-more stays disabled, with an empty onLoadMore.
 */
package com.oblania.advertShareApp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.ReplyListAdapter;
import com.oblania.advertShareApp.bean.CommentBean;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.EvaluateBean;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.TimeRender;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.MyRatingBar;
import com.oblania.advertShareApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    /**
     * The evaluation shown in the header; its id is used both to fetch the replies and to post a
     * new one.
     */
    private EvaluateBean bean;                   //广告评价

    private XListView listView;
    private ReplyListAdapter adapter;

    private MyHandler handler;
    /**
     * Passed to adapter.addList, and on an empty result it chooses between the "no more data" and
     * "no data" toasts.
     */
    private boolean isLoad = false;
    private String replyContent = "";

    private LinearLayout progressLinear;            //进度条
    private EditText editText;                     //评论内容

    private ImageView headImg;                    //头像
    private TextView nameText;                   //用户手机号
    private MyRatingBar myRatingBar2;            //评分
    private TextView timeText;                  //评论时间
    private TextView contentText;              //评论的内容
    private TextView dayText;                 //投放时间
    private TextView jgText;
    private TextView comNumText;
    /**
     * The last list returned by a USERCOMMENT response; a failure status replaces it with an empty
     * list.
     */
    public List<CommentBean> resultList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_activity);

        init();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            bean = (EvaluateBean) getIntent().getSerializableExtra("bean");
        }

        headTitle.setText(getResources().getString(R.string.reply));

        editText = (EditText) findViewById(R.id.reply_activity_edit);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);

        listView = (XListView) findViewById(R.id.reply_activity_listView);
        // Refresh is on and load-more is off, so the list is only ever fetched whole.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        View headView = mInflater.inflate(R.layout.reply_head_view, null);
        headImg = (ImageView) headView.findViewById(R.id.reply_head_view_head_img);
        nameText = (TextView) headView.findViewById(R.id.reply_head_view_name);
        myRatingBar2 = (MyRatingBar) headView.findViewById(R.id.reply_head_view_ratingbar1);
        timeText = (TextView) headView.findViewById(R.id.reply_head_view_time);
        contentText = (TextView) headView.findViewById(R.id.reply_head_view_content);
        dayText = (TextView) headView.findViewById(R.id.reply_head_view_day);
        jgText = (TextView) headView.findViewById(R.id.reply_head_view_jg);
        comNumText = (TextView) headView.findViewById(R.id.reply_activity_com_num);

        if (bean != null) {
            GlideUtils.disPlayImage(context, bean.headPath, headImg);
            nameText.setText(bean.phone);
            // The stored star value is converted to a float for the rating bar.
            myRatingBar2.setRating(Float.valueOf(bean.star));
            timeText.setText(bean.createTime);
            contentText.setText(bean.content);
            // Shows the run length in days, e.g. day 7 gives "投放时间（7天）", and the next line shows
            // the start-to-end date range.
            dayText.setText("投放时间（" + bean.day + "天）");
            jgText.setText(bean.startDate + " 至 " + bean.endDate);
        }
        listView.addHeaderView(headView);

        adapter = new ReplyListAdapter(context);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);

        handler = new MyHandler(ReplyActivity.this);
        handler.setOnHandlerListener(handlerListener);

        // The first load uses request code USERCOMMENT, the same one onRefresh uses, so both share one
        // branch in the handler.
        JsonUtils.userComment(context, bean.id, Configs.USERCOMMENT, handler);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter sends, so one key press makes one request rather
                // than one for the press and one for the release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The text is kept in a field because the EVALUATEREPLY response needs it after the edit
                    // box has been cleared.
                    replyContent = editText.getText().toString().trim();
                    JsonUtils.evaluateReply(context, userBean.token, bean.id, replyContent, Configs.EVALUATEREPLY, handler);
                }
                // Returning false lets the EditText go on handling the key itself.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Each response, success or failure, hides the progress bar and stops both list
            // spinners before the payload is read.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            // The message payload is an array: [0] the result data, [1] the status code string,
            // [2] the server message.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.USERCOMMENT:
                        resultList = (List<CommentBean>) objs[0];
                        if (resultList != null && resultList.size() > 0) {
                            // The count is the size of the list just returned, e.g. 3 replies
                            // gives "3条评论".
                            comNumText.setText(resultList.size() + "条评论");
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or null result also turns off load-more, and the adapter is
                            // only handed the empty list when isLoad is false.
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
                    case Configs.EVALUATEREPLY:
                        editText.setText("");
                        // On success the new reply is built locally from the user's own profile
                        // and appended, with no refetch. Its content comes from replyContent because the
                        // edit box is already empty.
                        CommentBean commentBean = new CommentBean();
                        commentBean.headPath = userBean.headPath;
                        commentBean.phone = userBean.phone;
                        commentBean.createTime = TimeRender.getFullDateString();
                        commentBean.content = replyContent;
                        // The reply is appended to the adapter's own list, so the count includes
                        // it, e.g. 3 existing replies give "4条评论".
                        List<CommentBean> adapterList = adapter.getAll();
                        if (adapterList != null) {
                            adapterList.add(commentBean);
                            comNumText.setText(adapterList.size() + "条评论");
                        }
                        adapter.addList(adapterList, false);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(context, "回复成功", Toast.LENGTH_SHORT);
                        break;
                }
            } else if (msgCode.equals("-1")) {
                // Status "-1" is the network-failure case and shows no server message.
                netError();
            } else {
                // For other statuses a reply-list request clears the list so stale replies are not
                // left on screen; for either request the server message is then shown.
                switch (msg.what) {
                    case Configs.USERCOMMENT:
                        resultList = new ArrayList<CommentBean>();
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
    public void onRefresh() {
        // Refresh sends the same request as the first load, so its response goes through the
        // USERCOMMENT branch.
        JsonUtils.userComment(context, bean.id, Configs.USERCOMMENT, handler);
    }

    @Override
    public void onLoadMore() {

    }
}
