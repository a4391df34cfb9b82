/*
 * Supplies an ExpandableListView with replay groups from a LivePlayBackResponse. Each group is a
 * PlayBackBean, and its classLst supplies the children. A group row is a checkbox whose checked
 * state mirrors the bean's checkStatus; a click toggles it and then tells the group listener.
 * Child rows show a title and a play status and report clicks through the child listener. No
 * data-set observers are kept, so this adapter itself never notifies the list of changes.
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
import com.melnoro.ttkj.network.response.LivePlayBackResponse;
import com.melnoro.ttkj.network.response.LivePlayBackResponse.PlayBackBean;

import java.util.List;

public class LivePlaybackAdapter implements ExpandableListAdapter {

    Context context;
    /**
     * Holds the response's own list, so the checkStatus changes made on click are written into
     * these beans.
     */
    private final List<PlayBackBean> playBackList;

    LivePlayBackResponse response;


    public List<PlayBackBean> getPlayBackList() {
        return playBackList;
    }

    public LivePlaybackAdapter(Context context, LivePlayBackResponse response) {
        this.context = context;
        this.response = response;
        // response.playBack must not be null, because counts and lookups use it without checks.
        this.playBackList = response.playBack;
    }

    /**
     * Observers are neither stored nor called.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return playBackList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's classLst must be non-null.
        return playBackList.get(groupPosition).classLst.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return playBackList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return playBackList.get(groupPosition).classLst.get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds reports false, so ids are not expected to hold
     * across data changes.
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
        // Reuses the holder tagged on convertView when a row is recycled and inflates a new one
        // otherwise.
        GroupHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian,parent,false);
            holder = new GroupHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }
        holder.checkBox.setText(playBackList.get(groupPosition).title);
        holder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.white));
        // A click flips checkStatus: 0 becomes 1 and any other value becomes 0. groupListener is
        // called without a null check, so setGroupClickListener must run before any group can be
        // clicked.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playBackList.get(groupPosition).checkStatus == 0) {
                    playBackList.get(groupPosition).checkStatus = 1;
                }else {
                    playBackList.get(groupPosition).checkStatus = 0;
                }

                groupListener.onGroupClick(groupPosition);

            }
        });
        // The checked state is applied on every bind from checkStatus, so a recycled checkbox
        // shows this bean's state and not the previous row's.
        if(playBackList.get(groupPosition).checkStatus == 1) {
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder =null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.class_detail_item,parent,false);

            holder = new ChildHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.statusView = (TextView) convertView.findViewById(R.id.play_status);
            holder.container = (LinearLayout) convertView.findViewById(R.id.linearlayout);

            convertView.setTag(holder);
        }else{
            holder = (ChildHolder) convertView.getTag();
        }

        holder.titleView.setText(playBackList.get(groupPosition).classLst.get(childPosition).title);

        // playStatus 1 shows the finished label in grey, 2 shows the now-playing label in orange,
        // and any other value shows grey text with an empty label.
        switch (playBackList.get(groupPosition).classLst.get(childPosition).playStatus ) {
            case 1:
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusView.setText("已学完");
                break;

            case 2:
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                holder.statusView.setText("正在播放");
                break;

            default:
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_text_666666));
                holder.statusView.setText("");
        }

        // Child taps go through this container listener, which does nothing when no child listener
        // is set.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childListener != null) {
                    childListener.onChildClick(groupPosition,childPosition);
                }
            }
        });

        return convertView;
    }

    /**
     * Children are reported as not selectable; taps reach callers only through the container
     * listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Returns false even when playBackList is empty.
     */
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
     * Both combined ids are 0 for every group and child.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    public class GroupHolder {
        CheckBox checkBox;
    }

    public class ChildHolder {
        TextView titleView;
        TextView statusView;
        LinearLayout container;
    }

    OnGroupClickListener groupListener;

    /**
     * Receives a tap on a group checkbox, after checkStatus has already been toggled.
     */
    public interface OnGroupClickListener{
        void onGroupClick(int groupPosition);
    }
    public void setGroupClickListener(OnGroupClickListener groupListener) {
        this.groupListener = groupListener;
    }

    OnChildClickListener childListener;

    /**
     * Receives a tap on a child row, with its group and child positions.
     */
    public interface OnChildClickListener{
        void onChildClick(int groupPositon , int childPosition);
    }
    public void setChildClickListener(OnChildClickListener childListener) {
        this.childListener = childListener;
    }


}
