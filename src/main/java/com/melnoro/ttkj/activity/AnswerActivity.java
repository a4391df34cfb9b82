/*
 * Runs the answer mode screen: a ViewPager of question pages plus a sliding-drawer answer card
 * that lists the questions. initData wires the drawer, then the pager, then the card tab. The
 * card's list is filled by loadQuestions just before its adapter is built, so the adapter sees
 * every entry. The drawer is set GONE whenever it closes and made visible again before it opens. A
 * listener on the left title image opens a summary dialog that offers to go back to the question
 * bank or on to the classroom.
 */
package com.melnoro.ttkj.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.AnswerCardAdapter;
import com.melnoro.ttkj.adapter.QuestionPagerAdapter;
import com.melnoro.ttkj.modle.QuestionModel;
import com.melnoro.ttkj.widget.AnswerTabView;
import com.melnoro.ttkj.widget.ConfirmDialog;
import com.melnoro.ttkj.widget.HandleSlidingDrawer;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class AnswerActivity extends BaseActivity {
    @ViewInject(R.id.drawer)
    private HandleSlidingDrawer drawer;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.answer_card_text)
    private TextView answerCardText;//答题卡

    /**
     * Shared with the answer card adapter; filled once by loadQuestions during initTabs.
     */
    public ArrayList<QuestionModel> questions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer;
    }

    @Override
    protected void initTitleBar2() {
        setTitle("答题模式");
    }

    private void initViewPager() {
        // Keeps up to five pages on each side of the current one alive, so nearby questions are
        // not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new QuestionPagerAdapter(this));
    }

    private void initDrawer() {
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                drawer.setVisibility(View.GONE);
            }
        });

        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                drawer.setVisibility(View.VISIBLE);
            }
        });

        answerCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer.isOpened())drawer.animateClose();
                else{
                    // Visibility is restored first because the close listener leaves the drawer
                    // GONE, and an opening animation on a hidden view would not be seen.
                    drawer.setVisibility(View.VISIBLE);
                    drawer.animateOpen();
                }
            }
        });

    }

    @Override
    protected void initData() {
        setLeftImageVisible(true);
        initDrawer();
        initViewPager();
        initTabs();
        setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSummaryDialog();
            }
        });
    }

    private void initTabs() {
        // The tab container lives inside the drawer's content view, so it is looked up there
        // rather than in the activity layout.
        LinearLayout tabLayout = (LinearLayout) drawer.getContent().findViewById(R.id.listtab_layout);
        AnswerTabView answerTabView = new AnswerTabView(this);
        loadQuestions();
        AnswerCardAdapter adapter = new AnswerCardAdapter(this, questions);
        answerTabView.setQuestionType("单选题");
        answerTabView.setAdapter(adapter);
        tabLayout.addView(answerTabView.getView(),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void loadQuestions(){
        // Builds 20 entries: type cycles through 0, 1 and 2 by i % 3, and num is 1-based; for
        // example i = 4 gives type 1 and num "5".
        int count = 20;
        for(int i=0; i<count; i++){
            QuestionModel question = new QuestionModel();
            question.type = i%3;
            question.num = String.valueOf(i+1);
            questions.add(question);
        }
    }

    private void showSummaryDialog(){
        ConfirmDialog confirmDialog = new ConfirmDialog(this, 2);

        confirmDialog.setLeftText("返回题库");
        confirmDialog.setRightText("前往课堂");
        confirmDialog.setTitleText("总结");
        confirmDialog.setContentText("本次总共做题11到，答对11到，掌握知识还不够牢固，去课堂学习吧");
        confirmDialog.show();
    }
}
