/*
 * Feeds an ExpandableListView with a two-level course menu from a LiveMenuResponse. Each top-level
 * entry of its children list becomes a group shown as a check box, and each entry's own children
 * list becomes child rows with a title and a play-status label. The group list is taken once in
 * the constructor and read by index in every count, getter and view method, so positions passed in
 * by the list view must fall inside it. A group tap flips that entry's checkStatus in place and
 * then calls the group listener. A child tap is passed on to the child listener, and both
 * listeners are given through setters after construction.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.network.response.LiveMenuResponse;

import java.util.List;

public class CourseMenuAdapter implements ExpandableListAdapter {
    Context context;
    LiveMenuResponse menuResponse;
    /**
     * The same list object the response holds. Check-state changes made by group taps are
     * therefore seen both through the response and through getChildren().
     */
    private final List<LiveMenuResponse.ChildrenBean> children;
    GroupClickListener groupClickListener;
    ChildClickListener childClickListener;

    /**
     * Returns the live group list, so callers read and can change the checkStatus values that
     * group taps write.
     */
    public List<LiveMenuResponse.ChildrenBean> getChildren() {
        return children;
    }

    public CourseMenuAdapter(Context context, LiveMenuResponse menuResponse) {
        this.context = context;
        this.menuResponse = menuResponse;
        this.children = menuResponse.children;
    }

    /**
     * Observers are not stored, so nothing is notified from this adapter when the data changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        // The group count is the size of the response's top-level list, and an empty list gives
        // zero groups.
        return children.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of that group's own nested children list.
        return children.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return children.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds() returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so child ids repeat across groups; for example, the
        // first child of every group gets 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // When no view is offered, the layout is inflated and its check box is cached in a holder
        // on the tag. Otherwise the holder is read back from the recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.checkBox.setText(children.get(groupPosition).title);

        groupViewHolder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.white));
        // A new listener is attached on each bind because a recycled view may now show a different
        // group. The captured groupPosition decides which entry is toggled.
        groupViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checkStatus of 0 becomes 1, and any other value becomes 0. Only 1 reads as
                // checked below, so a value such as 2 shows unchecked and becomes 0 on the next
                // tap.
                if (children.get(groupPosition).checkStatus == 0) {
                    children.get(groupPosition).checkStatus = 1;
                } else {
                    children.get(groupPosition).checkStatus = 0;
                }
                // The listener is called after the toggle, so it sees the new checkStatus.
                groupClickListener.onGroupClick(groupPosition);
            }
        });
        // Both branches set the checked state from the model, so a reused view never keeps the
        // previous group's check.
        if (children.get(groupPosition).checkStatus == 1) {
            groupViewHolder.checkBox.setChecked(true);
        } else {
            groupViewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Child rows are recycled the same way as groups. The holder caches the title, the status
        // label and the clickable layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_detail_item, parent, false);
            holder = new ChildViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.statusText = (TextView) convertView.findViewById(R.id.play_status);
            holder.clickArea = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.titleText.setText(children.get(groupPosition).children.get(childPosition).title);
        // playStatus picks the row style. 1 gives the "finished" label in color_text_666666, and 2
        // gives the "now playing" label with the title in color_fb7e23. Any other value gives an
        // empty label, so a recycled row drops a label left from earlier.
        switch (children.get(groupPosition).children.get(childPosition).playStatus) {
            case 1:
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusText.setText("已学完");
                break;
            case 2:
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                holder.statusText.setText("正在播放");
                break;
            default:
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusText.setText("");
                break;
        }

        // Only this inner layout takes taps. The null check lets rows work before a child listener
        // is set.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so row taps reach the code only through the layout
        // listener set in getChildView.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Keeps the group row's check box so findViewById runs once per inflated view.
     */
    public class GroupViewHolder {
        CheckBox checkBox;
    }

    public class ChildViewHolder {
        TextView titleText;
        TextView statusText;
        LinearLayout clickArea;
    }

    /**
     * Called with the position of a group whose checkStatus has just been flipped.
     */
    public interface GroupClickListener {
        void onGroupClick(int groupPosition);
    }

    /**
     * Called with the group and child positions of the tapped row.
     */
    public interface ChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public void setGroupClickListener(GroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }
}
