package com.melnoro.ttkj.widget.recycleviewrefresh.callback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number while loading is true and the last item is completely
 * visible.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    int firstVisibleItem, visibleItemCount,
            totalItemCount;
    public static String TAG = EndlessScrollListener.class.getSimpleName();
    private int lastCompletelyVisibleItem;
    private int lastVisibleItem;
    private int previousTotal = 0; // The total number of items in the dataset
    // after the last load
    private boolean loading = false; // Load more is only triggered while true
    private int startingPage = 1; // Sets the starting page index
    private int page = 0;
    private int requestedTotal = -1; // Item count when onLoadMore was last called
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        // 数据源的总数
        totalItemCount = layoutManager.getItemCount();
        // 第一个可见项
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // 最后一个可见项
        lastCompletelyVisibleItem = layoutManager
                .findLastCompletelyVisibleItemPosition();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (loading) {
            // While loading, previousTotal only grows, to the largest count seen.
            if (totalItemCount > previousTotal) {
                // Remember the largest item count seen so far
                previousTotal = totalItemCount;
            }
        }
        // Nothing here clears loading. onLoadMore is called at most once per item count, so scrolling
        // without new items does not request another page.
        if (loading && lastCompletelyVisibleItem == totalItemCount - 1
                && totalItemCount != requestedTotal) {
            requestedTotal = totalItemCount;
            page = page + 1;

            onLoadMore(page);
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }


    public abstract void onLoadMore(int page);

    /**
     * Sets page to 1, so the next trigger passes 2. The loading argument decides whether scrolling
     * can trigger at all.
     */
    public void reset(boolean loading) {
        this.loading = loading;
        previousTotal = 0;
        requestedTotal = -1;
        page = 1;
        startingPage = 1;
        firstVisibleItem = visibleItemCount = totalItemCount = 0;
    }
}
