/*
 * Shows an artist's board posts in a RecyclerView, paged by the id of the last post, with native
 * ads placed among them. Each time the tab becomes visible, loadBoard sends a POST for the first
 * page ("-1") and the ad loader is started once. The scroll listener's onLoadMore then asks for
 * the page after the last post, and isLoading stops it from sending a second request while one is
 * pending. Each response replaces or extends the adapter's data, then updates the empty-state
 * guide, places any loaded ads and stops the loading marks. The adapter is held on the fragment,
 * so it survives the view being made again.
 */
package com.brinora.moogab.kpop_world.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.brinora.moogab.kpop_world.Activity.Artist;
import com.brinora.moogab.kpop_world.Activity.BoardViewer;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_BOARD;
import com.brinora.moogab.kpop_world.Adapter.RecyclerViewScrollListener;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;
import com.sw926.viewpagerheaderlayout.ScrollingViewChild;
import com.sw926.viewpagerheaderlayout.ScrollingViewDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ARTIST_COMMUNITY extends Fragment implements ScrollingViewChild {
  private RecyclerView recyclerView = null;
  private RECYCLER_BOARD adapter = null;

  /**
   * Built once by loadNativeAds; non-null means ads were already requested.
   */
  private AdLoader adLoader = null;
  /**
   * Ads in arrival order; insertAd gives ad n to row 10n+2.
   */
  private ArrayList<UnifiedNativeAd> adList = null;

  private LinearLayout guide;
  private ProgressBar loadingBar;

  /**
   * Set by onLoadMore and cleared when any board response or error arrives.
   */
  private boolean isLoading = false;

  private Artist getArtist() {
    return (Artist) getActivity();
  }

  public ARTIST_COMMUNITY() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.tab_artist_community, container, false);
    guide = layout.findViewById(R.id.guide);
    loadingBar = layout.findViewById(R.id.loadingBar);

    recyclerView = layout.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getArtist()));
    recyclerView.addOnScrollListener(scrollListener);
    recyclerView.addItemDecoration(new DividerItemDecoration(getArtist(), DividerItemDecoration.VERTICAL));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // A view made again shows the rows already held.
    recyclerView.setAdapter(adapter);
    return layout;
  }

  public void goToTop() {
    recyclerView.smoothScrollToPosition(0);
  }

  public void loadBoard(boolean isReload, String idx) {
    // The adapter is made on the first load with its loading row on, and its item clicks open
    // posts; clicks on ad rows are ignored.
    if (adapter == null) {
      adapter = new RECYCLER_BOARD(Glide.with(getArtist()), getArtist(), null);
      adapter.showLoading(true);
      recyclerView.setAdapter(adapter);
      adapter.setOnItemClickListener((view, position) -> {
        if (adapter.getItem(position) instanceof BOARD)
          viewBoard((BOARD) adapter.getItem(position));
      });
    }

    // boardId is "-1" for the first page, or the id of the last post shown.
    VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.board.LOAD_LIST, (response) -> {
      // The page may have been left before the posts arrive.
      if (getArtist() == null) return;
      ArrayList<Object> dataList = getArtist().getFc().getParse().board(new String(response.data));
      if (isReload) {
        // A reload turns the loading row back on and resets the scroll listener so paging can
        // start again from the top.
        adapter.showLoading(true);
        scrollListener.onDataCleared();
        adapter.setDataSet(dataList);
      } else {
        adapter.addDataSet(dataList);
      }

      setGuide();
      insertAd();
      offLoadingMark();

      // An empty page means no more posts, so the loading row is hidden.
      if (dataList.size() <= 0) adapter.showLoading(false);
      isLoading = false;
    }, (error) -> {
      if (getArtist() == null) return;
      offLoadingMark();
      isLoading = false;
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("artistId", getArtist().getArtistId());
        params.put("boardId", idx);
        String userId = getArtist().getFc().getPref().getUser().getId();

        // userId is sent only when a user id is set.
        if(userId != null)  params.put("userId", userId);
        return params;
      }
    };

    getArtist().getFc().getRequestQueue().add(multipartRequest);
  }

  // RecyclerView 에서 꼭대기 또는 바닥에 닿았을 때 이벤트 핸들러
  private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener() {
    @Override
    public void onScrollUp() {
      getArtist().showGoToTop(false);
    }

    @Override
    public void onScrollDown() {
      getArtist().showGoToTop(true);
    }

    @Override
    public void onLoadMore() {
      if (isLoading) return;

      // The next page is keyed by the last entry; if that entry is not a post, no page is asked
      // for.
      int itemPosition = adapter.getDataSetCount() - 1;
      if (!(adapter.getItem(itemPosition) instanceof BOARD)) return;
      isLoading = true;

      BOARD item = ((BOARD) adapter.getItem(itemPosition));
      String idx = item.getId();
      loadBoard(false, idx);
    }
  };


  private void loadNativeAds(){
    // Ads are asked for only once per fragment instance.
    if (adLoader != null) return;

    adLoader = new AdLoader.Builder(getArtist(), getString(R.string.API_KEY_ADMOB_NATIVE_ARTIST_TALK))
        .forUnifiedNativeAd(unifiedNativeAd -> {
          if (adList == null) adList = new ArrayList<>();
          adList.add(unifiedNativeAd);

          // Ads arrive one at a time, and placing waits until the loader has finished the batch;
          // the failure path does the same so that ads which did arrive are still placed.
          if (!adLoader.isLoading()) insertAd();
        })
        .withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
            Log.e("MG", "Artist -> Community tab . AD failed to load, Error code : " + errorCode);
            if (!adLoader.isLoading()) insertAd();
          }
        })
        .build();

    // Up to 5 ads are requested in one batch.
    adLoader.loadAds(new AdRequest.Builder().build(), 5);
  }

  private void insertAd() {
    if (adList == null || adapter == null || adapter.getDataSet() == null) return;
    ArrayList<Object> dataSet = adapter.getDataSet();

    for (int i = 0; i < dataSet.size(); i++) {
      // Slots are rows 2, 12, 22 and so on, and slot i takes ad i / 10, so with 3 ads rows 2, 12
      // and 22 get ads 0 to 2 and the loop stops at row 32.
      if (i % 10 != 2) continue;
      // Rows not holding a post are skipped.
      if (!(dataSet.get(i) instanceof BOARD)) continue;
      int position = i / 10;
      if ((position + 1) > adList.size()) break;

      UnifiedNativeAd nativeAd = adList.get(position);
      adapter.insertAd(i, nativeAd);
    }

    adapter.notifyDataSetChanged();
  }

  private void offLoadingMark() {
    loadingBar.setVisibility(View.GONE);
    // Stops both the tab's progress bar and the Artist activity's pull-to-refresh spinner.
    getArtist().getRefreshLayout().setRefreshing(false);
  }

  @Override
  public boolean canChildScrollVertically(int direction) {
    return ScrollingViewDelegate.canScrollVertical(recyclerView, direction);
  }

  private void viewBoard(BOARD item) {
    // Opens the post in BoardViewer, handing the item over as an extra.
    Intent intent = new Intent(getArtist(), BoardViewer.class);
    intent.putExtra("board_item", item);
    // Request code RESULT_CODE_REFRESH; the result is delivered to the Artist activity.
    getArtist().startActivityForResult(intent, getArtist().RESULT_CODE_REFRESH);
  }


  private void setGuide() {
    // The guide shows only while the adapter holds no entries.
    if (adapter.getDataSetCount() > 0) guide.setVisibility(View.GONE);
    else guide.setVisibility(View.VISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    if (isVisibleToUser && getArtist() != null) {
      // Each time the tab is shown, the first page is loaded again in place of the list.
      loadBoard(true, "-1");
      loadNativeAds();
      // This tab hides the activity's bottom bar.
      getArtist().constraintHideBottomBar();
    }
  }

  @Override
  public void onDestroyView() {
    // The adapter outlives the view, so it is detached here and set again by onCreateView.
    recyclerView.setAdapter(null);
    recyclerView = null;
    super.onDestroyView();
  }
}
