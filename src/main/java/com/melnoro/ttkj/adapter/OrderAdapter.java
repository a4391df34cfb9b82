/*
 * Shows a paged list of orders. createItemViewHolder inflates one row per holder, and bindItem
 * fills it from a single order, loading the order image through xUtils with options built once in
 * the constructor.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.OrderModel;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Lists paid orders. Rows reuse the unpaid-order row layout with its checkbox, countdown and pay
 * button hidden, and show the order time and a paid status.
 */
public class OrderAdapter extends LoadMoreAdapter<OrderModel, ItemViewHolder> {
    private final Context context;
    private final ImageOptions imageOptions;

    public OrderAdapter(List<OrderModel> orders, Context context) {
        super(orders);
        this.context = context;
        // Built once and shared by every bind. Images keep their full frame with no crop and may
        // come from the memory cache.
        imageOptions = new ImageOptions.Builder()
                .setCrop(false).setUseMemCache(true)
                .build();
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_wait_pay, parent, false));
    }

    @Override
    public void bindItem(ItemViewHolder holder, OrderModel order, int position) {
        // Top padding of the dp15 dimension separates rows; getDimension gives pixels, which are
        // truncated to int.
        holder.itemView.setPadding(0, (int) context.getResources().getDimension(R.dimen.dp15), 0, 0);
        // Visibility is set on every bind, so a reused holder always shows the same parts no
        // matter what it showed before.
        holder.setVisible(R.id.wait_pay_checkbox, false);
        holder.setVisible(R.id.order_wait_pay_time, false);
        holder.setVisible(R.id.btn_goto_pay, false);
        holder.setVisible(R.id.order_time, true);
        // For example, orderId "1024" shows as "订单编号1024", and price "99" shows as "￥99".
        holder.setText(R.id.order_title_tv, "订单编号" + order.orderId);
        holder.setText(R.id.order_price, "￥" + order.price);
        x.image().bind((ImageView) holder.findView(R.id.order_pic_iv), order.image, imageOptions);
        holder.setText(R.id.order_name_tv, order.subject);
        // licence is inserted as a day count, so "30" shows as "有效期 30 天".
        holder.setText(R.id.order_desc_tv, "有效期 " + order.licence + " 天");
        holder.setText(R.id.order_time, order.ordertime);
        holder.setText(R.id.order_status, "订单状态:已支付");
    }
}
