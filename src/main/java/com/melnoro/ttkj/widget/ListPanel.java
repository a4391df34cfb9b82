/*
 * Wraps a ListView whose checkbox state lives entirely in a SelectableListAdapter. Every check
 * query and change, edit mode and the check listener are forwarded to that adapter. setAdapter
 * must be called before any of them, because adapter is null until then and they would throw.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnoro.ttkj.adapter.SelectableListAdapter;

public class ListPanel {
    public Context context;
    private ListView listView;
    private SelectableListAdapter adapter;
    private OnItemCheckListener checkListener;
    /**
     * Stores the listener and passes it to the current adapter, so setAdapter has to come first. A
     * later setAdapter does not pass this listener on to the new adapter.
     */
    public void setCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
        adapter.setItemCheckListener(checkListener);
    }

    public ListPanel(Context context){
        this.context=context;
        listView=new ListView(context);
        listView.setDividerHeight(0);
        // attachTo adds the list with its own MATCH_PARENT params, which replace the ones set
        // here.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    public ListView getListView() {
        return listView;
    }

    public void attachTo(LinearLayout linearLayout) {
        linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(SelectableListAdapter adapter) {
        this.adapter=adapter;
        listView.setAdapter(this.adapter);
    }


    /**
     * 判断是否全选
     */
    public boolean isAllChecked() {
        return adapter.isAllChecked();
    }

    /**
     * 判断是否有选中的项
     */
    public boolean hasCheckedItems() {
        return adapter.hasChecked();
    }

    public void setAllChecked(boolean isChecked) {
        adapter.setAllChecked(isChecked);
    }

    public boolean isItemChecked(int position) {
        return adapter.isChecked(position);
    }

    /**
     * 显示或隐藏checkbox
     *
     * @param checkboxVisible 显示/隐藏
     */
    public void setEditMode(boolean checkboxVisible) {
        adapter.setEditMode(checkboxVisible);
    }
    /**
     * Receives the row's CheckBox and its position. It is registered on the adapter, which decides
     * when to call it.
     */
    public interface OnItemCheckListener {
         void onItemCheck(CheckBox view, int position);
    }
}
