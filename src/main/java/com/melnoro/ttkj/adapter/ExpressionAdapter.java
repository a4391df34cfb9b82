/*
 * Shows chat emoticons from SpanResource's brow map, one per row. A tap reports the emoticon's key
 * and drawable to an ExpressionClickListener.
 */
package com.melnoro.ttkj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;
import com.melnoro.ttkj.R;

import java.util.Map;

public class ExpressionAdapter extends RecyclerView.Adapter {
    private Map<String, Drawable> browMap;
    /**
     * Key snapshot taken once in the constructor. Position n shows the n-th key in the map's
     * iteration order, and later changes to the map do not change the count.
     */
    private Object[] browKeys;
    private ExpressionClickListener clickListener;

    private Context context;

    public ExpressionAdapter(Context context, ExpressionClickListener clickListener) {
        this.context = context;
        browMap = SpanResource.getBrowMap(context);
        browKeys = browMap.keySet().toArray();
        this.clickListener = clickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExpressionHolder(parent, viewType);
    }

    public ExpressionViewHolder createExpressionHolder(ViewGroup parent, int viewType) {
        return new ExpressionViewHolder(LayoutInflater.from(context).inflate(R.layout.expression_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpressionHolder((ExpressionViewHolder) holder, position);
    }

    public void bindExpressionHolder(ExpressionViewHolder holder, int position) {
        String key = browKeys[position].toString();
        // The drawable is looked up with the original key object, not its string form.
        Drawable draw = browMap.get(browKeys[position]);
        bindExpression(holder, key, draw);
    }

    @Override
    public int getItemCount() {
        return browKeys.length;
    }

    private void bindExpression(ExpressionViewHolder holder, final String expression, final Drawable drawable) {
        // The drawable goes in as the background, and the listener is rebound so a reused holder
        // reports its current emoticon.
        holder.avatarImage.setBackgroundDrawable(drawable);

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing.
                if (clickListener != null) {
                    clickListener.onExpressionClick(expression, drawable);
                }
            }
        });

    }


    public static class ExpressionViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;

        public ExpressionViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
        }
    }

    public interface ExpressionClickListener {
        void onExpressionClick(String expressionName, Drawable drawable);
    }


}
