/*
 * A vertical list of download items, each wrapped in a CheckableItemView that pairs a
 * DownloadItemView with a checkbox. checkStates runs parallel to the child views by index, and
 * every row writes its own state into it through its position field, so list order, positions and
 * states must stay aligned. setModels rebuilds all rows, removeModel drops one and renumbers the
 * rest, and refreshItem forwards updates to the matching row's content.
 */
package com.melnoro.ttkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.download.DownloadItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CheckedLinearLayout<MODEL> extends LinearLayout implements ModelHolder<MODEL> {

    CopyOnWriteArrayList<MODEL> models = new CopyOnWriteArrayList<>();// 下载课程的Item模型
    /**
     * Indexed the same as the child views; each entry is the checked state of the row at that
     * index.
     */
    CopyOnWriteArrayList<Boolean> checkStates = new CopyOnWriteArrayList<>();// 设置线程安全的集合类
    Context context;
    /**
     * Called on every checkbox tap without a null check, so it must be set before rows are tapped.
     */
    private ListPanel.OnItemCheckListener checkClickListener;
    /**
     * Remembered so rows built later start with the same checkbox visibility.
     */
    private boolean checkBoxShown = false;

    public CheckedLinearLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setOnCheckClickListener(ListPanel.OnItemCheckListener listener) {
        this.checkClickListener = listener;
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
    }

    public List<Boolean> getCheckList() {
        return checkStates;
    }

    public boolean isAllChecked() {
        // An empty list counts as not all checked.
        if (!checkStates.isEmpty()) {
            Iterator<Boolean> iterator = checkStates.iterator();
            while (iterator.hasNext())
                if (!iterator.next())
                    return false;
            return true;
        }
        return false;
    }

    /**
     * Each model must be a DownloadItem, or the cast below throws. checkStates keeps one entry
     * per model, so earlier check states carry over by position.
     */
    public void setModels(List<MODEL> models) {
        this.models.clear();
        this.models.addAll(models);
        removeAllViews();
        // Trim then pad: with 5 old states and 3 models, states 4 and 3 are dropped; with 7
        // models, rows 5 and 6 start unchecked.
        while (checkStates.size() > models.size()) {
            checkStates.remove(checkStates.size() - 1);
        }
        for (int i = 0; i < models.size(); i++) {
            // Padding must happen before the row is built, since its constructor reads checkStates
            // at its position.
            if (i >= checkStates.size()) {
                checkStates.add(false);
            }
            MODEL model = models.get(i);
            DownloadItemView downloadItemView = new DownloadItemView(context, (DownloadItem)
                    model);
            CheckableItemView itemView = new CheckableItemView(context, model,
                    downloadItemView, i);

            addView(itemView);
        }
    }

    public MODEL getModel(int postion) {
        return models.get(postion);
    }

    public List<Integer> getCheckedPositions() {
        List<Integer> list = new ArrayList<>();
        // Walks from the end, so states [true, false, true] give [2, 0]; removing rows in this
        // order leaves the lower indices still valid.
        int i = checkStates.size() - 1;
        for (; i >= 0; i--) {
            if (checkStates.get(i))
                list.add(i);
        }
        return list;
    }

    public int getSize() {
        return models == null || models.isEmpty() ? 0 : models.size();
    }

    public void removeModel(MODEL model) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing during the loop does not
        // throw; every model equal to the argument is removed.
        for (MODEL myModel : models) {
            if (myModel.equals(model)) {
                models.remove(myModel);
            }
        }
        //删除该模型对应的视图及选中状态
        for (int i = 0; i < getChildCount(); i++) {
            CheckableItemView checkableItemView = (CheckableItemView) getChildAt(i);
            // Rows are matched by the tag set to their model in the row constructor, and the state
            // at the same index is removed along with the view.
            if (checkableItemView.getTag().equals(model)) {
                removeView(checkableItemView);
                checkStates.remove(i);

            }


        }


        //重新设置剩余视图的位置
        int index = 0;
        // Renumbering is needed because each row's click handler writes checkStates at its stored
        // position.
        for (; index < getChildCount(); index++) {
            CheckableItemView itemView = (CheckableItemView) getChildAt(index);
            itemView.setPosition(index);
        }
    }

    @Override
    public void refreshItem(Object item) {
        for (int i = 0; i < models.size(); i++) {
            // Relies on child index i holding the row for model i, as setModels adds them in
            // order.
            if (((DownloadItem) item).equals(getModel(i))) {
                ModelHolder<MODEL> itemView = (ModelHolder<MODEL>) getChildAt(i);
                itemView.refreshItem(item);

            }

        }
    }

    public void setAllCheck(boolean checked) {
        // setChecked updates both the checkbox and checkStates.
        for (int i = 0; i < getChildCount(); i++) {
            CheckableItemView itemView = (CheckableItemView) getChildAt(i);
            itemView.setChecked(checked);
        }
    }

    public void setCheckBoxShow(boolean isShow) {
        checkBoxShown = isShow;
        for (int i = 0; i < getChildCount(); i++) {
            CheckableItemView itemView = (CheckableItemView) getChildAt(i);
            itemView.setCheckBoxVisible(isShow);
        }
    }

    /**
     * One row: inflates a layout holding a checkbox and a container, places the given content view
     * in the container, and keeps its index in the outer list as position.
     */
    public class CheckableItemView<MODEL> extends LinearLayout implements ModelHolder<MODEL> {

        public View content;
        @ViewInject(R.id.item_layout)
        public LinearLayout itemLayout;
        @ViewInject(R.id.checkbox)
        public CheckBox checkBox;
        Context context;
        public int position;

        public CheckableItemView(Context context, MODEL model, View content, int position) {
            super(context);
            this.context = context;
            this.setTag(model);
            this.content = content;
            initViews();
            setContent(content);
            setPosition(position);
            // Restores the stored state, so a rebuilt row shows the check it had before.
            setChecked(checkStates.get(position));
        }

        public View getView() {
            return content;
        }

        private void initViews() {
            LayoutInflater.from(context).inflate(R.layout.offline_list_item, this);
            x.view().inject(this);
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click fires after the checkbox toggles, so isChecked is the new state;
                    // position is read at click time, so renumbering takes effect.
                    checkStates.set(position, checkBox.isChecked());
                    checkClickListener.onItemCheck(checkBox, position);
                }
            });
            setCheckBoxVisible(checkBoxShown);
        }


        public void setContent(View content) {
            this.content = content;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            itemLayout.addView(content, params);
        }

        public void setCheckBoxVisible(boolean flag) {
            if (flag) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        public void setChecked(boolean ifcheck) {
            checkBox.setChecked(ifcheck);
            checkStates.set(position, ifcheck);
        }

        public void setCheckBoxOnClickListener(OnClickListener listener) {
            checkBox.setOnClickListener(listener);
        }

        @Override
        public void refreshItem(Object item) {
            ((ModelHolder<MODEL>) content).refreshItem(item);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


}
