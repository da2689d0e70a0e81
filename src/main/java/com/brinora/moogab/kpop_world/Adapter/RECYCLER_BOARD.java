/*
 * Binds a mixed list of NOTICE items, BOARD posts and native ads into a RecyclerView, followed by
 * one loading footer whenever the list is non-empty. getItemViewType picks a row type from each
 * element's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it,
 * loading images through the RequestManager passed in. Notice and board rows report clicks to the
 * registered OnItemClickListener with their adapter position. Callers toggle the footer spinner
 * with showLoading and splice ads in with insertAd. optionList switches extra behaviour; the only
 * key checked here is ENABLE_ARTIST_LINK.
 */
package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brinora.moogab.kpop_world.Activity.Artist;
import com.brinora.moogab.kpop_world.DataStringFormat;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.NOTICE;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class RECYCLER_BOARD extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * Row types: the footer is 0, and list elements map to 1, 2 or 3 by class.
	 */
	private static final int VIEW_TYPE_LOADER = 0;
	private static final int VIEW_TYPE_NOTICE = 1;
	private static final int VIEW_TYPE_BOARD  = 2;
	private static final int VIEW_TYPE_AD     = 3;

	/**
	 * When this key is in optionList, the artist name turns the primary colour and opens the
	 * Artist screen for that post.
	 */
	public static final String ENABLE_ARTIST_LINK = "enableArtistLink";

	private ArrayList<Object>       dataList    = null;
	private ArrayList<String>       optionList;
	private RequestManager          requestManager;
	private OnItemClickListener     mListener   = null;
	private Fc fc;
	private Context context;
	/**
	 * Read only at bind time. showLoading does not notify, so the spinner changes when the footer
	 * is next bound.
	 */
	private boolean showLoader;
	protected LayoutInflater inflater;

	public RECYCLER_BOARD(RequestManager requestManager, Context context, ArrayList<String> optionList) {
		this.requestManager = requestManager;
		this.context = context;
		// The adapter builds its own Fc from the context for drawables and ad population.
		fc = new Fc(context);
		dataList = new ArrayList<>();
		this.optionList = optionList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Linear scan with equals, where a null list means no options. A null entry in the list would
	 * make equals throw.
	 */
	private boolean isOption(String targetOption) {
		if (optionList == null) return false;
		for (int i = 0; i < optionList.size(); i++) {
			String option = optionList.get(i);
			if (option.equals(targetOption)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the caller's list itself, so later addDataSet and insertAd calls change that object.
	 */
	public void setDataSet(ArrayList<Object> data) {
		dataList = data;
		notifyDataSetChanged();
	}

	public void addDataSet(ArrayList<Object> addData) {
		dataList.addAll(addData);
		notifyDataSetChanged();
	}

	/**
	 * Inserts at pos, which may be 0..size, without notifying. The caller must notify the adapter
	 * before the RecyclerView shows the ad.
	 */
	public void insertAd(int pos, UnifiedNativeAd ad) {
	    dataList.add(pos, ad);
    }

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Object> getDataSet() {
		return dataList;
	}

	// Create new views (invoked by the layout manager)
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		if (viewType == VIEW_TYPE_LOADER) {
			View loadView = inflater.inflate(R.layout.footer_loading, parent, false);
			return new LoadingHolder(loadView);

		} else if (viewType == VIEW_TYPE_NOTICE) {
			View noticeView = inflater.inflate(R.layout.item_notice, parent, false);
			return new NoticeHolder(noticeView);

		} else if (viewType == VIEW_TYPE_BOARD) {
			View boardView = inflater.inflate(R.layout.item_board, parent, false);
			return new BoardHolder(boardView);

        } else if (viewType == VIEW_TYPE_AD) {
            View adView = inflater.inflate(R.layout.item_ad, parent, false);
            return new NativeAdHolder(adView);
        }

		// Reached for any viewType outside 0..3.
		throw new IllegalArgumentException("Invalid ViewType : " + viewType);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof LoadingHolder) {
			LoadingHolder loadingHolder = (LoadingHolder) holder;
			// The footer row exists while the list has items; showLoader only shows the spinner or
			// hides it with GONE so that it takes no space.
			if (showLoader) {
				loadingHolder.loadingBar.setVisibility(View.VISIBLE);
			} else {
				loadingHolder.loadingBar.setVisibility(View.GONE);
			}

		} else if (holder instanceof NoticeHolder) {
			NOTICE item = (NOTICE) dataList.get(position);
			NoticeHolder noticeHolder = (NoticeHolder) holder;
			noticeHolder.contents.setText(item.getContents());
			// setSelected(true) is what a TextView with marquee ellipsizing needs before it
			// scrolls.
			noticeHolder.contents.setSelected(true);

		} else if (holder instanceof BoardHolder) {
			BOARD item = (BOARD) dataList.get(position);
			BoardHolder boardHolder = (BoardHolder) holder;

            ImageView image     = boardHolder.image;
            TextView title      = boardHolder.title;
            ImageView userThumb = boardHolder.userThumb;
            TextView userName   = boardHolder.userName;
            TextView artistName = boardHolder.artistName;
            TextView likeCountTxt  = boardHolder.likeCountTxt;
            TextView replyCountTxt = boardHolder.replyCountTxt;
            ImageView likeIcon     = boardHolder.likeIcon;

			// Artist Link Option Apply
			if (isOption(ENABLE_ARTIST_LINK)) {
				artistName.setTextColor(context.getColor(R.color.colorPrimary));
				artistName.setOnClickListener(view -> {
					Intent artist = new Intent(context, Artist.class);
					artist.putExtra("artistId", item.getArtistId());
					context.startActivity(artist);
				});
			}

			// Bind Data
			if (item.getThumbUrl().equals("")) {
			    image.setVisibility(View.GONE);
            } else {
			    image.setVisibility(View.VISIBLE);
                requestManager.load(item.getThumbUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(image);
            }

            title.setText(item.getTitle());

			// "default" is the no-picture marker; the grey built-in profile is shown instead, and a
			// load still pending from the recycled row is cancelled.
			if (item.getUserThumb().equals("default")) {
				requestManager.clear(userThumb);
				userThumb.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
			} else {
                requestManager.load(item.getUserThumb())
						.apply(new RequestOptions().circleCrop())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(userThumb);
            }

            // Same layout as the reply rows: user name, a middle dot, then createDate through
            // calculateTime.
            String data = item.getUserName() + "ㆍ" + DataStringFormat.calculateTime(context, item.getCreateDate());
            userName.setText(data);

            artistName.setText(item.getArtistName());
            likeCountTxt.setText(item.getLikeCount());
            replyCountTxt.setText(item.getReplyCount());

            // Only "1" counts as liked.
            if (item.getIsLike().equals("1")) {
                likeIcon.setImageDrawable(fc.getFunc().getDrawThumbUp(true));
            } else {
				likeIcon.setImageDrawable(fc.getFunc().getDrawThumbUp(false));
			}

		} else if (holder instanceof NativeAdHolder) {
            UnifiedNativeAd item = (UnifiedNativeAd) dataList.get(position);
            UnifiedNativeAdView adView = ((NativeAdHolder) holder).adView;
            // The ad is filled into the inflated UnifiedNativeAdView through Fc.
            fc.populateUnifiedNativeAdView(item, adView, 15, 30);
        }

	}

	// 아이템 클릭 리스너 등록
	public void setOnItemClickListener(OnItemClickListener listener) {
		// One listener is shared by all notice and board holders; while it is null, clicks do
		// nothing.
		this.mListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null or empty list shows nothing, not even the footer. Otherwise there is one extra
		// slot: 3 elements give a count of 4.
		if (dataList == null || dataList.size() == 0) {
			return 0;
		}
		return dataList.size() + 1; // +1 for the loading footer
	}

	/**
	 * Positions map straight to dataList, so the footer position, which equals size, would throw
	 * here.
	 */
	public Object getItem(int position) {
		return dataList.get(position);
	}

	public int getDataSetCount() {
		return dataList.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	@Override
	public int getItemViewType(int position) {
		// With a non-empty list the last position, index dataList.size(), is the footer. For
		// example, 3 elements give positions 0–2 typed by class and 3 as VIEW_TYPE_LOADER. An
		// element that is neither NOTICE nor BOARD is typed as an ad and cast to UnifiedNativeAd
		// when bound.
		if (position == 0) {
			// do nothing
		} else if (position == getItemCount() - 1) {
			return VIEW_TYPE_LOADER;
		}
		if (dataList.get(position) instanceof NOTICE) {
			return VIEW_TYPE_NOTICE;
		} else if (dataList.get(position) instanceof BOARD) {
			return VIEW_TYPE_BOARD;
		} else {
            return VIEW_TYPE_AD;
        }
	}

	public void showLoading(boolean status) {
		showLoader = status;
	}

    public class LoadingHolder extends RecyclerView.ViewHolder {

		ProgressBar loadingBar;

		LoadingHolder(View itemView) {
			super(itemView);
			loadingBar = itemView.findViewById(R.id.footer_loading);
		}
	}

	public class NoticeHolder extends RecyclerView.ViewHolder {

		TextView contents;

		NoticeHolder(View itemView) {
			super(itemView);
            itemView.setOnClickListener(view -> {
                // getAdapterPosition gives the row's current index rather than the one at bind
                // time, and NO_POSITION, seen while the row is being removed or laid out, is
                // skipped.
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    if (mListener != null) {
                        mListener.onItemClick(view, pos);
                    }
                }
            });
			contents = itemView.findViewById(R.id.contents);
		}
	}

	public class BoardHolder extends RecyclerView.ViewHolder {

		ImageView userThumb, image, likeIcon;
		TextView title, userName, artistName, likeCountTxt, replyCountTxt;

		BoardHolder(View itemView) {
			super(itemView);
			// Same click path as notice rows, with the current adapter position.
			itemView.setOnClickListener(view -> {
				int pos = getAdapterPosition();
				if (pos != RecyclerView.NO_POSITION) {
					if (mListener != null) {
						mListener.onItemClick(view, pos);
					}
				}
			});
			// Views are looked up once per holder and reused on every bind.
			userThumb  = itemView.findViewById(R.id.userThumb);
			userName   = itemView.findViewById(R.id.userName);
			artistName = itemView.findViewById(R.id.artistName);
			image      = itemView.findViewById(R.id.image);
			title      = itemView.findViewById(R.id.title);
			likeIcon   = itemView.findViewById(R.id.likeIcon);
			likeCountTxt  = itemView.findViewById(R.id.likeCount);
			replyCountTxt = itemView.findViewById(R.id.replyCount);
		}
	}

	public class NativeAdHolder extends RecyclerView.ViewHolder {
        UnifiedNativeAdView adView;

        NativeAdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
        }
    }

}
