/*
 * Shows the meal options defined in SelectMealActivity in a RecyclerView, and each row gives a
 * name and a price. A row is styled orange or white from its selected flag. The adapter only reads
 * the list; a tap reports the row position to the MealClickListener. selected is never changed
 * here, so a new selection shows only after the list is updated and the adapter is notified.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.activity.SelectMealActivity;

import java.util.ArrayList;

public class TeacherMealAdapter extends RecyclerView.Adapter<TeacherMealAdapter.MealViewHolder> {

    /**
     * The empty initial list is replaced by the constructor argument. The parameter is a raw
     * ArrayList, so its elements are cast to Meal only when they are read in onBindViewHolder.
     */
    private ArrayList<SelectMealActivity.Meal> meals = new ArrayList<>();
    Context context;
    public TeacherMealAdapter(Context context, ArrayList meals){
        this.context = context;
        this.meals = meals;
    }

    /**
     * Public and possibly null, and taps are dropped until a listener is set.
     */
    public TeacherMealAdapter.MealClickListener listener;

    public void setListener(TeacherMealAdapter.MealClickListener listener){
        this.listener = listener;
    }

    @Override
    public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MealViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_meal, parent, false));
    }

    @Override
    public void onBindViewHolder(MealViewHolder holder, final int position) {
        SelectMealActivity.Meal meal = meals.get(position);
        holder.timeText.setText(meal.name);
        holder.priceText.setText("￥" + meal.price);
        // Selected rows get the btn_teacher_meal_orange_bg background with white text. Other rows
        // get the white background drawable, a color_fb7e23 name and a color_text_666666 price.
        // Both branches set all three so recycled rows never keep an earlier style.
        if (meal.selected){
            holder.rootView.setBackgroundResource(R.drawable.btn_teacher_meal_orange_bg);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
            holder.priceText.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.rootView.setBackgroundResource(R.drawable.btn_teacher_meal_white_bg);
            holder.timeText.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
            holder.priceText.setTextColor(context.getResources().getColor(R.color.color_text_666666));
        }
        // The listener receives the position captured at bind time. It matches the meal shown only
        // while the list is not reordered without rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onMealClick(position);
                }

            }
        });

    }

    public class MealViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView priceText;
        View rootView;


        /**
         * Finds the three views once per inflated row. meal_root is the view whose background
         * shows the selection.
         */
        public MealViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.teacher_meal_time);
            priceText = (TextView) itemView.findViewById(R.id.teacher_meal_price);
            rootView = itemView.findViewById(R.id.meal_root);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor.
        return meals.size();
    }

    public interface MealClickListener{
        public void onMealClick(int position);
    }

}
