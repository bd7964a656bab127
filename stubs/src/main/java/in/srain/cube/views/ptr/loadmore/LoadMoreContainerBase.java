package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shared part of the stand-in load-more containers (cube "loadmore" add-on, not served): a
 * vertical LinearLayout around one AbsListView child. When the list's last item becomes visible
 * and another page is expected, the handler is called once until loadMoreFinish or loadMoreError reports back;
 * after an error only a tap on the footer loads again. Nothing is loaded before the first loadMoreFinish(.., true).
 */
abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    private AbsListView listView;
    private LoadMoreHandler handler;
    private TextView footer;
    private boolean loading;
    private boolean hasMore;
    private boolean failed;

    LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = findList(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!failed && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    AbsListView getListView() {
        return listView;
    }

    /** Adds the footer view to the list (the list and grid place it differently). */
    abstract void addFooter(View footer);

    public void useDefaultFooter() {
        footer = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setTextColor(0xff888888);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                failed = false;
                loadMore();
            }
        });
        addFooter(footer);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        failed = false;
        this.hasMore = hasMore;
        if (footer == null) {
            return;
        }
        if (emptyResult) {
            footer.setText("暂无数据");
        } else {
            footer.setText(hasMore ? "点击加载更多" : "没有更多了");
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        failed = true;
        if (footer != null) {
            footer.setText(errorMessage);
        }
    }

    private void loadMore() {
        if (loading || !hasMore || handler == null) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.setText("加载中...");
        }
        handler.onLoadMore(this);
    }
}
