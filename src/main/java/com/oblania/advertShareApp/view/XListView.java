/*
 * ListView with a pull-down refresh header and a load-more footer that report to an
 * IXListViewListener. The header is a text row whose height follows half the finger's drag at the
 * top of the list. Releasing it past refreshHeight enters refreshing and calls onRefresh; a
 * shorter pull lets it collapse. Loading starts when scrolling stops on the last item or when the
 * footer text is tapped, and then calls onLoadMore. The caller must end each phase with
 * stopRefresh or stopLoadMore, because the refreshing and loading flags block further pulls and
 * load calls until then.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {

    /**
     * Callbacks run on the UI thread that handles the touch or scroll; each stays blocked from
     * repeating until the matching stop method is called.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView headerText, footerText;
    private final LinearLayout footer;
    /**
     * 50dp serves both as the release threshold for refreshing and as the footer row's height.
     */
    private final int refreshHeight;
    private boolean refreshEnable, refreshing, loadEnable, loading, pulling;
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerText = row("下拉刷新");
        LinearLayout header = new LinearLayout(context);
        // The header text starts at height 0, so nothing shows until a pull grows it.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is added as not selectable, so taps on it never reach item click listeners.
        addHeaderView(header, null, false);
        footerText = row("加载更多");
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(v -> startLoadMore());
        footer = new LinearLayout(context);
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        // Load-more fires only once scrolling has come to rest with the last adapter position
        // visible, counting header and footer.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // 滑到底部时加载更多
                if (state == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 加载更多放在所有footer的最后
        removeFooterView(footer);
        // Removing first keeps a single footer when setAdapter is called again, and puts it after
        // any footers added earlier.
        addFooterView(footer, null, false);
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        // Turning loading off also hides the footer text; the footer row itself stays.
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        // Setting refreshing to false before the resize makes the label go back to the idle text.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("加载更多");
    }

    private void startLoadMore() {
        // The guard makes repeated scroll-to-bottom events or taps call onLoadMore only once per
        // load.
        if (loadEnable && !loading && listener != null) {
            loading = true;
            footerText.setText("正在加载");
            listener.onLoadMore();
        }
    }

    private int headerHeight() {
        // The height is kept in the text view's layout params, which setHeaderHeight writes, so no
        // layout pass is needed to read it.
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // The clamp stops upward drags from making the height negative.
        headerText.getLayoutParams().height = Math.max(0, height);
        // The label tracks the state: refreshing wins; otherwise it changes once the height passes
        // refreshHeight.
        headerText.setText(refreshing ? "正在刷新" : height > refreshHeight ? "松开刷新" : "下拉刷新");
        headerText.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so that the header growing under the finger does
                // not change dy.
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous move event, so each move adds only its own
                // step.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // 在顶部下拉时拉出header
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
                    pulling = true;
                    // Half the finger distance gives resistance: a 40 px drag grows the header 20
                    // px.
                    setHeaderHeight(headerHeight() + (int) (dy / 2));
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Without a listener, a long pull still collapses, since nothing could end the
                    // refresh.
                    if (headerHeight() > refreshHeight && listener != null) {
                        refreshing = true;
                        // The header stays at refreshHeight, showing the refreshing label, until
                        // stopRefresh.
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // Turning the release into a cancel stops the ListView from treating the end
                    // of a pull as an item click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
