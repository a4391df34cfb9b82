/*
 * Fills item_income rows from teacher income records, adding only row inflation and binding of the
 * subject, order date and price to the list handling of LoadMoreAdapter.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.network.response.TeacherIncomeResponse;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IncomeAdapter extends LoadMoreAdapter<TeacherIncomeResponse.LstIncomeBean, ItemViewHolder> {

    Context context;

    public IncomeAdapter(List<TeacherIncomeResponse.LstIncomeBean> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_income, parent, false));
    }

    @Override
    public void bindItem(ItemViewHolder holder, TeacherIncomeResponse.LstIncomeBean item, int position) {
        // The order time is treated as milliseconds since the epoch and formatted in the device's
        // default time zone. The "yy-MM-dd" pattern gives two digits each for year, month and day.
        long timeLong = item.getOrdertime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
        String format = simpleDateFormat.format(new Date(timeLong));
        holder.setText(R.id.income_name, item.getSubject());
        // two-digit year, shown with the century prefixed
        holder.setText(R.id.date, "20" + format);
        // The price is appended after the currency sign exactly as the bean returns it, with no
        // rounding or number formatting.
        holder.setText(R.id.price, "¥" + item.getPrice());

    }
}
