/*
 * Builds a video tab that fetches categories of playlists from a server and lays them out as
 * stacked sections, each with a clickable playlist row and a horizontal, snapping list of videos.
 * A visible tab triggers one first load and one native ad request; the adapters made for each
 * playlist are kept in adapterList so that ads arriving later can be spliced into their data.
 * Scrolling past a threshold toggles the host's go-to-top control, and the host activity, reached
 * through getMain, supplies the request queue, preferences, refresh indicator and navigation.
 */
package com.brinora.moogab.kpop_world.Tab;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Activity.Play;
import com.brinora.moogab.kpop_world.Activity.Video;
import com.brinora.moogab.kpop_world.Adapter.LIST_HORIZONTAL_VIDEO;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;
import com.sw926.viewpagerheaderlayout.ScrollingViewChild;
import com.sw926.viewpagerheaderlayout.ScrollingViewDelegate;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScrollingViewChild so the enclosing header layout can ask whether the inner scroll
 * view still has room to scroll before it moves the header itself.
 */
public class VIDEO extends Fragment implements ScrollingViewChild, AbsListView.OnScrollListener {

    @BindView(R.id.contents_cup) LinearLayout contentsCup;
    @BindView(R.id.contents_scrollview) ScrollView contentsScroll;
    @BindView(R.id.loadingBar) ProgressBar loadingBar;

    /**
     * Set by onScroll when the last list item is on screen.
     */
    private boolean lastitemVisibleFlag = false;
    /**
     * One adapter per playlist, in layout order; insertAd relies on this order to pick an ad for
     * each adapter.
     */
    private ArrayList<LIST_HORIZONTAL_VIDEO> adapterList = null;

    /**
     * Ads received so far from adLoader, in arrival order; stays null until the first ad arrives.
     */
    private ArrayList<UnifiedNativeAd> adList = null;
    private AdLoader adLoader = null;

    /**
     * Returns null once the fragment is detached, which is why the network callbacks check it
     * before touching views.
     */
    private Main getMain() {
        return (Main) getActivity();
    }

    /**
     * Guards loadFirst so repeated visibility changes start only one initial request.
     */
    private boolean isLoadOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConstraintLayout rootView = (ConstraintLayout) inflater.inflate(R.layout.tab_video, container, false);
        ButterKnife.bind(this, rootView);

