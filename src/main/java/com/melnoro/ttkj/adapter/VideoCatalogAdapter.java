/*
 * Feeds an ExpandableListView with a video catalog: groups are the entries of
 * details.video.children, and each group's children are single videos shown by title. Group rows
 * are checkboxes whose checked state is stored in each group's listStatus. A tap flips that value
 * and then calls the group listener. Child taps are passed on by position through the child
 * listener. Rows are recycled through holders kept in each view's tag.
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
import com.melnoro.ttkj.modle.ClassPackageVideoAllModel;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;

import java.util.ArrayList;

public class VideoCatalogAdapter implements ExpandableListAdapter {
    Context context;
    PackageDetailsReaponse details;
    /**
     * Holds the same list object as details.video.children, so changes made through either
     * reference show up in both.
     */
    public ArrayList<ClassPackageVideoAllModel> groups;
    OnGroupClickListener groupClickListener;
    OnChildClickListener childClickListener;
    /**
     * details.video must already be filled in, because the group list is read from it at
     * construction.
     */
    public VideoCatalogAdapter(Context context, PackageDetailsReaponse details) {
        this.context = context;
        this.details = details;
        this.groups = details.video.children;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.titleCheckBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.titleCheckBox.setText(groups.get(groupPosition).title);
        viewHolder.titleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips listStatus before the listener runs, so the listener sees the new state.
                // Any value other than 0 becomes 0.
                if(groups.get(groupPosition).listStatus == 0){
                    groups.get(groupPosition).listStatus = 1;
                } else {
                    groups.get(groupPosition).listStatus = 0;
                }
                // The group listener is called without a null check, so it has to be set before
                // any group is tapped.
                groupClickListener.onGroupClick(groupPosition);
            }
        });
        // The checked state is taken from the model on every bind, so recycled checkboxes match
        // their group. A null entry shows unchecked.
        if(groups.get(groupPosition) != null && groups.get(groupPosition).listStatus == 1){
            viewHolder.titleCheckBox.setChecked(true);
        }else{
            viewHolder.titleCheckBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        // Inflates the child row only when there is no recycled view. Otherwise the tagged holder
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playback_class_catalog_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            childViewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            childViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.titleView.setText(groups.get(groupPosition).children.get(childPosition).title);
        // Set again on each bind so the listener gets this row's current group and child
        // positions. Nothing is sent if no child listener is set.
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
        LinearLayout contentLayout;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    public interface OnGroupClickListener {
        public void onGroupClick(int groupPosition);
    }

    public interface OnChildClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }


}
