/*
 * Lays out a list of artists three per row in a ListView. Cell k of row p shows data item p*3+k,
 * and cells past the end are hidden. Each visible cell shows a circular thumbnail, the name and a
 * like-count badge. The badge is blue when the artist id is in the like list set by setLikeList,
 * and grey otherwise. Tapping a cell reports an event through fc and opens Artist with that
 * artist's id.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.moogab.kpop_world.Activity.Artist;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.ARTIST;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class LIST_ARTIST extends BaseAdapter {
    /**
     * Obtained from the parent's context on the first inflate and reused for later rows.
     */
    LayoutInflater inflater = null;
    private ArrayList<String> likeListData;

    private Context context;
    private Fc fc;
    private ArrayList<ARTIST> data;
    private Main main;
    /**
     * Screen width in pixels, captured once here; getView derives the height of each thumbnail
     * from it.
     */
    private int deviceWidth;

    public LIST_ARTIST(Context context, Fc fc, ArrayList<ARTIST> data, Main main) {
        this.context = context;
        this.fc = fc;
        this.data = data;
        this.main = main;

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        deviceWidth = display.widthPixels;
    }

    //###############################################################
    //
    // Data
    //
    public void setLikeList(ArrayList<String> list) {
        likeListData = list;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ARTIST> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<ARTIST> moreData) {
        // Appends to the list held by reference, so the list given to the constructor or setData
        // is changed as well.
        this.data.addAll(moreData);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return data.size();
    }

    //###############################################################
    //
    // basic
    //
    @Override
    public int getCount() {

        // Row count rounds up to whole rows. With 7 artists it gives 6/3+1=3, and with 6 it gives
        // 5/3+1=2. With 0, Java's truncating division gives -1/3=0, so one row is still reported
        // and all its cells are hidden.
        return ((data.size() - 1) / 3) + 1;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public ARTIST getItem(int i) {
        // Indexes artists, not rows; getView passes the computed artist index rather than its row
        // position.
        return data.get(i);
    }

    //###############################################################
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // recycling code
        if (view == null) {
            final Context context = viewGroup.getContext();
            if (inflater == null)
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.item_artist, viewGroup, false);
        }

        // Background color 입히기
        if (position % 2 == 0) {
            view.setBackgroundColor(context.getColor(R.color.colorItemDefault));
        } else {
            view.setBackgroundColor(context.getColor(R.color.colorItemSelected));
        }

        View cup_1 = view.findViewById(R.id.item_artist_cup_1);
        View cup_2 = view.findViewById(R.id.item_artist_cup_2);
        View cup_3 = view.findViewById(R.id.item_artist_cup_3);

        // findViewById
        ImageView iv_f_ar_1 = cup_1.findViewById(R.id.item_artist_item_thumb);
        ImageView iv_f_ar_2 = cup_2.findViewById(R.id.item_artist_item_thumb);
        ImageView iv_f_ar_3 = cup_3.findViewById(R.id.item_artist_item_thumb);

        ImageView bg_artist_1 = cup_1.findViewById(R.id.item_artist_item_thumb_bg);
        ImageView bg_artist_2 = cup_2.findViewById(R.id.item_artist_item_thumb_bg);
        ImageView bg_artist_3 = cup_3.findViewById(R.id.item_artist_item_thumb_bg);

        TextView tv_f_ar_1 = cup_1.findViewById(R.id.item_artist_item_title);
        TextView tv_f_ar_2 = cup_2.findViewById(R.id.item_artist_item_title);
        TextView tv_f_ar_3 = cup_3.findViewById(R.id.item_artist_item_title);

        TextView tv_like_count_1 = cup_1.findViewById(R.id.item_artist_item_like_cnt);
        TextView tv_like_count_2 = cup_2.findViewById(R.id.item_artist_item_like_cnt);
        TextView tv_like_count_3 = cup_3.findViewById(R.id.item_artist_item_like_cnt);

        ArrayList<View> cups = new ArrayList<>();
        cups.add(cup_1);
        cups.add(cup_2);
        cups.add(cup_3);

        ArrayList<ImageView> artists = new ArrayList<>();
        artists.add(iv_f_ar_1);
        artists.add(iv_f_ar_2);
        artists.add(iv_f_ar_3);

        ArrayList<ImageView> artists_bg = new ArrayList<>();
        artists_bg.add(bg_artist_1);
        artists_bg.add(bg_artist_2);
        artists_bg.add(bg_artist_3);

        ArrayList<TextView> names = new ArrayList<>();
        names.add(tv_f_ar_1);
        names.add(tv_f_ar_2);
        names.add(tv_f_ar_3);

        ArrayList<TextView> like_cnt = new ArrayList<>();
        like_cnt.add(tv_like_count_1);
        like_cnt.add(tv_like_count_2);
        like_cnt.add(tv_like_count_3);

        for (int i = 0; i < 3; i++) {
            View cup = cups.get(i);
            ImageView artist = artists.get(i);
            ImageView artistBg = artists_bg.get(i);
            TextView name = names.get(i);
            TextView likeCnt = like_cnt.get(i);

            // Cell height is one third of the screen width after 50dp is taken off. For example,
            // at 1080px width and density 3, bonus is 150px, giving (1080-150)/3=310px.
            int bonus = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());

            // selectedList Design Setting
            int cellSize = (deviceWidth - bonus) / 3;
            artist.getLayoutParams().height = cellSize;
            artistBg.getLayoutParams().height = cellSize;

            // Maps the row and slot to an artist index; row 2, slot 1 gives 7.
            int counter = (position * 3) + i;
            if (counter < getDataSize()) {
                // The tag carries the artist index so the click handler reads the index from the
                // view it receives.
                cup.setTag(counter);
                cup.setVisibility(View.VISIBLE);
                cup.setClickable(true);
                cup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        pushArtist(position);
                    }
                });

                String artist_thumb_url = getItem(counter).getThumbUrl();
                Glide.with(context)
                        .load(artist_thumb_url)
                        .apply(new RequestOptions()
                                .circleCrop()
                        )
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(artist);

                name.setText(getItem(counter).getDisplayName());
                name.setVisibility(View.VISIBLE);

                likeCnt.setText(getItem(counter).getLikeCount());
                LinearLayout parent = (LinearLayout) likeCnt.getParent();

                // Badge colour and padding are only set once a like list exists. Padding is
                // applied after setBackground, which can replace the view's padding with the
                // drawable's own.
                if (likeListData != null) {
                    if (likeListData.contains(getItem(counter).getId())) {
//                      좋아요 클릭 이후
                        parent.setBackground(context.getDrawable(R.drawable.background_blue_rounding));
                    } else {
//                      좋아요 클릭 이전
                        parent.setBackground(context.getDrawable(R.drawable.background_grey_rounding));
                    }

                    int px_6 = fc.getDp(6);
                    int px_1 = fc.getDp(1);
                    int px_3 = fc.getDp(3);

                    parent.setPadding(px_6, px_1, px_6, px_3);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty cells' space, so the cells in a
                // partial last row stay aligned with the rows above. Clickability is turned off so
                // a recycled view does not open an artist that no longer belongs to it.
                cup.setVisibility(View.INVISIBLE);
                cup.setClickable(false);
            }
        }

        return view;
    }

    private void pushArtist(int position) {
        ARTIST artist = getItem(position);
        // Reports the selection (id, display name, "artist", "select_content") through fc before
        // the screen changes.
        fc.sendEvent(artist.getId(), artist.getDisplayName(), "artist", "select_content");

        Intent goToArtist = new Intent(context, Artist.class);
        // Artist receives only the id under "artistId".
        goToArtist.putExtra("artistId", artist.getId());
        context.startActivity(goToArtist);
    }
}
