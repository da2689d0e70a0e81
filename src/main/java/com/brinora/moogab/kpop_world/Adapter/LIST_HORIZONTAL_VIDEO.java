/*
 * Feeds a horizontal RecyclerView from one Object list that mixes VIDEO items with native ads.
 * getItemViewType picks the layout by checking whether an item is a VIDEO, and onBindViewHolder
 * fills the matching holder. Thumbnail sizes for a big or small card are worked out once from the
 * window width in the constructor, and isSmall chooses between them on every bind. Only video
 * cards report taps to the ItemClickListener.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class LIST_HORIZONTAL_VIDEO extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_VIDEO = 1;
    private static final int VIEW_TYPE_NATIVE_AD = 2;
    private ArrayList<Object> listData;
    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Fc fc;
    private boolean isSmall;

    private int paddValue;

    private int bigWidth;
    private int bigHeight;

    private int smallWidth;
    private int smallHeight;

    public LIST_HORIZONTAL_VIDEO(Context context, ArrayList<Object> listData, Fc fc, boolean isSmall) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listData = listData;
        this.fc = fc;
        this.isSmall = isSmall;
        // Worked example with a 1080 px window and paddValue of 60: bigWidth is 1020, and
        // bigHeight is 1020*9/16 = 573 minus 60*9/16 = 33, giving 540. smallWidth is
        // (int)(1080/2.5) = 432, and smallHeight is 432*9/16 = 243. The divisions are integer
        // divisions, so the fractions are dropped.
        paddValue = fc.getDp(20);

        Point windowsSize = fc.getWindowsSize();

        bigWidth = windowsSize.x - paddValue;
        bigHeight = ( bigWidth * 9 / 16 ) - ( paddValue * 9 / 16 );

        smallWidth = (int) (windowsSize.x / 2.5);

        smallHeight = smallWidth * 9 / 16;
    }

    /**
     * Any item that is not a VIDEO gets the ad type, and onBindViewHolder then casts it to
     * UnifiedNativeAd. So the list may only hold those two kinds of object.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof VIDEO) {
            return VIEW_TYPE_VIDEO;
        } else {
            return VIEW_TYPE_NATIVE_AD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_VIDEO) {
            View view = mInflater.inflate(R.layout.item_horizontal_video, parent, false);

            return new VideoHolder(view);

        } else {
            View view = mInflater.inflate(R.layout.item_horizontal_video_ad, parent, false);

            return new NativeAdHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof VideoHolder) {

            VIDEO video = (VIDEO) getItem(position);

            VideoHolder videoHolder = (VideoHolder) holder;

            // The existing layout params are changed in place, and both branches set width and
            // height, because a recycled holder may last have been sized for the other mode.
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) videoHolder.thumbNail.getLayoutParams();

            if (isSmall) {
                lp1.width = smallWidth;
                lp1.height = smallHeight;

            } else {
                lp1.width = bigWidth;
                lp1.height = bigHeight;

                videoHolder.title.setText(video.getTitle());
            }

            videoHolder.title.setText(video.getTitle());

            Glide.with(context)
                    .load(video.getThumbUrl())
                    .apply(new RequestOptions().centerCrop())
                    .into(videoHolder.thumbNail);

        } else if (holder instanceof NativeAdHolder) {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) getItem(position);

            NativeAdHolder adHolder = (NativeAdHolder) holder;

            UnifiedNativeAdView adView = adHolder.adView;
            ImageView thumbView = adHolder.thumbNail;
            TextView titleView = adHolder.title;

            // The headline is registered as the headline asset so the ad view treats that TextView
            // as part of the ad.
            titleView.setText(unifiedNativeAd.getHeadline());

            adView.setHeadlineView(titleView);

            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) adHolder.thumbNail.getLayoutParams();

            if (isSmall) {
                lp1.width = smallWidth;
                lp1.height = smallHeight;

            } else {
                lp1.width = bigWidth;
                lp1.height = bigHeight;
            }



            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The ad's first image is used if it has one. Otherwise its icon is loaded into the
            // same view and registered as the icon asset. If the ad has neither, nothing is
            // loaded.
            if (unifiedNativeAd.getImages().size() > 0) {
                Glide.with(context)
                        .load(unifiedNativeAd.getImages().get(0).getDrawable())
                        .apply(new RequestOptions().fitCenter())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(thumbView);

                adView.setImageView(thumbView);
            } else {
                if (unifiedNativeAd.getIcon() != null) {
                    Glide.with(context)
                            .load(unifiedNativeAd.getIcon().getDrawable())
                            .apply(new RequestOptions().fitCenter())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(thumbView);

                    adView.setIconView(thumbView);
                }
            }

            // This is called after the headline and the image or icon views are registered, so the
            // ad is attached to a view whose asset views are already set.
            adView.setNativeAd(unifiedNativeAd);
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public Object getItem(int position) {
        return listData.get(position);
    }

    /**
     * Inserting at a position shifts the later items by one. notifyDataSetChanged then rebinds
     * every card, not just the new one.
     */
    public void insertItem(int position, Object object) {
        listData.add(position, object);
        notifyDataSetChanged();
    }

    public ArrayList<Object> getDataSet() {
        return listData;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class NativeAdHolder extends RecyclerView.ViewHolder {

        LinearLayout cup;
        UnifiedNativeAdView adView;
        ImageView thumbNail;
        TextView title;

        NativeAdHolder(View itemView) {
            super(itemView);

            cup = itemView.findViewById(R.id.cup);
            adView = itemView.findViewById(R.id.adView);
            thumbNail = itemView.findViewById(R.id.thumb);
            title = itemView.findViewById(R.id.title);
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout cup;
        ImageView thumbNail;
        TextView title;

        VideoHolder(View itemView) {
            super(itemView);

            cup = itemView.findViewById(R.id.cup);
            thumbNail = itemView.findViewById(R.id.thumb);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout has pending
         * changes. The listener receives that value as it is.
         */
        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

    }
}
