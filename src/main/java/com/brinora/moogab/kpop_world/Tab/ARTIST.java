/*
 * Shows a paged list of artists fetched with Volley, with a toggle that switches between a list
 * queried with this device's id and one queried with "-1". loadList picks the load mode, loadData
 * builds the URL and skips a request identical to the last one sent, and the response callback
 * fills or extends the LIST_ARTIST adapter. That callback then calls loadLikeList to hand the
 * liked ids to the adapter. The footer view doubles as a more-pages marker: it is added on a fresh
 * load and removed when a page has fewer than 36 rows, and the scroll listener asks for the next
 * page only while it is attached.
 */
package com.brinora.moogab.kpop_world.Tab;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Adapter.LIST_ARTIST;
import com.brinora.moogab.kpop_world.R;
import com.sw926.viewpagerheaderlayout.ScrollingViewChild;
import com.sw926.viewpagerheaderlayout.ScrollingViewDelegate;

import java.util.ArrayList;

public class ARTIST extends Fragment implements ScrollingViewChild, AbsListView.OnScrollListener {
  private FloatingActionButton actionLike;
  private ListView listView = null;
  private ProgressBar loadingBar;
  private LIST_ARTIST adapter = null;

  /**
   * Set by onScroll when the last row (the footer counts) is on screen, and read when scrolling
   * stops to trigger the next page.
   */
  private boolean lastitemVisibleFlag = false;
  private View footer;
  public static final int LOAD_TYPE_DEFAULT = 0;
  public static final int LOAD_TYPE_NEXT = 1;
  public static final int LOAD_TYPE_REFRESH = 2;

  private static final int PAGE_NUMBER = 2;

  /**
   * The idx and device id of the last request sent, which loadData compares against to skip a
   * repeat; idx is always "0" or a row count, so resetting lastIdx to "-1" lets the next load go
   * through.
   */
  private String lastIdx = "-1";
  private String lastDeviceId = "-1";

  private Main getMain() {
    return (Main) getActivity();
  }

  public static ARTIST newInstance() {
    return (new ARTIST());
  }

  public ARTIST() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    ConstraintLayout  layout = (ConstraintLayout) inflater.inflate(R.layout.tab_artist, container, false);
    loadingBar = layout.findViewById(R.id.tab_artist_loading_bar);
    listView = layout.findViewById(R.id.tab_artist_listview);
    listView.setOnScrollListener(this);
    footer = getLayoutInflater().inflate(R.layout.footer_loading, null, false);

