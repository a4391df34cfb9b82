/*
 * Fills a RecyclerView with twenty StudentItem entries built in the constructor, all sharing the
 * same avatar resource, name and course text. onCreateViewHolder inflates item_mine_studnet into a
 * StudentViewHolder that caches its three views. onBindViewHolder copies one entry's avatar, name
 * and course into those views. The list lives only inside this adapter, and nothing here adds to
 * or changes it after construction.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.ttkj.R;

import java.util.ArrayList;

public class MineStudentAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<StudentItem> students = new ArrayList<>();

    public class StudentItem {

        int avatarRes;

        String name;

        String course;
    }

    public MineStudentAdapter(Context context) {

        this.context = context;
        // The row count comes from this loop, 20 entries, and getItemCount reads it back through
        // students.size().
        for (int i = 0; i < 20; i++) {
            StudentItem item = new StudentItem();
            item.avatarRes = R.mipmap.student;
            item.name = "张三";
            item.course = "会计学原理";
            students.add(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The cast holds because onCreateViewHolder always returns a StudentViewHolder.
        bindStudent((StudentViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return inflateViewHolder(viewGroup, i);
    }

    public StudentViewHolder inflateViewHolder(ViewGroup viewGroup, int view) {

        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout
                .item_mine_studnet, viewGroup, false));
    }

    public void bindStudent(StudentViewHolder holder, int position) {

        // The position must be in the range 0 to 19, the entries built in the constructor.
        StudentItem item = students.get(position);
        holder.avatar.setImageResource(item.avatarRes);
        holder.nameView.setText(item.name);
        holder.contentView.setText(item.course);
    }

    @Override
    public int getItemCount() {

        return students.size();
    }

    /**
     * A static nested class, so holders keep no reference to the adapter. Views are looked up once
     * per inflated row.
     */
    public static class StudentViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;

        TextView nameView;

        TextView contentView;

        public StudentViewHolder(View itemView) {

            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.head);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
