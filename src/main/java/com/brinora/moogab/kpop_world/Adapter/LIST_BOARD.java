/*
 * Fills a ListView with BOARD posts, reusing row views. Each row shows an optional post image, the
 * author's avatar or a built-in grey profile image, the author's name joined to a relative time,
 * the artist, the like and reply counts, and a thumb icon that is filled when the post is liked.
 * setDataSet replaces the list and addDataSet appends to it; both redraw the list afterwards.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.moogab.kpop_world.DataStringFormat;
import com.brinora.moogab.kpop_world.Fc.FcFunc;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class LIST_BOARD extends BaseAdapter {
    private Context context;
    private ArrayList<BOARD> data;
    LayoutInflater inflater = null;
    private FcFunc fcFunc;

    /**
     * The given list is kept as it is, not copied, so addDataSet later appends to the caller's
     * list.
     */
    public LIST_BOARD(Context ct, ArrayList<BOARD> dt, FcFunc fc) {
        context = ct;
        data = dt;
        fcFunc = fc;
    }

    /**
     * This replaces the list reference, so later addDataSet calls append to the new list rather
     * than the one given to the constructor.
     */
    public void setDataSet(ArrayList<BOARD> items) {
        data = items;
        notifyDataSetChanged();
    }

    public void addDataSet(ArrayList<BOARD> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public BOARD getItem(int position) {
        return data.get(position);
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

            view = inflater.inflate(R.layout.item_board, parent, false);
        }

        BOARD dataSet = getItem(pos);

        ImageView boardThumb = view.findViewById(R.id.image);
        // An empty URL hides the image entirely. Otherwise VISIBLE must be set again, because a
        // recycled row may have been hidden by an earlier post.
        if (dataSet.getThumbUrl().equals("")) {
            boardThumb.setVisibility(View.GONE);
        } else {
            boardThumb.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(dataSet.getThumbUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(boardThumb);
        }

        TextView boardTitle = view.findViewById(R.id.title);
        boardTitle.setText(dataSet.getTitle());

        ImageView userThumb = view.findViewById(R.id.userThumb);
        // "default" means there is no uploaded picture, so the bundled grey profile drawable is
        // used instead of a network load; a load still pending from the recycled row is cancelled.
        if (dataSet.getUserThumb().equals("default")) {
            Glide.with(context).clear(userThumb);
            userThumb.setImageDrawable(fcFunc.getDrawBasicProfile_Grey());
        } else {
            Glide.with(context).load(dataSet.getUserThumb())
                    .apply(new RequestOptions().circleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(userThumb);
        }

        TextView userName = view.findViewById(R.id.userName);
        // The name and the time text from DataStringFormat.calculateTime are joined with a middle
        // dot, giving a single line such as the user name, then "ㆍ", then the relative time.
        String userNameStr = dataSet.getUserName() + "ㆍ";
        String str = DataStringFormat.calculateTime(context,dataSet.getCreateDate());
        userName.setText(userNameStr + str);

        TextView artistName = view.findViewById(R.id.artistName);
        artistName.setText(dataSet.getArtistName());

        TextView likeCount = view.findViewById(R.id.likeCount);
        likeCount.setText(dataSet.getLikeCount());

        TextView replyCount = view.findViewById(R.id.replyCount);
        replyCount.setText(dataSet.getReplyCount());

        ImageView likeIcon = view.findViewById(R.id.likeIcon);
        // Only the exact string "1" counts as liked. Any other value, including null-free strings
        // like "0", shows the unfilled thumb.
        if (dataSet.getIsLike().equals("1")) {
            likeIcon.setImageDrawable(fcFunc.getDrawThumbUp(true));
        } else {
            likeIcon.setImageDrawable(fcFunc.getDrawThumbUp(false));
        }



        return view;
    }
}