    actionLike = layout.findViewById(R.id.tab_artist_action_like);
    actionLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps are blocked for 1000 ms so the toggle and its reload can't be fired in quick
        // succession.
        actionLike.setClickable(false);
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            actionLike.setClickable(true);
          }
        }, 1000);

        String type = (String) v.getTag();
        // Tag "0" becomes "1" with the outline icon, and "1" becomes "0" with the filled icon;
        // loadData reads this tag to decide whether to send the device id.
        if(type.equals("0")) {
          actionLike.setTag("1");
          actionLike.setImageResource(R.drawable.ic_favorite_border_24px);
        } else {
          actionLike.setTag("0");
          actionLike.setImageResource(R.drawable.ic_favorite_24px);
        }

        // The toggle changes the query, so the list is fetched from index 0 again.
        loadList(LOAD_TYPE_REFRESH);
      }
    });
    return layout;
  }

  public void loadList(int type) {
    switch (type) {
      case LOAD_TYPE_DEFAULT:
        // Default loads only when nothing has been loaded yet, so showing the tab again keeps the
        // current rows.
        if (adapter == null) loadData(false);
        return;
      case LOAD_TYPE_NEXT:
        loadData(true);
        return;
      case LOAD_TYPE_REFRESH:
        // Clearing lastIdx makes sure the idx "0" request is not skipped as a repeat.
        lastIdx = "-1";
        loadData(false);
        return;
      default:
        return;
    }
  }

  private void loadData(final boolean isNext) {
    String idx = "0";
    String type = (String) actionLike.getTag();
    String deviceId = "-1";

    // Only the "0" state queries with the device id; otherwise "-1" is sent.
    if(type.equals("0")){
      deviceId = getMain().getFc().getPref().getDeviceId();
    }

    if (isNext && adapter != null) {
      // The next page starts at the number of rows already held, e.g. 36 rows gives idx "36".
      idx = String.valueOf(adapter.getDataSize());
    } else {
      // A fresh load restores the footer that a short page removed, and scrolls back to the top.
      if(listView.getFooterViewsCount() <= 0) listView.addFooterView(footer);
      if (listView != null) listView.smoothScrollToPosition(0);
    }

    String URL = getMain().getFc().getUrl().artistList(idx, deviceId);

    // Reaching the end twice before the page arrives would ask for the same idx; the second call
    // only stops the refresh spinner.
    if(lastIdx.equals(idx) && lastDeviceId.equals(deviceId)) {
      if (getMain().getRefreshLayout().isRefreshing())
        getMain().getRefreshLayout().setRefreshing(false);
      return;
    }

    lastIdx = idx;
    lastDeviceId = deviceId;

    StringRequest stringRequest = new StringRequest(URL, (response) -> {
      // Main may have closed before the answer.
      if (getMain() == null) return;
      ArrayList<com.brinora.moogab.kpop_world.Item.ARTIST> dataList = getMain().getFc().getParse().artistList(response);

      // The first response creates the adapter even when empty. A fresh load replaces the shown
      // rows even with an empty list; an empty next page leaves them unchanged.
      if (adapter == null) {
        adapter = new LIST_ARTIST(getMain(), getMain().getFc(), dataList, getMain());
        listView.setAdapter(adapter);
      } else {
        if (!isNext) adapter.setData(dataList);
        else if (dataList.size() > 0) adapter.addData(dataList);
      }

      // A page under 36 rows is taken as the last one; without the footer, onScrollStateChanged
      // stops asking for more.
      if(dataList.size() < 36) listView.removeFooterView(footer);
      loadingBar.setVisibility(View.GONE);
      getMain().getRefreshLayout().setRefreshing(false);

      // Fetched after every page so that rows just added also get their like state.
      loadLikeList();
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        if (getMain() == null) return;
        // Lets the same page be asked again.
        lastIdx = "-1";
        loadingBar.setVisibility(View.GONE);
        getMain().getRefreshLayout().setRefreshing(false);
      }
    });

    getMain().getFc().getRequestQueue().add(stringRequest);
  }

  public void loadLikeList() {
    // The like list is stored on the adapter, so this waits until the first page has created it.
    if(adapter == null) return;
    String deviceId = getMain().getFc().getPref().getDeviceId();

    // Asks for this device's liked artist ids; a failed request leaves the adapter's current like
    // list as it is.
    StringRequest stringRequest = new StringRequest(getMain().getFc().getUrl().loadLikeList(deviceId, "artist"),
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            if (getMain() == null) return;
            ArrayList<String> dataList = getMain().getFc().getParse().likeList(response);
            adapter.setLikeList(dataList);
          }
        }, (error) -> {

    });

    getMain().getFc().getRequestQueue().add(stringRequest);
  }

  public void goToTop() {
    listView.smoothScrollToPosition(0);
  }

  @Override
  public void onResume() {
    super.onResume();

    loadLikeList();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    if (isVisibleToUser) {
      // Becoming visible loads the first page only if none is held, refreshes likes and asks Main
      // for the bottom banner.
      loadList(LOAD_TYPE_DEFAULT);
      loadLikeList();
      getMain().constraintShowBottom(Main.TYPE_BOTTOM_BANNER);
    }
  }

  @Override
  public boolean canChildScrollVertically(int direction) {
    // Tells the header layout whether the list can still scroll in the given direction.
    return ScrollingViewDelegate.canScrollVertical(listView, direction);
  }

  /** AbsListView.OnScrollListener 구현 시작 */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // E.g. first 30, 6 visible and 36 total gives 36 >= 36, so the last row is showing; an empty
    // list never counts as at its end.
    lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);

    if (getMain() != null) {
      int currnetPostion = getMain().getCurrentPosition();

      // The go-to-top button is only driven while the main pager is on this tab (position 3). It
      // shows once 5 rows have been reached.
      if (currnetPostion == 3) {
        if ((firstVisibleItem + visibleItemCount) >= 5) getMain().showGoToTop(true);
        else getMain().showGoToTop(false);
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // 현재 스크롤이 가장 끝에 도달했는지 확인
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastitemVisibleFlag) {
      if (listView.getFooterViewsCount() <= 0) return;
      Log.e("MG", "로딩 요청!");
      loadList(LOAD_TYPE_NEXT);
    }
  }
}
