/*
 * Lists videos with native ads mixed in and a loading footer. Each row has selection state, a play
 * highlight and a function button whose action depends on fnType. dataList holds VIDEO and
 * UnifiedNativeAd objects, and selectArray keeps one Boolean per entry at the same index;
 * setDataSet, addDataSet, insertAd and removeDataSet change both lists together. favData is read
 * from preferences under "type_favorite_list" and reloaded after each favourite change, so the
 * favourite icons follow what is stored. With TYPE_FAV the button adds or removes a favourite;
 * with either delete type it removes the row and saves the remaining list under the matching key.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class RECYCLER_VIDEO extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int VIEW_TYPE_LOADER = 0;
    private static final int VIEW_TYPE_VIDEO = 1;
    private static final int VIEW_TYPE_AD = 2;

    private boolean showLoader;
    private Context context;
    private Fc fc;
    protected LayoutInflater inflater;
    private RequestManager glideManager;
    private RecyclerView recyclerView;

    /**
     * These three modes are compared against fnType with equals. Any other value leaves the button
     * icon unset, and the button click then does nothing.
     */
    public static final String TYPE_FAV = "fav";
    public static final String TYPE_DEL_FAV = "del_fav";
    public static final String TYPE_DEL_TMP = "del_tmp";
    private String fnType;

    private ArrayList<Object> dataList = null;
    private ArrayList<Object> favData = null;

    /**
     * Selection flags run parallel to dataList. isSelection reads them by position, so both lists
     * must keep the same length or binding throws IndexOutOfBoundsException.
     */
    private ArrayList<Boolean> selectArray;

    /**
     * Position of the playing video, or -1 for none. removeDataSet shifts it down when an earlier
     * row is removed.
     */
    private int playIndex = -1;

    private OnItemClickListener mListener = null;


