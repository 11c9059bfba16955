/*
 * Extends ListView with a text header that appears while the user drags down from the top, and a
 * footer that asks for more pages. Touch events drive the header: a down at position 0 records
 * downY, a move far enough shows the header, and the up that finds it shown calls onRefresh. The
 * footer calls startLoadMore when it is tapped or when the scroll listener sees the last row
 * reached. The loading flag blocks repeat requests until stopLoadMore.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header (the pull-to-refresh area: pulling down at the top asks for a
 * refresh) and a footer that asks for the next page when tapped or scrolled to.
 */
public class EListView extends ListView {
    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean loading;
    /**
     * -1 means the gesture did not start at the top; any value of 0 or more arms the pull.
     */
    private float downY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("松开刷新");
        header.setVisibility(GONE);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setTextColor(0xff888888);
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The first test skips a list that holds only its header and footer. For example,
                // with one header and one footer, a total of 2 asks for nothing, while total 12
                // with first 5 and visible 7 reaches 12 and asks.
                if (total > getHeaderViewsCount() + getFooterViewsCount() && first + visible >= total) {
                    startLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            header.setVisibility(GONE);
        }
    }

    /** Shows the footer; hidden, no more pages are asked for. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            stopLoadMore();
        }
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    private void startLoadMore() {
        // Each condition blocks a request: paging is off, a request is already out, or there is
        // nobody to ask. loading stays true until stopLoadMore runs, either directly or through
        // setPullLoadEnable(false).
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnable && listener != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
                // The threshold is four times the header's text size in pixels. With 40 px text, a
                // drag of more than 160 px shows the header, and dragging back under that hides it
                // again.
                header.setVisibility(ev.getY() - downY > header.getTextSize() * 4 ? VISIBLE : GONE);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (header.getVisibility() == VISIBLE) {
                    header.setVisibility(GONE);
                    listener.onRefresh();
                }
                downY = -1;
            }
        }
        // The event always goes on to ListView afterwards, so the list still scrolls during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
