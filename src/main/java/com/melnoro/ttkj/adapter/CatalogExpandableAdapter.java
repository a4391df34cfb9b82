/*
 * Feeds an ExpandableListView with a course catalogue. Each group is a chapter whose title sits in
 * a checkbox, and each child is a lesson row with its time range, title and a status button. A
 * group click toggles that group's status field between 0 and 1 and then calls the
 * GroupCheckListener. A lesson row click passes both positions to the ChildClickListener. Both
 * listeners come in through their setters and must be set before the first click. Views are
 * recycled through holder objects stored as view tags.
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

import java.util.ArrayList;

public class CatalogExpandableAdapter implements ExpandableListAdapter {
    Context context;
    GroupCheckListener groupListener;
    ChildClickListener childListener;

    /**
     * The constructor replaces this empty list with the caller's list itself, so changes the
     * caller makes to that list show on the next redraw.
     */
    ArrayList<LiveMenuResponse.ChildrenBean> groups = new ArrayList<LiveMenuResponse.ChildrenBean>();

    public CatalogExpandableAdapter(ArrayList<LiveMenuResponse.ChildrenBean> groups, Context context) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Observers are not stored, so this adapter sends no data-change notifications of its own.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's children list must be non-null here and in the child methods below.
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    /**
     * Ids are plain positions, and they are not declared stable.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A row is inflated and its checkbox cached in a holder only when there is no view to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian, parent, false);
            holder = new GroupViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(holder);
        } else {

            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(groups.get(groupPosition).title);

        // The listener is replaced on every bind, so a reused view acts on its current
        // groupPosition and not on the one it was first built for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Any status other than 0 becomes 0, so the value toggles 0 to 1 and 1 to 0.
                if (groups.get(groupPosition).status == 0) {
                    groups.get(groupPosition).status = 1;
                } else {
                    groups.get(groupPosition).status = 0;
                }
                groupListener.onGroupCheckChanged(groupPosition);
            }
        });
        // setChecked does not fire the click listener, so restoring the check state here does not
        // toggle status again.
        if (groups.get(groupPosition).status == 1) {
            holder.checkBox.setChecked(true);
        } else {

            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    public class GroupViewHolder {
        CheckBox checkBox;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_class_catalog_child, parent, false);
            holder = new ChildViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            holder.buttonView = (TextView) convertView.findViewById(R.id.order_button);
            holder.layoutView = (LinearLayout) convertView.findViewById(R.id.liner_layout);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Shows start time, " 至 ", then end time, taken unchanged from the lesson's fields. For
        // example start "10:00" and end "11:00" show as "10:00 至 11:00".
        holder.timeView.setText(groups.get(groupPosition).children.get(childPosition).mStartTime + " 至 " + groups.get(groupPosition).children.get(childPosition).mEndTime);
        holder.titleView.setText(groups.get(groupPosition).children.get(childPosition).title);

        // For liveStatus 0 the button is hidden after its text is set. Cases 1 and 2 set
        // the text and show the button.
        switch (groups.get(groupPosition).children.get(childPosition).liveStatus) {

            case 0:
                holder.buttonView.setText("可预订");
                holder.buttonView.setVisibility(View.GONE);
                break;

            case 1:
                holder.buttonView.setText("直播中");
                holder.buttonView.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.buttonView.setText("回放");
                holder.buttonView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.buttonView.setVisibility(View.GONE);
                break;
        }
        // The click is taken on the row layout, and like the group listener it is rebound on every
        // bind so it reports the current positions.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                childListener.onChildClick(groupPosition, childPosition);
            }
        });
        return convertView;
    }


    public class ChildViewHolder {
        TextView titleView;
        TextView timeView;
        TextView buttonView;
        LinearLayout layoutView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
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

    /**
     * Every child and group reports combined id 0.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    public void setGroupListener(GroupCheckListener groupListener) {
        this.groupListener = groupListener;
    }

    public void setChildListener(ChildClickListener childListener) {
        this.childListener = childListener;
    }

    public interface GroupCheckListener {
        void onGroupCheckChanged(int groupPosition);
    }

    public interface ChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }
}
