/*
 * Wraps an inflated answer tab that shows a question-type label above a grid of answer cards.
 * Callers attach the root from getView, set the label text and supply the adapter that fills the
 * grid.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.AnswerCardAdapter;

public class AnswerTabView {
    private View rootView;
    private TextView questionTypeView;
    private GridView  questionGrid;
    private AnswerCardAdapter adapter;


    public AnswerTabView(Context context) {
        // Inflated with a null parent, so the root's own layout attributes are ignored until a
        // caller attaches it.
        rootView = LayoutInflater.from(context).inflate(R.layout.answer_tab_layout, null);
        questionTypeView = (TextView) rootView.findViewById(R.id.question_type);
        questionGrid = (GridView) rootView.findViewById(R.id.question_tab_grid);
    }
    public View getView(){
        return rootView;
    }
    public void setQuestionType(String type){
        questionTypeView.setText(type);
    }
    public void setAdapter(AnswerCardAdapter adapter){
        this.adapter = adapter;
        questionGrid.setAdapter(adapter);
    }

}
