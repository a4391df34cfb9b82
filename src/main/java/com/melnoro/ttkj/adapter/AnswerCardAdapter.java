package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melnoro.ttkj.modle.QuestionModel;
import com.melnoro.ttkj.widget.AnswerTabTextView;

import java.util.ArrayList;

/**
 * Answer card grid: one numbered cell per question, coloured by the question's type.
 */
public class AnswerCardAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<QuestionModel> questions;

    public AnswerCardAdapter(Context context, ArrayList<QuestionModel> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public QuestionModel getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * AnswerTabTextView applies its style only in its constructor, so each cell is built new.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionModel question = questions.get(position);
        AnswerTabTextView cell = new AnswerTabTextView(context, question.type, question.num);
        // The grid needs list layout params; the cell's own size is kept.
        ViewGroup.LayoutParams size = cell.getLayoutParams();
        cell.setLayoutParams(new AbsListView.LayoutParams(size.width, size.height));
        return cell;
    }
}
