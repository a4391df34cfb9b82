/*
 * Backs a list of class types through a BaseAdapter, with each row a TextView showing a
 * ClassTypeModel's teachtype. A row is coloured color_fb7e23 when its position equals
 * selectedIndex and color_text_333333 otherwise. Tapping a label reports its position to the
 * OnTypeSelectedListener. The adapter never changes selectedIndex on a tap, so the owner has to
 * call setSelectedIndex and redraw the list for the highlight to move.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.ClassTypeModel;

import java.util.ArrayList;

public class QuestionTypeAdapter extends BaseAdapter {

    ArrayList<ClassTypeModel> types;

    Context context;

    /**
     * The position in types to highlight. A value outside 0 to size-1 highlights no row.
     */
    int selectedIndex = 0;

    public OnTypeSelectedListener listener;

    public interface OnTypeSelectedListener {

        /**
         * Receives the tapped row's position, not a teachtype value.
         */
        void onTypeSelected(int type);


    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener l) {

        this.listener = l;
    }

    public QuestionTypeAdapter(ArrayList<ClassTypeModel> types, Context context,
                               int selected) {

        this.types = types;
        this.context = context;
        this.selectedIndex = selected;
    }

    public void setSelectedIndex(int index) {

        this.selectedIndex = index;
    }

    @Override
    public int getCount() {

        return types.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null for every row (and getItemId returns 0), so data has to be read from types
        // directly rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Rows are inflated once and then reused: the ViewHolder is kept in the view's tag, so
        // later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.question_type_text_view,
                    null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.question_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(types.get(position).teachtype);

        // The colour is set in both branches, so a reused view never keeps the highlight from its
        // previous row.
        if (position == selectedIndex) {
            holder.label.setTextColor(context.getResources().getColor(R.color
                    .color_fb7e23));

        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color
                    .color_text_333333));

        }

        // A new listener is set on each call, so a reused view reports the position it is
        // currently showing.
        holder.label.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onTypeSelected(position);
                }
            }
        });

        return convertView;
    }

    public final class ViewHolder {

        public TextView label;//名称
    }
}
