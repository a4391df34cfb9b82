/*
 * Pages through questions in a ViewPager, one inflated page per question showing its title. The
 * constructor fills five placeholder questions, so getCount returns 5.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.QuestionModel;

import java.util.ArrayList;

public class QuestionPagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<QuestionModel> questions = new ArrayList<QuestionModel>();
    /**
     * Holds the pages currently attached: instantiateItem adds each one and destroyItem removes
     * it.
     */
    private ArrayList<View> views = new ArrayList<View>();

    public QuestionPagerAdapter(Context context) {
        this.context = context;
        for (int i = 0; i < 5; i++) {
            QuestionModel questionModel = new QuestionModel();
            questionModel.title = "11111";
            questions.add(questionModel);

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
        views.remove(object);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // Each page's key object is its own view, so comparing identity is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new page is inflated on every call; no page views are reused.
        View layout = LayoutInflater.from(context).inflate(R.layout.question_answer_layout, null);
        bindQuestion(layout, questions.get(position));
        views.add(layout);
        container.addView(layout);
        return layout;

    }


    private void bindQuestion(View layout, QuestionModel questionModel) {
        ((TextView) layout.findViewById(R.id.question_title)).setText(questionModel.title);
    }
}
