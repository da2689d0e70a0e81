/*
 * Shows VIDEO rows in a ListView, each with a thumbnail, title, channel, play time and one
 * function button whose job is set by fnType. In TYPE_FAV mode the button adds or removes the
 * row's video in the favorites stored through fc.getPref(). In either delete mode it removes the
 * row and writes the remaining rows back to storage. favData is a cached copy of the saved
 * favorites, reloaded after every change so the button icons stay in step. playIndex marks the
 * playing row, whose title is drawn in the primary color.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class LIST_BASIC extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ListView listView;
    private Context context;
    private ArrayList<Object> data;
    private ArrayList<Object> favData;
    private String fnType;
    public static final String TYPE_FAV = "fav";
    public static final String TYPE_DEL_FAV = "del_fav";
    public static final String TYPE_DEL_TMP = "del_tmp";
    private int playIndex;
    private Fc fc;

    /**
     * playIndex starts at -1, meaning no row is highlighted. Favorites are loaded here so that
     * isAdded works even before setDataSet is called.
     */
    public LIST_BASIC(ListView lViw, Context cnxt, String type, Fc fc) {
        playIndex = -1;
        listView = lViw;
        context = cnxt;
        data = new ArrayList<>();
        favData = fc.getPref().loadVideoList("type_favorite_list");
        fnType = type;
        inflater = LayoutInflater.from(context);
        this.fc = fc;
    }

    /**
     * The caller's list is kept as it is, not copied, so later removals and addDataSet calls also
     * change that list. Favorites are reloaded so the icons match what is saved now.
     */
    public void setDataSet(ArrayList<Object> items) {
        data = items;
        favData = fc.getPref().loadVideoList("type_favorite_list");
        notifyDataSetChanged();
    }

    public void addDataSet(ArrayList<Object> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * For favorite changes made outside this adapter: it re-reads the saved list and redraws
     * without touching the rows.
     */
    public void notifyFavoriteChanged() {
        favData = fc.getPref().loadVideoList("type_favorite_list");
        notifyDataSetChanged();
    }

    public void setPlayIndex(int index) {
        playIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public ArrayList<Object> getFavData() {
        return favData;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The preference add and remove calls take a list, so the single row is wrapped in a
     * one-element list. Favorites are read back afterwards so isAdded sees the new state. A toast
     * appears only when a video is added.
     */
    private void controlFavorite(int index, boolean isAdd) {

        ArrayList<Object> tmp = new ArrayList<>();
        tmp.add(getItem(index));

        if (isAdd) {
            fc.getPref().addFavorite(tmp);
        } else {
            fc.getPref().removeFavorite(tmp);
        }
        favData = fc.getPref().loadVideoList("type_favorite_list");

        if (isAdd) {
            Toast.makeText(context,context.getString(R.string.ADD_FAVORIT),Toast.LENGTH_LONG).show();
        }

        notifyDataSetChanged();
    }

    /**
     * Only applies in multiple-choice mode. The checked flags are copied, the one at index is
     * dropped, and the rest are written back from position 0, so flags after index move up one
     * place and the old last place is cleared.
     */
    private void removeSelectedHighlight(int index) {
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
            ArrayList<Boolean> arr = new ArrayList<>();

            for (int i = 0; i < getCount(); i++) {
                arr.add(sparseBooleanArray.get(i));
            }

            arr.remove(index);

            for (int i = 0; i < arr.size(); i++) {
                Boolean value = arr.get(i);
                listView.setItemChecked(i, value);
            }
            listView.setItemChecked(arr.size(), false);
        }
    }

    /**
     * The checked flags must be shifted before data.remove, because that step reads one flag per
     * current row, including the row being removed. Done after the list shrinks, it would read one
     * flag too few and shift the wrong range.
     */
    private void removeDataSet(int index) {
        removeSelectedHighlight(index);

        data.remove(index);
        favData = fc.getPref().loadVideoList("type_favorite_list");

        // Removing a row above the playing one keeps the highlight on the same video, e.g. removing
        // 1 while playIndex is 3 gives 2; the result is never below 0, as index is not. Other rows
        // leave it as it is.
        if (index < playIndex) {
            playIndex--;
        }

        notifyDataSetChanged();

        // The rows that remain replace the saved list: under the favorite key in TYPE_DEL_FAV
        // mode, or under the play list key in TYPE_DEL_TMP mode. In TYPE_FAV mode nothing is saved
        // here.
        if (fnType.equals(TYPE_DEL_FAV)) {
            fc.getPref().saveVideoList(data,"type_favorite_list");
        } else if (fnType.equals(TYPE_DEL_TMP)) {
            fc.getPref().saveVideoList(data,"type_play_list");
        }
    }

    /**
     * contains compares items with equals, so the answer depends on how VIDEO defines equality
     * between the row item and the stored copies.
     */
    private boolean isAdded(int index) {
        return favData.contains(getItem(index));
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
            // When a view is recycled, the old row's contents are still in it, so every widget
            // below is set again on each call.
            view = inflater.inflate(R.layout.item_basic, parent, false);
        }

        VIDEO video = (VIDEO) getItem(pos);

        ImageView thumb = view.findViewById(R.id.item_basic_thumb);
        TextView title = view.findViewById(R.id.item_basic_title);
        TextView channel = view.findViewById(R.id.item_basic_subtitle);
        TextView time = view.findViewById(R.id.item_basic_time);
        ImageView fnBtn = view.findViewById(R.id.item_basic_fn_btn);
        // The tag holds this bind's position, and the click handler reads it back when tapped, so
        // a recycled button acts on the row it now shows.
        fnBtn.setTag(pos);

        Glide.with(context)
                .load(video.getThumbUrl())
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumb);

        title.setText(video.getTitle());
        // Both colors are set explicitly because a recycled view may still carry the highlight
        // from another row.
        if (playIndex > -1 && playIndex == pos) {
            title.setTextColor(context.getColor(R.color.colorPrimary));
        } else {
            title.setTextColor(Color.BLACK);
        }
        channel.setText(video.getChannelName());

        if (fnType.equals(TYPE_DEL_FAV) || fnType.equals(TYPE_DEL_TMP)) {
            fnBtn.setImageDrawable(fc.getFunc().getDrawCloseCircle());
        } else if (fnType.equals(TYPE_FAV)) {

            if (isAdded(pos)) {
                fnBtn.setImageDrawable(fc.getFunc().getDrawFavorite(true, R.color.Primary));
            } else {
                fnBtn.setImageDrawable(fc.getFunc().getDrawFavorite(false, R.color.colorGrey));
            }

        }

        fnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int index = (int) view.getTag();

                // In the delete modes a tap removes the row. In TYPE_FAV mode it flips the
                // favorite state based on the cached favorites at the time of the tap.
                if (fnType.equals(TYPE_DEL_FAV) || fnType.equals(TYPE_DEL_TMP)) {
                    removeDataSet(index);
                } else if (fnType.equals(TYPE_FAV)) {

                    if (isAdded(pos)) {
                        controlFavorite(index, false);
                    } else {
                        controlFavorite(index, true);
                    }

                }
            }
        });

        time.setText(video.getPlayTime());

        return view;

    }
}
