/*
 * Binds RELATIVE items to a horizontal RecyclerView: each card loads the item's thumbnail with
 * Glide and shows its query text. The Context used for loading is supplied through setContext, not
 * the constructor, so it must be set before any card is bound. Items are added one at a time with
 * addItem, and the list is emptied with clearItem.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.moogab.kpop_world.Item.RELATIVE;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class LIST_HORIZONTAL extends RecyclerView.Adapter<LIST_HORIZONTAL.ItemViewHolder> {
    private Context context;
    private ArrayList<RELATIVE> listData = new ArrayList<>();

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_horizontal_relative, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.onBind(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * onBind passes this field to Glide.with, so it has to be set before the RecyclerView binds
     * any holder.
     */
    public void setContext(Context c) {
        context = c;
    }

    /**
     * A new empty list replaces the old one; the adapter is not notified here, so the RecyclerView
     * refreshes only when it is told to elsewhere.
     */
    public void clearItem() {
        listData = new ArrayList<>();
    }

    public void addItem(RELATIVE item) {
        listData.add(item);
    }

    public RELATIVE getItem(int position) {
        return listData.get(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.item_horizontal_relative_thumb);
            textView = itemView.findViewById(R.id.item_horizontal_relative_txt);
        }

        void onBind(RELATIVE data) {

            Glide.with(context)
                    .load(data.getThumbUrl())
                    .apply(new RequestOptions().centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(thumbView);
            textView.setText(data.getQuery());

        }
    }

}
