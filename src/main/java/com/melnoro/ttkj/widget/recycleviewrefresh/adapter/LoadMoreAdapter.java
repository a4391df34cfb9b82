/*
 * Extends the item list with an optional trailing footer row that shows either a loading spinner
 * or a no-more-data message. Two flags drive it: showLoadMore adds the footer row to the count,
 * and hasMoreData picks what the footer displays; the setters notify only when a flag actually
 * changes. Ordinary rows are created and bound by subclasses through createItemViewHolder and
 * bindItem, after which the base class click listeners are attached.
 */
package com.melnoro.ttkj.widget.recycleviewrefresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.widget.recycleviewrefresh.android5.MaterialProgressBarSupport;
import com.qian.re.android_base.log.L;

import java.util.List;

public abstract class LoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter2<T, RecyclerView.ViewHolder> {


    private boolean showLoadMore;
    private boolean hasMoreData;

    private View footerView;
    private boolean showEmpty = false;


    public LoadMoreAdapter(List<T> list) {
        super(list);
    }

    protected T getItem(int position) {
        // Returns null for any position past the data, such as the footer position.
        return position > items.size() - 1 ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        // With 10 items and showLoadMore true this returns 11, the extra last row being the
        // footer.
        return getDataCount() + (showLoadMore ? 1 : 0);
    }

    // Distinguish extra items from origin items:
    // offer interface to get the data count.
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer.MIN_VALUE marks the footer and data rows get 0, so unless a subclass overrides
        // this, createItemViewHolder receives viewType 0.
        return position == getDataCount() && showLoadMore ?
                Integer.MIN_VALUE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            // The footer view is inflated once and reused for later footer holders; showEmpty at
            // that first inflation fixes which layout it uses.
            if (footerView == null) {
                if (showEmpty) {
                    footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_no_data, parent, false);

                } else {
                    footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more, parent, false);
                }
            }
            return new LoadMoreViewHolder(footerView);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // With showEmpty set the footer is left as inflated and nothing is bound to it.
            if (!showEmpty) {
                // hasMoreData shows and starts the spinner with a loading message; otherwise the
                // spinner is hidden and stopped and a no-more-content message is shown.
                if (hasMoreData) {
                    ((LoadMoreViewHolder) holder).progressView.setVisibility(View.VISIBLE);
                    ((LoadMoreViewHolder) holder).progressView.start();
                    ((LoadMoreViewHolder) holder).contentText.setText("正在加载...");

                } else {
                    L.e("hasMoreData :%s", "没有更多内容!");
                    ((LoadMoreViewHolder) holder).progressView.setVisibility(View.GONE);
                    ((LoadMoreViewHolder) holder).progressView.stop();
                    ((LoadMoreViewHolder) holder).contentText.setText("没有更多内容");
                }
            }


        } else {
            final T item = getItem(position);
            // The unchecked cast holds because non-footer holders come from createItemViewHolder,
            // which returns VH.
            bindItem((VH) holder, item, position);
            bindClickListeners((VH) holder, item, position);
        }
    }


    public static class LoadMoreViewHolder extends AbstractViewHolder {
        public MaterialProgressBarSupport progressView;
        public TextView contentText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindViews() {
            progressView = findView(R.id.progress_view);
            // These ids must exist in the footer layout, otherwise the fields stay null and the
            // footer binding above cannot use them.
            contentText = findView(R.id.tv_content);
        }
    }

    public void setShowLoadMore(boolean showLoadMore) {
        if (this.showLoadMore != showLoadMore) {
            this.showLoadMore = showLoadMore;
            notifyDataSetChanged();
        }

    }

    public void setHasMoreData(boolean hasMoreData) {
        if (this.hasMoreData != hasMoreData) {
            this.hasMoreData = hasMoreData;
            notifyDataSetChanged();
        }
    }

    public void setLoadState(boolean hasMoreData, boolean showLoadMore) {

        if (this.hasMoreData != hasMoreData || this.showLoadMore != showLoadMore) {
            this.hasMoreData = hasMoreData;
            this.showLoadMore = showLoadMore;
            // Updates both flags with a single notifyDataSetChanged instead of one per setter
            // call.
            notifyDataSetChanged();
        }
    }

    public abstract void bindItem(VH itemHolder, T item, int position);
}
