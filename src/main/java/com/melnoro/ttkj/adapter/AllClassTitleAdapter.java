/*
 * Shows a list of course titles as text rows and highlights one of them. The base adapter builds a
 * TitleViewHolder from its view mapping annotations and calls bindItem for each row, which
 * compares the row position with selectedIndex to pick orange text on light grey or dark grey text
 * on white.
 */
package com.melnoro.ttkj.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.AllClassTitleModel;
import com.qian.re.android_base.viewmapping.ViewMapping;

/**
 *
 * 全部课程标题
 */
public class AllClassTitleAdapter extends BaseMappedAdapter<AllClassTitleModel, AllClassTitleAdapter.TitleViewHolder> {
    @Override
    protected Class<TitleViewHolder> getViewHolderClass() {
        return TitleViewHolder.class;
    }

    @Override
    protected void bindItem(AllClassTitleModel course, TitleViewHolder holder, int position) {
        holder.tx.setText(course.title);
        if (position == selectedIndex){
            holder.tx.setTextColor(Color.parseColor("#fb7e23"));
            holder.tx.setBackgroundColor(Color.parseColor("#f9f9f9"));
        } else {
            holder.tx.setTextColor(Color.parseColor("#333333"));
            holder.tx.setBackgroundColor(Color.WHITE);
        }
    }
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    /**
     * Only stores the index. Rows show the new highlight when they are next bound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @ViewMapping(R.layout.question_type_text_view)
    public static class TitleViewHolder {
        @ViewMapping(R.id.question_type) TextView tx;

    }
}
