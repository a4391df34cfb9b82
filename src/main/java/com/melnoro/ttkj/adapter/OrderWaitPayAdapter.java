/*
 * Shows unpaid orders in a load-more list, each with an image, title, price, validity period and
 * either a payment countdown or the order time. For orders that qualify for a countdown, the
 * remaining time is 30 minutes after the order time minus now. An order whose time has run out is
 * removed from the list, either when the countdown ends or, if the time is already up at bind or
 * attach, through a removal posted for later. An attach-state listener, stored in the countdown
 * view's tag, restarts the countdown as the row enters or leaves the window. Pay taps and checkbox
 * changes are reported to optional listeners with the order's current index.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.OrderModel;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OrderWaitPayAdapter extends LoadMoreAdapter<OrderModel, ItemViewHolder> {
    /**
     * Parses ordertime in the "yyyy-MM-dd HH:mm:ss" form to get the start of the payment window.
     */
    private final SimpleDateFormat dateFormat;
    Context context;
    public OnPayClickListener payClickListener;
    public OnCheckChangeListener checkChangeListener;
    /**
     * Controls whether each row's checkbox is visible. It is read only when rows are bound, so
     * changing it shows only on rows bound afterward.
     */
    private boolean checkable = false;
    private final ImageOptions imageOptions;
    public void setCheckable(boolean status){
        checkable = status;
    }
    public void setOnPayClickListener(OnPayClickListener listener){
        payClickListener = listener;
    }
    public void setOnCheckChangeListener(OnCheckChangeListener listener){
        checkChangeListener = listener;
    }
    public OrderWaitPayAdapter(List<OrderModel> model, Context context) {
        super(model);
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<OrderModel> orderModels = new ArrayList<>();
        imageOptions =  new ImageOptions.Builder()
                .setCrop(false).setUseMemCache(true)
                .build();

    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_wait_pay, parent, false));
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final OrderModel order, final int position) {
        // Gives every row a top padding of the dp15 dimension, which spaces the order cards apart.
        holder.itemView.setPadding(0, (int) context.getResources().getDimension(R.dimen.dp15), 0, 0);
        // Display fields come from the list entry at position, while the pay, checkbox and removal
        // callbacks capture the order that was passed in.
        OrderModel orderModel = getItems().get(position);
        holder.setVisible(R.id.wait_pay_checkbox,checkable);
        holder.setText(R.id.order_title_tv,"订单编号"+orderModel.orderId);
        holder.setText(R.id.order_price,"￥"+orderModel.price);
        ImageView view = (ImageView) holder.itemView.findViewById(R.id.order_pic_iv);
        // xUtils loads the image into the view uncropped, using its memory cache.
        x.image().bind(view, orderModel.image, imageOptions);
        holder.setText(R.id.order_name_tv,orderModel.subject);
        holder.setText(R.id.order_desc_tv,"有效期 "+orderModel.licence+" 天");
        CountdownView countdownView  =  (CountdownView) holder.findView(R.id.order_wait_pay_time);
        final TextView textView  = (TextView) holder.findView(R.id.order_time);
        // A recycled row drops the attach listener of the order it showed before.
        countdownView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) countdownView.getTag(R.id.order_wait_pay_time));
        // Only orders whose goodsType is "3" and whose activetime is non-zero get a countdown. All
        // others hide it and show the ordertime text.
        if(orderModel.goodsType.equals("3") && orderModel.activetime!= 0){
            countdownView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // A remaining time of zero or less removes the row instead of starting a countdown with
            // nothing left.
            if(!countdownView.isActivated()){
                long time = getRemainingTime(orderModel);
                if (time <= 0){
                    //倒计时结束直接删除订单
                    removeAfterLayout(order);
                }else{
                    countdownView.start(time);
                }

            }
            // When the countdown runs out, the order is removed directly rather than through
            // removeAfterLayout.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    removeItem(order);
                }
            });
            // Repeats the remaining-time check whenever the countdown view enters or leaves the
            // window, using the captured order, so a row scrolled back into view resumes from the
            // real time left.
            View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    CountdownView countdownView = (CountdownView)v;
                    if(!countdownView.isActivated()){
                         long time = getRemainingTime(order);
                        if (time <= 0){
                            //倒计时结束直接删除订单
                            removeAfterLayout(order);
                        }else{
                            countdownView.start(time);
                        }

                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    CountdownView countdownView = (CountdownView)v;
                    if(!countdownView.isActivated()){
                        long time = getRemainingTime(order);
                        if (time <= 0){
                           //倒计时结束直接删除订单
                           removeAfterLayout(order);
                        }else{
                            countdownView.start(time);
                        }

                    }
                }
            };
            // The tag is keyed by the countdown's own view id, so the next bind of this row finds
            // and removes this exact listener before adding a new one.
            countdownView.setTag(R.id.order_wait_pay_time, attachListener);
            countdownView.addOnAttachStateChangeListener(attachListener);
        }else{
            countdownView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // Rows without a countdown show ordertime as received, without parsing it.
            holder.setText(R.id.order_time,orderModel.ordertime);
        }
        holder.setText(R.id.order_status,"订单状态:未支付");
        ((CheckBox)holder.findView(R.id.wait_pay_checkbox)).setChecked(orderModel.isChecked);
        // Reports the order's position at the time of the tap.
        holder.setOnClickListener(R.id.btn_goto_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payClickListener != null){
                    // Looks up the index at tap time, because removals shift positions.
                    // List.indexOf gives -1 if the order is no longer in the list.
                    payClickListener.onPayClick(getItems().indexOf(order));
                }
            }
        });
        ((CheckBox)holder.findView(R.id.wait_pay_checkbox)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)holder.findView(R.id.wait_pay_checkbox)).isChecked()){
                    ((CheckBox)holder.findView(R.id.wait_pay_checkbox)).setChecked(true);
                }else{
                    ((CheckBox)holder.findView(R.id.wait_pay_checkbox)).setChecked(false);
                }
                // Reports the checkbox state after the tap together with the order's current
                // index. Nothing is sent if no listener is set.
                if(checkChangeListener != null){
                    checkChangeListener.onCheckChanged(((CheckBox)holder.findView(R.id.wait_pay_checkbox)).isChecked(),getItems().indexOf(order));
                }
            }
        });
    }
    // Bind, attach and detach run while the list is laid out, which a removal must not change.
    private void removeAfterLayout(final OrderModel order) {
        // x.task().post queues the removal to run later, so it takes place after the current bind
        // or attach call has returned.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                removeItem(order);
            }
        });
    }

    // Order payment window is 30 minutes from the order time
    private long getRemainingTime(OrderModel model){
        // Stays 0 if ordertime can't be parsed, which the callers treat as expired and remove the
        // order.
        long time= 0;
        try {
            // Example: an order placed 10 minutes ago gives 1,800,000 ms minus 600,000 ms elapsed,
            // so 1,200,000 ms (20 minutes) are left. An order placed 31 minutes ago gives a
            // negative value and is removed.
            time = dateFormat.parse(model.ordertime).getTime() + 30 * 60 * 1000 - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    public interface OnPayClickListener {
        public void onPayClick(int position);
    }
    public interface OnCheckChangeListener{
        public void onCheckChanged(boolean isChecked,int position);
    }

}
