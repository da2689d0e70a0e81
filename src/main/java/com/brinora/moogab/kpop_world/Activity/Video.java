/*
 * Shows a playlist's videos in a paged list with native ads mixed in, lets the user select videos,
 * and offers a bottom bar to select all, clear, toggle favorites or play the selection. onCreate
 * sets up the views, requests a batch of native ads, and loads the first page. Later pages are
 * requested from the scroll listener, using the last item's idx as the cursor. The adapter
 * (created on the first loadList) and adList (filled as ads arrive) are shared state. insertAd
 * runs after each page and as ads arrive, and it returns early until both exist, so it does not
 * matter which finishes first.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_VIDEO;
import com.brinora.moogab.kpop_world.Adapter.RecyclerViewScrollListener;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends AppCompatActivity {

  @BindView(R.id.loadingBar) ProgressBar loadingBar;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.goToTop) FloatingActionButton goToTop;
  @BindView(R.id.bottomBar) View bottomView;

  private Fc fc;
  /**
   * Remembers the button's current state so that showGoToTop only runs an animation when the state
   * actually changes.
   */
  private boolean isGoToTopVisible = false;
  private RECYCLER_VIDEO adapter;

  private AdLoader adLoader = null;
  /**
   * Stays null until the first native ad arrives; insertAd treats null as "no ads yet" and skips.
   */
  private ArrayList<UnifiedNativeAd> adList = null;

  private Animation goToTopOpen, goToTopClose;

  //######################################################################################
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video);
    ButterKnife.bind(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addOnScrollListener(scrollListener);

    fc = new Fc(this);
    fc.getFunc().setStatusBar(false, this, getColor(R.color.colorPrimary));

    // go to top button 초기화
    goToTopOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_open);
    goToTopClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_close);
    // Tapping the floating button scrolls smoothly back to the first row.
    goToTop.setOnClickListener(view -> recyclerView.smoothScrollToPosition(0));

    // 상단바 초기화
    ImageView back = findViewById(R.id.back);
    fc.getFunc().fillWhite(back);
    back.setOnClickListener(view -> finish());

    TextView title = findViewById(R.id.title);
    title.setText(getIntent().getStringExtra("playListName"));

    // 하단 바 init
    fc.setBottomView(bottomView, bottomListener);

    // Ads and the first page are requested at the same time and complete in any order, because
    // both completion paths call insertAd.
    loadNativeAds();
    // firstLoad=true replaces the whole data set; "-1" is sent as the idx parameter for the
    // opening page.
    loadList(true, "-1");
  }

  //######################################################################################
  @Override
  public void onLowMemory() {
    super.onLowMemory();
    Glide.get(this).clearMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    Glide.get(this).trimMemory(level);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Glide.get(this).clearMemory();
  }

  //######################################################################################
  private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener() {
    @Override
    public void onScrollUp() {
      showGoToTop(false);
    }

    @Override
    public void onScrollDown() {
      showGoToTop(true);
    }

    @Override
    public void onLoadMore() {
      // Uses the idx of the last data-set entry as the paging cursor; the cast requires that entry
      // to be a VIDEO.
      int lastIndex = adapter.getDataSetCount() - 1;
      VIDEO video = (VIDEO) adapter.getItem(lastIndex);
      String idx = video.getIdx();
      loadList(false, idx);
    }
  };

  //######################################################################################
  private void loadList(final boolean firstLoad, final String idx) {
    // The adapter is built only on the first call, so later pages reuse it and keep the click
    // listener and selection state.
    if (adapter == null) {
      adapter = new RECYCLER_VIDEO(Glide.with(this), recyclerView, Video.this, "fav");
      recyclerView.setAdapter(adapter);
      adapter.showLoading(true);
      adapter.notifyDataSetChanged();

      // item 클릭
      adapter.setOnItemClickListener((view, position) -> {
        // A tap toggles selection instead of opening the video, then the play button's enabled
        // state is recomputed.
        adapter.toggleSelection(position);
        checkSelectedItem_ForBottomBar();
      });
    }

    // The playlist id is read from the launching intent on every request and sent together with
    // idx in getParams.
    final String playListId = getIntent().getStringExtra("playListId");

    VolleyMultipartRequest loadApi
            = new VolleyMultipartRequest(
            Request.Method.POST, FcUrl.loadVideo_v2.CATEGORY,
            response -> {
              try {
                JSONObject result = new JSONObject(new String(response.data));
                String error = result.getString("error");

                // The server's "error" field is compared as a string; any value other than "false"
                // shows the server's message as a toast.
                if (error.equals("false")) {
                  String message = result.getString("message");
                  ArrayList<Object> data = fc.getParse().videoList(message);

                  // A first load resets the scroll listener through onDataCleared before the data
                  // is replaced, while later pages are appended.
                  if (firstLoad) {
                    // 처음 로드시의 data set 처리
                    adapter.showLoading(true);
                    scrollListener.onDataCleared();
                    adapter.setDataSet(data);
                  } else {
                    // 데이터 추가
                    adapter.addDataSet(data);
                  }

                  // Runs after every page so that newly added ad slots (index 7, 17, 27, ...) get
                  // filled from the ads already loaded.
                  insertAd();

                  // An empty page switches the adapter's loading state off, so no further loading
                  // is shown once the server returns nothing.
                  if (data.size() <= 0) {
                    adapter.showLoading(false);
                  }
                } else {
                  Toast.makeText(this, "Error message : " + result.getString("message"), Toast.LENGTH_SHORT).show();
                }
                // The bar is hidden after both success and a server-reported error.
                loadingBar.setVisibility(View.GONE);
              } catch (JSONException e) {
                // A malformed response shows no toast; it only hides the progress bar.
                e.printStackTrace();
                loadingBar.setVisibility(View.GONE);
              }
            }, error -> {
              Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
              loadingBar.setVisibility(View.GONE);
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("playListId", playListId);
        params.put("idx", idx);

        return params;
      }
    };

    fc.getRequestQueue().add(loadApi);
  }

  //######################################################################################
  private void loadNativeAds() {
    // The ad unit id comes from a string resource, and ads are delivered one by one to the
    // callback below.
    AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.API_KEY_ADMOB_NATIVE_TOP10_MORE));
    adLoader = builder.forUnifiedNativeAd(
            unifiedNativeAd -> {
              if (adList == null) adList = new ArrayList<>();
              adList.add(unifiedNativeAd);

              // The first ad is inserted at once so slot 7 fills early; later ads are only
              // collected until the loader stops loading, then inserted together. For example,
              // with 10 requested, ad 1 inserts, ads 2 to 9 wait, and the last one inserts all of
              // them.
              if (adList.size() == 1) {
                // process first
                insertAd();
              } else if (!adLoader.isLoading()) {
                insertAd();
              }
            }
    ).withAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {

      }
    }).build();
    // Requests up to 10 native ads in one batch.
    adLoader.loadAds(new AdRequest.Builder().build(), 10);
  }

  //######################################################################################
  private void insertAd() {
    // Needs both loaded ads and list data; otherwise it waits for the other path to call again.
    if (adList == null || adapter == null || adapter.getDataSet() == null)
      return;

    // 광고를 삽입합니다.
    ArrayList<Object> dataSet = adapter.getDataSet();
    for (int i = 0; i < dataSet.size(); i++) {
      // Ad slots are indices 7, 17, 27 and so on; slot i uses ad i/10. For i=17, addSize=2, so at
      // least 2 ads are needed and adList.get(1) is used; the loop stops at the first slot without
      // an ad. The instanceof check leaves a slot alone when it already holds something other than
      // a VIDEO.
      if (i % 10 == 7) {
        Object object = dataSet.get(i);
        if (object instanceof VIDEO) {
          int addSize = i / 10 + 1;
          if (addSize > adList.size()) {
            break;
          }

          UnifiedNativeAd unifiedNativeAd = adList.get(i / 10);
          adapter.insertAd(i, unifiedNativeAd);
        }
      }
    }

    // Refreshes the whole list because insertions may have shifted many positions.
    adapter.notifyDataSetChanged();
  }

  //######################################################################################
  public void playSelectedItems() {
    ArrayList<Object> selectedItems = loadSelectedItems();

    // The selection is stored under "type_play_list" before Play is started.
    fc.getPref().saveVideoList(selectedItems, "type_play_list");

    Intent intent = new Intent(this, Play.class);
    startActivity(intent);
  }

  private ArrayList<Object> loadSelectedItems() {
    // Walks the adapter's selection flags by position and collects the item at each selected
    // index, in list order.
    ArrayList<Boolean> selectArray = adapter.getSelectArray();
    ArrayList<Object> selectItems = new ArrayList<>();

    for (int i = 0; i < selectArray.size(); i++) {
      if (selectArray.get(i)) {
        Object item = adapter.getItem(i);
        selectItems.add(item);
      }
    }

    return selectItems;
  }

  /**
   * Enables the bottom play button when at least one item is selected and disables it when none
   * are; it returns early if the views or adapter are not set up yet.
   */
  public void checkSelectedItem_ForBottomBar() {
    if (recyclerView == null || adapter == null)
      return;

    ArrayList<Boolean> selectArray = adapter.getSelectArray();
    int check = 0;
    for (int i = 0; i < selectArray.size(); i++) {
      if (selectArray.get(i)) {
        check++;
      }
    }

    if (check > 0) {
      fc.enableBottomPlayBtn(true);
    } else {
      fc.enableBottomPlayBtn(false);
    }
  }

  public void addToFavorite() {
    ArrayList<Object> selectedItems = this.loadSelectedItems();
    if (selectedItems.size() <= 0)
      return;

    CharSequence message;
    // Acts as a toggle: if addFavorite returns true the items were added; otherwise they are
    // removed and the "removed" text is shown.
    if (fc.getPref().addFavorite(selectedItems)) {
      message = getResources().getText(R.string.ADD_FAVORIT);
    } else {
      message = getResources().getText(R.string.REMOVE_FAVORIT);
      fc.getPref().removeFavorite(selectedItems);
    }

    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    // Tells the adapter that favorite state changed, so that item marks can be redrawn.
    adapter.notifyFavoriteChanged();

    // 하단 바 init
    checkSelectedItem_ForBottomBar();
  }
  //######################################################################################
  public void showGoToTop(boolean flag) {

    // Repeated scroll events in the same direction do nothing, which stops the animation from
    // restarting on every scroll tick.
    if (isGoToTopVisible != flag) {
      Log.e("MG", "실행");
      isGoToTopVisible = flag;

      if (isGoToTopVisible) {
        goToTop.startAnimation(goToTopOpen);
        goToTop.setClickable(true);
      } else {
        goToTop.startAnimation(goToTopClose);
        // Once hidden, the button stops taking taps, so the space it occupied cannot trigger a
        // scroll.
        goToTop.setClickable(false);
      }
    }
  }
  //######################################################################################
  // listener
  private final View.OnClickListener bottomListener = view -> {
    // The bottom-bar buttons are told apart by view id; select-all and clear also refresh the play
    // button state.
    switch (view.getId()) {
      case R.id.bottom_all: {
        adapter.selectAll(true);
        // 하단 바 init
        checkSelectedItem_ForBottomBar();
        break;
      }
      case R.id.bottom_clear: {
        adapter.selectAll(false);
        // 하단 바 init
        checkSelectedItem_ForBottomBar();
        break;
      }
      case R.id.bottom_func: {
        addToFavorite();
        break;
      }
      case R.id.bottom_play:
        playSelectedItems();
        break;
      default:
    }
  };
}
