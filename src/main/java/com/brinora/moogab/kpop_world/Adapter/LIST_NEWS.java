/*
 * Lists NEWS articles in a ListView, reusing row views. Each row shows a thumbnail, a title, and a
 * line that joins the relative time from DataStringFormat to the newspaper id. Tapping a row's
 * card starts the News activity with that article under the "newsItem" extra. The list is typed as
 * Object but every read casts it to NEWS, so only NEWS items may be stored in it.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.moogab.kpop_world.Activity.News;
import com.brinora.moogab.kpop_world.DataStringFormat;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.NEWS;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class LIST_NEWS extends BaseAdapter {

    private Context context;
    private ArrayList<Object> data;
    LayoutInflater inflater = null;
    private Fc fc;

    /**
     * The given list is kept as it is, not copied, so addDataSet later appends to the caller's
     * list.
     */
    public LIST_NEWS(Context ct, ArrayList<Object> dt, Fc fc) {
        context = ct;
        data = dt;
        this.fc = fc;
    }

    public void addDataSet(ArrayList<NEWS> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void setDataSet(ArrayList<Object> items) {
        data = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public NEWS getItem(int i) {
        return (NEWS) data.get(i);
    }

    /**
     * This reads index size minus 1, so on an empty list it asks for index -1 and throws.
     */
    public NEWS getLastItem() {
        return (NEWS) data.get(data.size() - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final int pos = position;

        if (convertView == null) {
            final Context context = parent.getContext();
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            view = inflater.inflate(R.layout.item_news, parent, false);
        }

        CardView cup = view.findViewById(R.id.item_news_cup);
        ImageView thumb = view.findViewById(R.id.item_news_thumb);
        TextView title = view.findViewById(R.id.item_news_title);
        TextView date = view.findViewById(R.id.item_news_newspaper);

        Glide.with(context)
                .load(getItem(pos).getThumbUrl())
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumb);

        title.setText(getItem(pos).getTitle());

        String inputDate = getItem(pos).getDate();

        String date_str = DataStringFormat.calculateTime(context,inputDate) + " | " + getItem(pos).getNewspaperid();

        date.setText(date_str);

        // The position is stored as a string tag and parsed back when tapped, so a recycled card
        // opens the article it shows at the moment of the tap.
        cup.setTag(String.valueOf(pos));
        cup.setOnClickListener(v -> {
            pushActivity_News(getItem(Integer.parseInt(String.valueOf(v.getTag()))));
        });

        return view;

    }

    /**
     * The article object itself is passed as the intent extra, so the News screen receives it
     * without loading it again.
     */
    private void pushActivity_News(NEWS item) {
        Intent intent = new Intent(context, News.class);

        intent.putExtra("newsItem",item);

        context.startActivity(intent);
    }

}
