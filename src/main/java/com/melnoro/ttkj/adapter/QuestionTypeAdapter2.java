/*
 * Lists question categories as single text views and highlights the one at the selected index with
 * orange text on a light grey background. ViewMapping annotations name the holder's layout and
 * text view, and getViewHolderClass returns that holder class to the base adapter.
 */
package com.melnoro.ttkj.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.AllClassTitleModel;
import com.qian.re.android_base.viewmapping.ViewMapping;

public class QuestionTypeAdapter2 extends BaseMappedAdapter<AllClassTitleModel,QuestionTypeAdapter2.QuestionTypeHolder> {

    /**
     * Starts at 0, so the first item is highlighted until another index is set.
     */
    private int selectedIndex = 0;

    @ViewMapping(R.layout.question_type_text_view)
    public static class QuestionTypeHolder{
        @ViewMapping(R.id.question_type)
        TextView tx;
    }

    /**
     * Changes only the stored index, so a row shows the new selection when it is next bound.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
    }
    @Override
    protected Class<QuestionTypeHolder> getViewHolderClass() {
        return QuestionTypeHolder.class;
    }

    @Override
    protected void bindItem(AllClassTitleModel allClassTitleModel, QuestionTypeHolder questionTypeHolder, int i) {
        questionTypeHolder.tx.setText(allClassTitleModel.title);
        // Unselected rows are reset to dark text on white, so a recycled view loses any earlier
        // highlight.
        if (i == selectedIndex) {
            questionTypeHolder.tx.setTextColor(Color.parseColor("#fb7e23"));
            questionTypeHolder.tx.setBackgroundColor(Color.parseColor("#f9f9f9"));
        }else {
            questionTypeHolder.tx.setTextColor(Color.parseColor("#333333"));
            questionTypeHolder.tx.setBackgroundColor(Color.WHITE);
        }
    }


}