        // ScrollView Listener
        contentsScroll.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // scrollY is in pixels, so the control shows after 300 px of scroll and hides again
            // when scrolling back above that.
            if (scrollY >= 300) {
                getMain().showGoToTop(true);
            } else {
                getMain().showGoToTop(false);
            }
        });

        getMain().setCurrentPage(2, false);

        return rootView;
    }

    public void goToTop() {
        contentsScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    public void loadFirst() {
        // Later reloads go through loadVideo directly, which skips this guard.
        if (isLoadOnce) return;

        isLoadOnce = true;
        loadVideo(true);
    }

    /**
     * When mIsRefreshed is true, the current sections are always replaced. Otherwise the response
     * is applied only if no section exists yet, so a late response does not rebuild a filled tab.
     * A network error or an unreadable answer only clears the loading marks.
     */
    public void loadVideo(boolean mIsRefreshed) {
        // Posts with an empty parameter map and expects a JSON body whose "error" field is the
        // string "false" on success.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.loadVideo_v2.CATEGORY_SUMMARY,
                response -> {
                    // Main may have closed before the answer.
                    if (getMain() == null) return;
                    try {
                        // The raw response bytes are decoded with the platform default charset.
                        String resultResponse = new String(response.data);
                        JSONObject result = new JSONObject(resultResponse);

                        // A missing "error" or "message" key throws JSONException, which lands in
                        // the catch below and only clears the loading marks.
                        String status = result.getString("error");
                        if (status.equals("false")) {
                            if (mIsRefreshed) {
                                setVideo(result);
                            } else {
                                // With mIsRefreshed false, sections that are already built are
                                // left untouched.
                                if (contentsCup.getChildCount() <= 0)
                                    setVideo(result);
                            }
                        } else {
                            String message = result.getString("message");
                            Toast.makeText(getMain(), "Error message : " + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingBar.setVisibility(View.GONE);
                        getMain().getRefreshLayout().setRefreshing(false);
                    }
                },
                error -> {
                    if (getMain() == null) return;
                    loadingBar.setVisibility(View.GONE);
                    getMain().getRefreshLayout().setRefreshing(false);
                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        // Add the request to the RequestQueue.
        getMain().getFc().getRequestQueue().add(multipartRequest);
    }

    /**
     * Rebuilds every section from the "message" array: each category adds a name header and a
     * vertical block holding, per playlist, a title row and a recycler of videos. If parsing fails
     * partway, the views added so far stay, the loading bar stays visible, and only the refresh
     * indicator is stopped by the line after the catch.
     */
    private void setVideo(JSONObject result) {
        try {

            // Spacing Size
            final int spaceSM = getMain().getFc().getDp(20);

            // Clearing first keeps a refresh from stacking a second copy of every section.
            contentsCup.removeAllViews();

            // A fresh list means insertAd only reaches adapters of the current layout.
            adapterList = new ArrayList<>();

            JSONArray jsonArray = result.getJSONArray("message");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                final String categoryId = object.optString("categoryId", "");
                final String categoryName = object.optString("categoryName", "");

                // 카테고리 이름 (ex. K-POP World, 케이팝 월드...등)
                TextView line = new TextView(getContext());
                line.setText(categoryName.toUpperCase());
                Typeface font = ResourcesCompat.getFont(getMain(), R.font.galyon_regular);
                Typeface fontBold = ResourcesCompat.getFont(getMain(), R.font.galyon_bold);
                line.setTypeface(fontBold);
                line.setTextColor(getMain().getColor(R.color.Primary));
                line.setPadding(spaceSM, spaceSM, 0, 0);
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                contentsCup.addView(line);

                // 카테고리 별 커버 및 Play Item Add
                LinearLayout llContent = new LinearLayout(getContext());
                llContent.setOrientation(LinearLayout.VERTICAL);

                JSONArray value = object.getJSONArray("playList");

                // 싱글 카테고리인 경우 category name 을 숨긴다.
                if (value.length() <= 1)
                    line.setVisibility(View.GONE);

                for (int x = 0; x < value.length(); x++) {
                    JSONObject obj = value.getJSONObject(x);
                    final String playListId = obj.optString("playListId", "");
                    final String playListName = obj.optString("playListName", "");

                    LinearLayout ll = new LinearLayout(getContext());
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    if (value.length() <= 1) {
                        ll.setPadding(spaceSM, spaceSM, spaceSM/2, 0);
                    } else {
                        ll.setPadding(spaceSM, spaceSM/2, spaceSM/2, 0);
                    }
                    // The click handler reads the id back from the tag, while the name comes from
                    // the captured final local.
                    ll.setTag(playListId);

                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String playlistId = (String) v.getTag();

                            Intent intent = new Intent(getMain(), Video.class);
                            intent.putExtra("playListName", playListName);
                            intent.putExtra("playListId", playlistId);
                            getMain().startActivity(intent);
                        }
                    });

                    TextView txtPlayListName = new TextView(getContext());
                    txtPlayListName.setText(playListName.toUpperCase());
                    // Zero width with weight 1 lets the title take the free row width, pushing the
                    // MORE label to the far end.
                    txtPlayListName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    txtPlayListName.setGravity(Gravity.LEFT);

                    if (value.length() <= 1) {
                        txtPlayListName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                        txtPlayListName.setTypeface(fontBold);
                        txtPlayListName.setTextColor(getMain().getColor(R.color.Primary));
                    } else {
                        txtPlayListName.setTypeface(font);
                    }
                    ll.addView(txtPlayListName);

                    TextView txtMore = new TextView(getContext());
                    txtMore.setText(getString(R.string.MORE));
                    txtMore.setTypeface(font);
                    ll.addView(txtMore);
                    llContent.addView(ll);

                    JSONArray videos = obj.getJSONArray("videoList");

                    ArrayList<Object> dataSet = new ArrayList<>();
                    for (int y = 0; y < videos.length(); y++) {
                        JSONObject video = videos.getJSONObject(y);
                        String id = video.optString("id", "");
                        String idx = video.optString("idx", "");
                        String title = video.optString("title", "");
                        String channelName = video.optString("channelName", "");
                        String channelId = video.optString("channelId", "");
                        String playTime = video.optString("playTime", "");
                        String thumb = video.optString("thumbUrl", "");

                        com.brinora.moogab.kpop_world.Item.VIDEO item = new com.brinora.moogab.kpop_world.Item.VIDEO(id, idx, title, channelName, channelId, playTime, thumb);
                        dataSet.add(item);
                    }

                    MultiSnapRecyclerView rv = new MultiSnapRecyclerView(getMain());
                    rv.setLayoutManager(new LinearLayoutManager(getMain(), LinearLayoutManager.HORIZONTAL, false));

                    // True only for categories with more than one playlist, matching the styling
                    // choice above.
                    boolean fCate = value.length() > 1;

                    LIST_HORIZONTAL_VIDEO adapter = new LIST_HORIZONTAL_VIDEO(getMain(), dataSet, getMain().getFc(), fCate);
                    // Saves a one-item list under "type_play_list", then opens Play with fnType
                    // "fav".
                    adapter.setClickListener((view, position) -> {
                        ArrayList<Object> playItems = new ArrayList<>();
                        playItems.add(adapter.getItem(position));
                        getMain().getFc().getPref().saveVideoList(playItems, "type_play_list");

                        Intent intent = new Intent(getMain(), Play.class);
                        intent.putExtra("fnType", "fav");
                        getMain().startActivity(intent);
                    });

                    rv.setAdapter(adapter);
                    llContent.addView(rv);

                    adapterList.add(adapter);

                    // Runs after each playlist so ads already loaded reach the adapters built so
                    // far; it returns at once while adList is null.
                    insertAd();
                }

                contentsCup.addView(llContent);
            }

            loadingBar.setVisibility(View.GONE);

        } catch (JSONException e) {
            Log.e("MG", "showResult : ", e);
        }

        // refresh layout
        getMain().getRefreshLayout().setRefreshing(false);
    }

    private void loadNativeAd() {
        // Builds and fires the ad request once per fragment instance; later calls return here.
        if (adLoader != null) {
            return;
        }

        adLoader = new AdLoader.Builder(getMain(), getString(R.string.API_KEY_ADMOB_NATIVE_TOP10))
                .forUnifiedNativeAd(ad -> {
                    if (adList == null) {
                        adList = new ArrayList<>();
                    }

                    adList.add(ad);

                    // isLoading stays true until the whole batch finishes, so insertAd runs once
                    // after the last ad rather than per ad.
                    if (!adLoader.isLoading()) {
                        insertAd();
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MG", "Video tab ad loading error code : " + errorCode);
                        // A failure also triggers insertAd so ads that did arrive are still
                        // placed.
                        if (!adLoader.isLoading()) {
                            insertAd();
                        }
                    }
                }).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        // Asks for up to 5 ads in one batch.
        adLoader.loadAds(adRequest, 5);
    }

    /**
     * Gives adapter i the ad at index i, so only the first adList.size() adapters get one; with 3
     * ads, adapters 0 to 2 get ads and adapter 3 stops at the check below.
     */
    private void insertAd() {
        if (adList == null || adapterList == null) return;

        for (int i = 0; i < adapterList.size(); i++) {
            LIST_HORIZONTAL_VIDEO adapter = adapterList.get(i);
            ArrayList<Object> dataSet = adapter.getDataSet();

            for (int y = 0; y < dataSet.size(); y++) {
                // Targets positions 2, 12, 22 and so on. Inserting shifts later items forward:
                // with 12 videos, an ad goes in at 2, the list grows to 13, and the video now at
                // 12 gets the same ad before it.
                int idx = y % 10;
                if (idx == 2) {
                    Object obj = dataSet.get(y);
                    // Skipping non-video items keeps a second call from inserting again where an
                    // ad already sits.
                    if (obj instanceof com.brinora.moogab.kpop_world.Item.VIDEO) {
                        // 이 리스트에 넣을 광고가 없으면 중단한다.
                        if (i+1 > adList.size()) break;

                        dataSet.add(y, adList.get(i));
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Ads are requested before the first data load, so they may arrive before or after the
            // sections are built; insertAd covers both orders.
            loadNativeAd();
            loadFirst();
            getMain().constraintHideBottom();
        } else {
            Log.e("MG", "비디오 떠남.");
        }
    }

    @Override
    public boolean canChildScrollVertically(int direction) {
        return ScrollingViewDelegate.canScrollVertical(contentsScroll, direction);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 5, 5 visible, total 10 gives 5 + 5 >= 10, so the flag is set; an empty
        // list never sets it.
        if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            lastitemVisibleFlag = true;
        } else {
            lastitemVisibleFlag = false;
        }
    }

}
