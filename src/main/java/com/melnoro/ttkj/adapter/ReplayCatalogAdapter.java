/*
 * Feeds an ExpandableListView with a replay catalog: groups are the entries returned by
 * response.getLstvp(), and each group's videos are its children. Group rows are checkboxes whose
 * checked state is kept in each group's checkStatus and flipped on tap before the group listener
 * is told. Child rows show a title, a play-status label chosen by playStatus, and separator lines
 * that depend on the row's place in its group. Callers can empty the group list and append new
 * groups in place with clear and addGroups, then have the list redraw.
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
import com.melnoro.ttkj.network.response.VideoPackageResponse;

import java.util.ArrayList;
import java.util.List;

public class ReplayCatalogAdapter implements ExpandableListAdapter {
    Context context;
    /**
     * The same list object that response.getLstvp() returned. clear and addGroups change it in
     * place, so the response sees the same changes.
     */
    private final List<VideoPackageResponse.LstvpBean> groups;

    /**
     * Empties the shared list in place. The list view shows the change only after it redraws.
     */
    public void clear() {
        this.groups.clear();
    }

    /**
     * Appends to the existing list instead of replacing it, so one clear followed by addGroups
     * swaps in a new catalog. Nothing is added when the list is null.
     */
    public void addGroups(ArrayList<VideoPackageResponse.LstvpBean> groups) {
        if (this.groups != null) {
            this.groups.addAll(groups);
        }
    }

    public List<VideoPackageResponse.LstvpBean> getGroups() {
        return groups;
    }

    VideoPackageResponse response;

    OnGroupClickListener groupClickListener;
    OnChildClickListener childClickListener;

    public ReplayCatalogAdapter(Context context, VideoPackageResponse response) {
        this.context = context;
        this.response = response;
        this.groups = response.getLstvp();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        // Group and child counts are read live from the list on each call, so changes made by
        // clear or addGroups show up on the next layout.
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getVideos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getVideos().get(childPosition);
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
        viewHolder.titleCheckBox.setText(groups.get(groupPosition).getTitle());
        // Resets the background to white on each bind, so a recycled group row never keeps another
        // color.
        viewHolder.titleCheckBox.setBackgroundColor(context.getResources().getColor(R.color.white));
        viewHolder.titleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips checkStatus before the listener runs, so the listener sees the new state.
                // Any value other than 0 becomes 0, for example 1 → 0 and 0 → 1.
                if(groups.get(groupPosition).checkStatus == 0){
                    groups.get(groupPosition).checkStatus = 1;
                } else {
                    groups.get(groupPosition).checkStatus = 0;
                }

                // The group listener is called without a null check, so it has to be set before
                // any group is tapped.
                groupClickListener.onGroupClick(groupPosition);
            }
        });
        // The checked state comes from the model and not from the view, so a recycled checkbox
        // shows the state of the group it now displays.
        if(groups.get(groupPosition).checkStatus == 1){
            viewHolder.titleCheckBox.setChecked(true);
        }else {
            viewHolder.titleCheckBox.setChecked(false);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_detail_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            childViewHolder.playStatusView = (TextView) convertView.findViewById(R.id.play_status);
            childViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
            childViewHolder.topLine = convertView.findViewById(R.id.top_line);
            childViewHolder.bottomLongLine = convertView.findViewById(R.id.bottom_long_line);
            childViewHolder.bottomShortLine = convertView.findViewById(R.id.bottom_short_line);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Example with three videos: row 0 shows the top line, rows 0 and 1 show the short bottom
        // line, and row 2 (the last) shows the long bottom line instead.
        childViewHolder.topLine.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        //获取子view的个数
        childViewHolder.bottomLongLine.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.VISIBLE : View.GONE);
        childViewHolder.bottomShortLine.setVisibility(childPosition == getChildrenCount(groupPosition) - 1 ? View.GONE : View.VISIBLE);
        childViewHolder.titleView.setText(groups.get(groupPosition).getVideos().get(childPosition).getTitle());
        // playStatus "1" shows grey "已学完" and "2" shows orange "正在播放", with the title in the same
        // color.
        switch (groups.get(groupPosition).getVideos().get(childPosition).getPlayStatus()){
            case "1":
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                childViewHolder.playStatusView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                childViewHolder.playStatusView.setText("已学完");
                break;
            case "2":
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                childViewHolder.playStatusView.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                childViewHolder.playStatusView.setText("正在播放");
                break;
            // Any other status resets both colors to grey and clears the label, so a recycled row
            // doesn't keep a label from another video.
            default:
                childViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                childViewHolder.playStatusView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                childViewHolder.playStatusView.setText("");
                break;
        }
        // The listener is set again on each bind so it reports this row's positions. Nothing is
        // sent if no child listener is set.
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

    /**
     * Reports empty when there are no groups.
     */
    @Override
    public boolean isEmpty() {
        // Also counts a null list as empty, so this check does not throw when getLstvp() returned
        // null.
        return groups == null || groups.isEmpty();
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
        TextView playStatusView;
        LinearLayout contentLayout;
        View topLine;
        View bottomLongLine;
        View bottomShortLine;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Callers get positions only and look up groups through getGroups.
     */
    public interface OnGroupClickListener {
        public void onGroupClick(int groupPosition);
    }

    public interface OnChildClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }

}
