/*
 * Backs a load-more list of questions: createItemViewHolder inflates question_list_item_layout for
 * each row, and bindItem leaves each row as inflated.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.QuestionData;
import com.melnoro.ttkj.widget.recycleviewrefresh.adapter.LoadMoreAdapter;
import com.melnoro.ttkj.widget.recycleviewrefresh.holder.ItemViewHolder;

import java.util.List;

public class QuestionListAdapter extends LoadMoreAdapter<QuestionData, ItemViewHolder>{
    private Context context;
    public QuestionListAdapter(List<QuestionData> dataList, Context context) {
        super(dataList);
        this.context = context;

    }

    @Override
    public void bindItem(ItemViewHolder holder, QuestionData course, int position) {

    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context instead of the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list_item_layout, parent, false);
        return new ItemViewHolder(view);
    }
}