/********************
 * init
 ********************/
    public RECYCLER_VIDEO(RequestManager glideManager, RecyclerView recyclerView, Context context, String fnType){

        this.glideManager = glideManager;
        this.recyclerView = recyclerView;
        this.context = context;

        fc = new Fc(context);

        dataList = new ArrayList<>();

        selectArray = new ArrayList<>();

        // Favourites are read here and read again after every change made through controlFavorite
        // or notifyFavoriteChanged.
        favData = fc.getPref().loadVideoList("type_favorite_list");

        this.fnType = fnType;

        inflater = LayoutInflater.from(context);
    }

    public class LoadingHolder extends RecyclerView.ViewHolder{

        ProgressBar loadingBar;

        LoadingHolder(View itemView) {

            super(itemView);

            loadingBar = itemView.findViewById(R.id.footer_loading);

        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout cup;
        ImageView fnBtn;
        ImageView thumb;
        TextView title;
        TextView subTitle;
        TextView timeTxt;

        VideoHolder(View itemView){

            super(itemView);

            itemView.setOnClickListener(this);

            cup = itemView.findViewById(R.id.item_basic_cup);
            thumb = itemView.findViewById(R.id.item_basic_thumb);
            title = itemView.findViewById(R.id.item_basic_title);
            subTitle = itemView.findViewById(R.id.item_basic_subtitle);
            timeTxt = itemView.findViewById(R.id.item_basic_time);
            fnBtn = itemView.findViewById(R.id.item_basic_fn_btn);
        }

        public void onClick(View v) {

            final int position = getAdapterPosition();

            // Clicks are dropped while the holder has no adapter position, such as during a
            // removal.
            if (position != RecyclerView.NO_POSITION && mListener != null) {
                mListener.onItemClick(v, position);
            }
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {

        UnifiedNativeAdView adView;

        AdHolder(View itemView){

            super(itemView);

            adView = itemView.findViewById(R.id.adView);
        }
    }

/********************
 * 어댑터 public 함수
 ********************/

    // 어댑터 영상 목록 세팅
    public void setDataSet(ArrayList<Object>list){

        // A new selection list with one false per entry, so replacing the data also clears every
        // selection.
        selectArray = new ArrayList<>();

        for(int i = 0; i < list.size(); i++){

            selectArray.add(false);
        }

        dataList = list;

        notifyDataSetChanged();
    }

    // 어댑터 영상 목록 추가
    public void addDataSet(ArrayList<Object>list){

        // Appends one false per new entry, so new rows start unselected and indexes stay lined up.
        for(int i = 0; i < list.size(); i++){

            selectArray.add(false);
        }

        dataList.addAll(list);

        notifyDataSetChanged();
    }

    // 어댑터 영상 광고 추가
    public void insertAd(int index, UnifiedNativeAd ad){

        // The flag goes in at the same index as the ad so later entries keep matching their flags.
        // No notify is sent here.
        selectArray.add(index, false);

        dataList.add(index, ad);

    }

    public Object getItem(int index){

        return dataList.get(index);
    }

    public int getDataSetCount(){

        return dataList.size();
    }

    // 영상이 지워지거나 추가되었을 때 실시하는 함수
    public void notifyFavoriteChanged()
    {
        // Rereads the stored favourites and then rebinds every row so the favourite icons reflect
        // them.
        favData = fc.getPref().loadVideoList("type_favorite_list");

        notifyDataSetChanged();
    }

    // 영상이 재생될 때 해당 인덱스를 입력하는 함수
    public void setPlayIndex(int index){

        playIndex = index;

        notifyDataSetChanged();
    }

    public ArrayList<Object> getFavDataSet(){

        return favData;
    }

    public ArrayList<Object> getDataSet(){

        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    private boolean isSelection(int position){

        return selectArray.get(position);
    }

    public void toggleSelection(int position){

        // Flips the flag at position; the row background switches between the selected and default
        // colours on the rebind below.
        if(isSelection(position)){

            selectArray.set(position, false);

        }else {

            selectArray.set(position, true);
        }

        notifyDataSetChanged();
    }

    public void selectAll(boolean allSelect){

        for(int i = 0; i < selectArray.size(); i++){

            // Ad entries keep their flag, so selectAll(true) marks video rows only.
            if(getItem(i) instanceof VIDEO){

                selectArray.set(i, allSelect);
            }
        }

        notifyDataSetChanged();
    }

    public ArrayList<Boolean> getSelectArray(){

        return selectArray;
    }

/**********************
 * 어댑터 상속 오버라이딩 public 함수
 *********************/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        if (viewType == VIEW_TYPE_LOADER){

            view = inflater.inflate(R.layout.footer_loading, parent, false);
            viewHolder = new LoadingHolder(view);

        } else if (viewType == VIEW_TYPE_VIDEO){

            view = inflater.inflate(R.layout.item_basic, parent, false);
            viewHolder = new VideoHolder(view);

        } else if (viewType == VIEW_TYPE_AD){

            view = inflater.inflate(R.layout.item_ad, parent, false);
            viewHolder = new AdHolder(view);

        }else {

            throw new IllegalArgumentException("Invalid ViewType : " + viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof LoadingHolder){
            // 로더 구역
            LoadingHolder viewHolder = (LoadingHolder)holder;

            if(showLoader){

                viewHolder.loadingBar.setVisibility(View.VISIBLE);

            }else{

                viewHolder.loadingBar.setVisibility(View.GONE);
            }

            // Returning here keeps the footer, which has no data entry at its position, away from
            // the dataList lookups below.
            return;
        }

        if (holder instanceof VideoHolder) {

            final VIDEO data = (VIDEO) dataList.get(position);

            final VideoHolder videoHolder = (VideoHolder)holder;

            final LinearLayout cup = videoHolder.cup;
            final ImageView fnBtn = videoHolder.fnBtn;
            final ImageView thumb = videoHolder.thumb;
            final TextView title = videoHolder.title;
            final TextView subTitle = videoHolder.subTitle;
            final TextView timeTxt = videoHolder.timeTxt;

            // The background is set on both branches so a recycled view never keeps another row's
            // selection colour.
            if(isSelection(position)){

                cup.setBackgroundColor(context.getColor(R.color.colorItemSelected));
            }else {

                cup.setBackgroundColor(context.getColor(R.color.colorItemDefault));
            }

            // The button's tag carries the bound position; the click handler reads it back to find
            // the entry to change.
            fnBtn.setTag(position);

            // 하이라이트 체크
            glideManager.load(data.getThumbUrl())
                    .apply(new RequestOptions().centerCrop())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(thumb);

            title.setText(data.getTitle());

            // Only the row at playIndex gets the highlight colour; every other row is reset to
            // black.
            if(playIndex > -1 && playIndex == position){

                title.setTextColor(context.getColor(R.color.Primary));

            }else{

                title.setTextColor(Color.BLACK);

            }

            subTitle.setText(data.getChannelName());

            if(fnType.equals(TYPE_DEL_FAV) || fnType.equals(TYPE_DEL_TMP)){

                fnBtn.setImageDrawable(fc.getFunc().getDrawCloseCircle());

            }else if(fnType.equals(TYPE_FAV)){

                // The favourite drawable is requested with true and the primary colour when
                // favData contains this video, and with false and grey otherwise.
                if(isAdded(position)){

                    fnBtn.setImageDrawable(fc.getFunc().getDrawFavorite(true, R.color.Primary));

                }else{

                    fnBtn.setImageDrawable(fc.getFunc().getDrawFavorite(false, R.color.colorGrey));

                }
            }

            fnBtn.setOnClickListener(view -> {

                final int tag = (int)view.getTag();

                if(fnType.equals(TYPE_DEL_FAV) || fnType.equals(TYPE_DEL_TMP)){

                    // Removes the row at the position stored by the last bind, then persists the
                    // shortened list.
                    removeDataSet(tag);

                }else if(fnType.equals(TYPE_FAV)){

                    // isAdded decides the direction: a video already among the favourites is
                    // removed, and any other is added.
                    if(isAdded(position)){

                        controlFavorite(tag, false);

                    }else{

                        controlFavorite(tag, true);

                    }
                }
            });

            timeTxt.setText(data.getPlayTime());

        }else if(holder instanceof AdHolder){
            // 영상 광고 구역
            final UnifiedNativeAd nativeAd = (UnifiedNativeAd)dataList.get(position);
            final UnifiedNativeAdView adView = ((AdHolder)holder).adView;

            fc.populateUnifiedNativeAdView(nativeAd, adView, 15, 30);

        }

    }

    @Override
    public int getItemCount()
    {
        // No rows are shown for null or empty data; otherwise one footer row follows the last
        // entry, so 20 entries give 21 rows.
        if(dataList == null || dataList.size() == 0) return 0;

        return dataList.size() + 1;

    }

    @Override
    public int getItemViewType(int position) {

        // The last position is the footer. Earlier positions become video rows for VIDEO objects
        // and ad rows for anything else.
        if(position != 0 && position == getItemCount() - 1){

            return VIEW_TYPE_LOADER;
        }

        Object obj = dataList.get(position);

        if(obj instanceof VIDEO){

            return VIEW_TYPE_VIDEO;

        }else {

            return VIEW_TYPE_AD;
        }

    }

    /********************************
     * 리스너
     *******************************/
    public interface OnItemClickListener{

        void onItemClick(View view, int position);
    }


/***************************
 * 어댑터 private 함수
 ***************************/

    public void showLoading(boolean status)
    {
        // Notifies right away, so the footer rebinds and shows or hides its progress bar at once.
        showLoader = status;

        notifyDataSetChanged();

    }


    private void controlFavorite(int index, boolean addFlag){

        // The preference methods take a list, so the single entry is wrapped in a one-item list.
        ArrayList<Object> tmpList = new ArrayList<>();

        tmpList.add(dataList.get(index));

        if(addFlag){

            fc.getPref().addFavorite(tmpList);

        }else {

            fc.getPref().removeFavorite(tmpList);
        }

        // favData is reloaded from storage after the write so isAdded sees the change on the
        // rebind below.
        favData = fc.getPref().loadVideoList("type_favorite_list");

        // The toast appears only when adding; removing is silent.
        if(addFlag) Toast.makeText(context, context.getString(R.string.ADD_FAVORIT), Toast.LENGTH_LONG).show();

        notifyDataSetChanged();
    }

    private void removeSelectedHighlight(int order){

    }

    // 어댑터 영상 목록에서 삭제하고 리스트를 다시 새로고침
    private void removeDataSet(int index){

        // The entry and its selection flag are removed at the same index so the two lists stay
        // aligned.
        dataList.remove(index);

        selectArray.remove(index);

        // When an earlier row is removed, this keeps the play highlight on the same video. For
        // example, removing index 2 while index 5 plays moves playIndex to 4. Other rows leave it
        // as it is.
        if(index < playIndex) {

            playIndex--;
        }

        // Delete-favourite mode saves the remaining dataList under the favourite key, and
        // delete-temporary mode saves it under the play list key.
        if(fnType.equals(TYPE_DEL_FAV)){

            fc.getPref().saveVideoList(dataList, "type_favorite_list");

        }else if(fnType.equals(TYPE_DEL_TMP)){

            fc.getPref().saveVideoList(dataList, "type_play_list");
        }

        notifyDataSetChanged();
    }

    private boolean isAdded(int index){

        // Membership uses favData.contains, so it depends on the equality the list elements define
        // between stored and displayed videos.
        if(favData.contains(dataList.get(index))) return true;

        return false;
    }

}
