/*
 * Feeds an ExpandableListView with a two-level catalog of live lessons: groups are the entries of
 * details.live.children, and each group's children are single lessons. getGroupView and
 * getChildView recycle rows through holders kept in the view tag. Each child row shows its title,
 * its time range and a status button chosen by liveStatus. Taps are not handled by the list's own
 * selection. They are passed on by position through the two listener interfaces, which the caller
 * sets with setOnGroupClickListener and setOnChildClickListener before the list is shown.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.modle.ClassPackageLiveAllModel;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;

import java.util.ArrayList;

public class LiveCatalogAdapter implements ExpandableListAdapter {
    Context context;
    PackageDetailsReaponse details;
    /**
     * Holds the same list object as details.live.children, so changes made through either
     * reference show up in both.
     */
    public ArrayList<ClassPackageLiveAllModel> groups;
    OnGroupClickListener groupClickListener;
    OnChildClickListener childClickListener;
    /**
     * details.live must already be filled in, because the group list is read from it at
     * construction.
     */
    public LiveCatalogAdapter(Context context, PackageDetailsReaponse details) {
        this.context = context;
        this.details = details;
        this.groups = details.live.children;
    }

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
        // Each group's own children list gives the number of lesson rows under it.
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
        GroupViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the tag is reused, so the findViewById calls run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.titleCheckBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.titleCheckBox.setText(groups.get(groupPosition).title);
        // A fresh listener is set on every bind, so a recycled checkbox reports the position it
        // shows now and not the one it showed before.
        viewHolder.titleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group listener is called without a null check, so it has to be set before
                // any group title is tapped.
                groupClickListener.onGroupClick(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playback_live_catalog_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            childViewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            childViewHolder.orderButton = (TextView) convertView.findViewById(R.id.order_button);
            childViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
        // Builds the time line as start and end joined by " 至 ", for example "09:00 至 10:30".
        childViewHolder.timeView.setText(groups.get(groupPosition).children.get(childPosition).starttime + " 至 " + groups.get(groupPosition).children.get(childPosition).endtime);

        // liveStatus 0 shows an orange-text "未开课" button, 1 a white-text "直播中" button on the
        // broadcasting background, and 2 an orange-text "回放" button.
        switch (groups.get(groupPosition).children.get(childPosition).liveStatus) {
            case 0:
                childViewHolder.orderButton.setBackgroundResource(R.drawable.button_order);
                childViewHolder.orderButton.setText("未开课");
                childViewHolder.orderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                break;
            case 1:
                childViewHolder.orderButton.setBackgroundResource(R.drawable.button_broadcasting);
                childViewHolder.orderButton.setText("直播中");
                childViewHolder.orderButton.setTextColor(Color.WHITE);
                break;
            case 2:
                childViewHolder.orderButton.setBackgroundResource(R.drawable.button_order);
                childViewHolder.orderButton.setText("回放");
                childViewHolder.orderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                break;
            // Any other status leaves the background, text and color that the recycled row already
            // had.
            default:
                break;
        }
        // The content layout gets a fresh listener on each bind, so it reports the current group
        // and child positions. Nothing is sent if no child listener is set.
        childViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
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

    public class GroupViewHolder {
        CheckBox titleCheckBox;
    }

    public class ChildViewHolder {
        TextView titleView;
        TextView timeView;
        TextView orderButton;
        LinearLayout contentLayout;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Callers receive plain positions and look up the group in the public groups list themselves.
     */
    public interface OnGroupClickListener {
        public void onGroupClick(int groupPosition);
    }

    public interface OnChildClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }
}
