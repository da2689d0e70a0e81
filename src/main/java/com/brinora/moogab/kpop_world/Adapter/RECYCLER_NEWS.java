/*
 * Lists news articles with native ads mixed in and a loading footer after the last item. dataList
 * holds NEWS and UnifiedNativeAd objects in one sequence, and getItemViewType picks each row's
 * kind from the class of its object. getItemCount adds one slot past the list for the footer,
 * whose progress bar is shown or hidden at bind time from the flag set by showLoading. Tapping a
 * news card opens the News activity with that item.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brinora.moogab.kpop_world.Activity.News;
import com.brinora.moogab.kpop_world.DataStringFormat;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.NEWS;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class RECYCLER_NEWS extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * getItemViewType returns these values and onCreateViewHolder matches them; any other value
     * makes onCreateViewHolder throw.
     */
    private static final int VIEW_TYPE_LOADER = 0;
    private static final int VIEW_TYPE_NEWS = 1;
    private static final int VIEW_TYPE_NEWS_AD = 2;

    /**
     * Read only when the footer row binds.
     */
    private boolean showLoader;
    private Context context;
    private Fc fc;
    protected LayoutInflater inflater;
    private RequestManager glideManager;

    private ArrayList<Object> dataList = null;

    public RECYCLER_NEWS(RequestManager glideManager, Context context){

        this.glideManager = glideManager;
        this.context = context;

        fc = new Fc(context);

        dataList = new ArrayList<>();

        inflater = LayoutInflater.from(context);
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {

        ProgressBar loadingBar;

        LoadingHolder(View itemView) {

            super(itemView);

            loadingBar = itemView.findViewById(R.id.footer_loading);

        }
    }

    public class NewsHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        TextView titleTxt;
        TextView newspaperTxt;
        CardView cup;

        NewsHolder(View itemView) {
            super(itemView);

            cup = itemView.findViewById(R.id.item_news_cup);
            thumb = itemView.findViewById(R.id.item_news_thumb);
            titleTxt = itemView.findViewById(R.id.item_news_title);
            newspaperTxt = itemView.findViewById(R.id.item_news_newspaper);
        }
    }

    public class NativeAdHolder extends RecyclerView.ViewHolder {

        UnifiedNativeAdView adView;

        NativeAdHolder(View itemView) {
            super(itemView);

            adView = itemView.findViewById(R.id.adView);
        }
    }
/********************
 * 어댑터 public 함수
 ********************/

    public void setDataSet(ArrayList<Object>list){

        // Keeps the caller's list object itself, so later outside changes to it are seen here.
        dataList = list;

        notifyDataSetChanged();
    }

    public void addDataSet(ArrayList<Object>list){

        dataList.addAll(list);

        notifyDataSetChanged();
    }

    public void insertAd(int index, UnifiedNativeAd ad){

        // Inserts at index and shifts later entries up by one. No notify is sent here, so the row
        // appears once a later call notifies the adapter.
        dataList.add(index, ad);

    }
    public ArrayList<Object> getDataList(){

        return dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        if (viewType == VIEW_TYPE_LOADER){

            view = inflater.inflate(R.layout.footer_loading, parent, false);
            viewHolder = new LoadingHolder(view);

        } else if (viewType == VIEW_TYPE_NEWS){

            view = inflater.inflate(R.layout.item_news, parent, false);
            viewHolder = new NewsHolder(view);

        } else if (viewType == VIEW_TYPE_NEWS_AD){

            view = inflater.inflate(R.layout.item_ad, parent, false);
            viewHolder = new NativeAdHolder(view);

        }else {
            throw new IllegalArgumentException("Invalid ViewType : " + viewType);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // The footer has no entry in dataList; its position equals dataList.size().
        if(holder instanceof LoadingHolder){
            // 로더 구역

            LoadingHolder viewHolder = (LoadingHolder)holder;

            if(showLoader){

                viewHolder.loadingBar.setVisibility(View.VISIBLE);

            }else{

                viewHolder.loadingBar.setVisibility(View.GONE);
            }

        }else  if (holder instanceof NewsHolder) {
            // 풀 뉴스 구역

            final NEWS dataSet = (NEWS) dataList.get(position);

            glideManager.load(dataSet.getThumbUrl())
                    .apply(new RequestOptions().centerCrop())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(((NewsHolder) holder).thumb);

            ((NewsHolder) holder).titleTxt.setText(dataSet.getTitle());

            String dateStr = dataSet.getDate();

            // The shown text is the relative time from calculateTime, then " | ", then the
            // newspaper id, as in "<time> | <id>".
            String showStr = DataStringFormat.calculateTime(context, dateStr);
            showStr += " | ";
            showStr += dataSet.getNewspaperid();

            ((NewsHolder) holder).newspaperTxt.setText(showStr);

            ((NewsHolder) holder).cup.setTag(String.valueOf(position));
            ((NewsHolder) holder).cup.setOnClickListener(view -> pushActivity_News(dataSet));

        }else if(holder instanceof NativeAdHolder){
            // 뉴스 광고 구역

            final UnifiedNativeAd nativeAd = (UnifiedNativeAd)dataList.get(position);
            final UnifiedNativeAdView adView = ((NativeAdHolder)holder).adView;

            // Fc fills the ad view with the fixed arguments 10 and 20; the video list passes 15
            // and 30 instead.
            fc.populateUnifiedNativeAdView(nativeAd, adView, 10, 20);

        }

    }

    @Override
    public int getItemCount()
    {
        // A null or empty list shows nothing, not even the footer. Otherwise one extra row follows
        // the data: 12 entries give 13 rows, with the footer at position 12.
        if(dataList == null || dataList.size() == 0) return 0;

        return dataList.size() + 1;
    }

    public int getDataSetCount(){

        return dataList.size();
    }

    /**
     * Counts NEWS entries only, so inserted ads are left out of the total.
     */
    public int getDataSetCountWithOutAd(){

        int count = 0;

        for(int i = 0; i < dataList.size(); i++){

            if(dataList.get(i) instanceof NEWS){

                count++;
            }
        }

        return count;
    }
    @Override
    public int getItemViewType(int position) {


        // The last position is the footer. Every earlier position maps to a list entry, which
        // becomes a news row if it is a NEWS object and an ad row otherwise.
        if(position != 0 && position == getItemCount() - 1){

            return VIEW_TYPE_LOADER;
        }

        Object obj = dataList.get(position);

        if(obj instanceof NEWS){

            return VIEW_TYPE_NEWS;

        }else {

            return VIEW_TYPE_NEWS_AD;
        }

    }

/***************************
 * 어댑터 private 함수
 ***************************/

    public void showLoading(boolean status)
    {
        // Only stores the flag. The footer picks it up the next time it binds, for example after
        // setDataSet or addDataSet notifies.
        showLoader = status;

    }

    private void pushActivity_News(NEWS dataSet){

        Intent n = new Intent(context, News.class);
        n.putExtra("newsItem", dataSet);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not itself an
        // Activity.
        context.startActivity(n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        // Unless the context's class is named Main, the context is cast to Activity and finished,
        // so that screen closes after launching News. In that case the context must be an
        // Activity, or the cast throws.
        if(!context.getClass().getSimpleName().equals("Main")) ((Activity)context).finish();

    }
}
