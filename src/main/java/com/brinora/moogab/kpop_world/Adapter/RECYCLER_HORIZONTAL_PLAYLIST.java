/*
 * Shows a horizontal row of playlists. Each row is bound from a PLAYLIST item to a thumbnail,
 * loaded through the given Glide RequestManager, and a name label. The items sit in dataList,
 * which setDataSet replaces and addDataSet extends; every change calls notifyDataSetChanged so all
 * rows rebind. One index can be marked as selected, and rebinding colours and bolds the name at
 * that position. Taps go from PlaylistHolder to the registered OnItemClickListener along with the
 * adapter position.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.PLAYLIST;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class RECYCLER_HORIZONTAL_PLAYLIST extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * This is the only value getItemViewType returns, so onCreateViewHolder builds a
     * PlaylistHolder for every row and throws on any other value.
     */
    private static final int VIEW_TYPE_PLAYLIST = 1;
    private boolean showLoader;
    private Context context;
    private Fc fc;
    protected LayoutInflater inflater;
    private RequestManager glideManager;

    private int smallWidth;
    private int smallHeight;
    private int bigWidth;
    private int bigHeight;

    private int paddValue;

    private ArrayList<Object> dataList = null;
    private OnItemClickListener mListener = null;

    /**
     * -1 means no playlist is selected; binding highlights a row only when this is above -1 and
     * equals that row's position.
     */
    private int selectedPlayListIndex = -1;


    public class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        AppCompatImageView thumb;
        TextView playListName;

        PlaylistHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            thumb = itemView.findViewById(R.id.thumb);
            playListName = itemView.findViewById(R.id.playListName);
        }

        public void onClick(View v) {

            // getAdapterPosition gives NO_POSITION while the row is being removed or the data is
            // changing, so the click is dropped then instead of reporting a stale index.
            final int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && mListener != null) {
                mListener.onItemClick(v, position);
            }
        }
    }

    public RECYCLER_HORIZONTAL_PLAYLIST(RequestManager glideManager, Context context){

        this.glideManager = glideManager;
        this.context = context;

        fc = new Fc(context);

        dataList = new ArrayList<>();

        inflater = LayoutInflater.from(context);

        paddValue = fc.getDp(20);

        // Thumbnail width is the window width divided by 2.5, cast down to an int, and the height
        // keeps a 16:9 ratio. For a 1080-pixel window this gives 432 wide and 432*9/16 = 243 high
        // in integer division.
        smallWidth = (int) (fc.getWindowsSize().x / 2.5);
        smallHeight = smallWidth * 9 / 16;
    }

    public void setDataSet(ArrayList<Object>list){

        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // here once a notify runs.
        dataList = list;

        notifyDataSetChanged();
    }

    public void addDataSet(ArrayList<Object>list){

        // Appends to whichever list is current, which may be the very list handed to setDataSet.
        dataList.addAll(list);

        notifyDataSetChanged();
    }

    public void setSelectedPlayListIndex(int index){

        selectedPlayListIndex = index;

        // Rebinding every row clears the highlight from the old index and draws it on the new one.
        notifyDataSetChanged();
    }

    public int getSelectedPlayListIndex(){

        return selectedPlayListIndex;
    }

    public ArrayList<Object> getDataList(){

        return dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;

    }


    /**
     * 커스텀 OnItemClickListener 인터페이스
     */
    public interface OnItemClickListener{

        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {

            case VIEW_TYPE_PLAYLIST:

                View view = inflater.inflate(R.layout.item_playlist, parent, false);
                viewHolder = new PlaylistHolder(view);

                break;

            default:
                throw new IllegalArgumentException("Invalid ViewType : " + viewType);
        }

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof PlaylistHolder) {

            // Every entry must be a PLAYLIST because the cast runs on each row; any other object
            // here throws ClassCastException.
            final PLAYLIST dataSet = (PLAYLIST) dataList.get(position);
            final PlaylistHolder viewHolder = (PlaylistHolder)holder;

            ConstraintLayout.LayoutParams layParams = (ConstraintLayout.LayoutParams) viewHolder.thumb.getLayoutParams();
            layParams.width = smallWidth;
            layParams.height = smallHeight;

            glideManager.load(dataSet.getThumbUrl())
                    .apply(new RequestOptions().centerCrop())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(viewHolder.thumb);

            TextView playListName = viewHolder.playListName;

            playListName.setText(dataSet.getListName());

            // The selected row gets the primary colour and the bold font. All others are reset to
            // grey and the regular font, so a recycled view never keeps an earlier highlight.
            if(selectedPlayListIndex > -1 && position == selectedPlayListIndex){

                playListName.setTextColor(context.getColor(R.color.colorPrimary));
                playListName.setTypeface(ResourcesCompat.getFont(context, R.font.galyon_bold));

            }else{

                playListName.setTextColor(context.getColor(R.color.colorGrey));
                playListName.setTypeface(ResourcesCompat.getFont(context, R.font.galyon_regular));
            }

        }

    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public int getDataSetCount(){

        return dataList.size();
    }

    /**
     * Counts only PLAYLIST entries and skips any other objects. It equals getDataSetCount when the
     * list holds playlists alone.
     */
    public int getDataSetCountWithOutAd(){

        int count = 0;

        for(int i = 0; i < dataList.size(); i++){

            if(dataList.get(i) instanceof PLAYLIST){

                count++;
            }
        }

        return count;
    }
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_PLAYLIST;
    }
}
