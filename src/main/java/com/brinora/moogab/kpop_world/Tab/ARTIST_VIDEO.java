/*
 * Shows an artist's videos as a vertical list, with a horizontal strip of the artist's playlists
 * above it; picking a playlist reloads the videos for that playlist. Creating the view calls
 * loadFirst, which works only once and posts the playlist request. Its answer selects the first
 * playlist if none is chosen yet, then calls loadVideo. loadVideo posts a request for that
 * playlist's videos, with idx "-1" for a reset, or the last shown VIDEO's idx when the scroll
 * listener asks for more. Native ads load alongside and insertAd places them, run both after each
 * video page and when the ad loader stops; tapping rows selects them for the bottom play button,
 * addToFavorite and playSelectedItems.
 */
package com.brinora.moogab.kpop_world.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.brinora.moogab.kpop_world.Activity.Artist;
import com.brinora.moogab.kpop_world.Activity.Play;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_HORIZONTAL_PLAYLIST;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_VIDEO;
import com.brinora.moogab.kpop_world.Adapter.RecyclerViewScrollListener;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.PLAYLIST;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;
import com.sw926.viewpagerheaderlayout.ScrollingViewChild;
import com.sw926.viewpagerheaderlayout.ScrollingViewDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ARTIST_VIDEO extends Fragment implements ScrollingViewChild {

    private Fc fc;
    private RecyclerView recyclerView = null;
    private RecyclerView playListRecyclerView = null;
    private RECYCLER_VIDEO adapter = null; // 동영상 리스트 어댑터
    private RECYCLER_HORIZONTAL_PLAYLIST adapterPlayList = null; // 플레이 리스트 어댑터
    private ProgressBar loadingBar;
    private AdLoader adLoader = null;
    private ArrayList<UnifiedNativeAd> adList;
    private ArrayList<Object> playList;
    private boolean isLoadOnce = false;
    private LinearLayout guide;

    public ARTIST_VIDEO() {
    }

    /**
     * The scroll-direction callbacks show or hide the activity's go-to-top button, and onLoadMore
     * pages on from the last row of the video list.
     */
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

            // The next page is keyed by the last row, and only when that row is a VIDEO; otherwise
            // nothing loads. Example: if the last row is a VIDEO with idx "123", loadVideo(false,
            // "123") sends idx 123 and appends the answer after the existing rows.
            int lastPosition = adapter.getDataSetCount() - 1;

            if (!(adapter.getItem(lastPosition) instanceof VIDEO))
                return;

            String idx = ((VIDEO) adapter.getItem(lastPosition)).getIdx();

            loadVideo(false, idx);
        }
    };

    /**
     * The host activity cast; getActivity returns null once the fragment is detached, which the
     * response handlers check before touching the UI.
     */
    private Artist getArtist() {
        return (Artist) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.tab_artist_video, container, false);

        // fc is taken from the activity on every view creation, and all requests, parsing and
        // preference access in this fragment go through it.
        fc = getArtist().getFc();
        guide = layout.findViewById(R.id.guide);
        loadingBar = layout.findViewById(R.id.loadingBar);
        recyclerView = layout.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 리스너 등록
        recyclerView.addOnScrollListener(scrollListener);

        playListRecyclerView = layout.findViewById(R.id.playListRecyclerView);

        // A view made again shows the lists already held.
        recyclerView.setAdapter(adapter);
        playListRecyclerView.setAdapter(adapterPlayList);
        // Shows the strip only when more than one playlist is held, the same rule the playlist
        // response applies.
        if (playList != null && playList.size() > 1)
            playListRecyclerView.setVisibility(View.VISIBLE);

        // loadFirst does nothing after its first call and loadNativeAds returns once a loader
        // exists, so a recreated view reuses the held adapters instead of requesting again.
        loadFirst();
        loadNativeAds();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * isLoadOnce is set before the request goes out, so a second call does nothing even while the
     * first request is still pending.
     */
    public void loadFirst() {
        if (isLoadOnce)
            return;

        isLoadOnce = true;

        loadPlayList();
    }

    /**
     * Builds the playlist adapter on first use, then posts artistId to the playlist endpoint.
     * Clicking a playlist stores its position as the selected index and reloads the videos from
     * idx "-1", replacing the current rows.
     */
    public void loadPlayList() {

        // Read once here, so getParams, which runs later when the request is sent, uses this
        // value.
        final String artistId = getArtist().getArtistId();

        if (adapterPlayList == null) {
            adapterPlayList = new RECYCLER_HORIZONTAL_PLAYLIST(Glide.with(getArtist()), getArtist());
            playListRecyclerView.setAdapter(adapterPlayList);

            adapterPlayList.setOnItemClickListener((view, position) -> {
                adapterPlayList.setSelectedPlayListIndex(position);
                loadVideo(true, "-1");
            });
        }

        // 플레이 리스트 로드 하기
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST,
                FcUrl.loadVideo_v2.LOAD_ARTIST_PLAY_LIST,
                response -> {
                    // The page may have been left before the playlists arrive.
                    if (getArtist() == null)
                        return;

                    try {
                        // The body is read as JSON with an "error" field compared as the string
                        // "false" and a "message" field holding either the payload or the error
                        // text.
                        JSONObject object = new JSONObject(new String(response.data));

                        if (object.getString("error").equals("false")) {

                            // playList is replaced as a whole by the parsed message, and the
                            // adapter is handed the same list.
                            playList = fc.getParse().playList(object.getString("message"));

                            adapterPlayList.setDataSet(playList);

                            if (playList.size() < 1) {

                                // 등록된 플레이 리스트가 없음
                                Toast.makeText(getArtist(), "No playlist", Toast.LENGTH_SHORT).show();
                            } else {

                                // A selection kept from an earlier load survives a refresh; only a
                                // negative index, meaning none yet, is set to the first playlist.
                                if (adapterPlayList.getSelectedPlayListIndex() < 0)
                                    adapterPlayList.setSelectedPlayListIndex(0);

                                // Loads the selected playlist's videos from idx "-1", replacing
                                // any rows shown.
                                loadVideo(true, "-1");
                            }

                            // 플레이 리스트가 1개 이하 인 경우 안보여줌
                            if (playList.size() <= 1)
                                playListRecyclerView.setVisibility(View.GONE);
                            else
                                playListRecyclerView.setVisibility(View.VISIBLE);


                        } else { // 명령 실패

                            String message = object.getString("message");

                            Toast.makeText(getArtist(), "Error message : " + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (getArtist() == null)
                        return;
                    // On a network error only the indicators are cleared and playList keeps its
                    // old value; while it is null, the next loadVideo call asks for the playlists
                    // again.
                    offLoadingMark();
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("artistId", artistId);

                return params;
            }
        };

        fc.getRequestQueue().add(multipartRequest);
    }

    /**
     * Precondition: the selected index is within playList once it is loaded. isReset replaces the
     * list; otherwise the page is appended after the existing rows.
     */
    public void loadVideo(boolean isReset, String idx) {

        // A refresh before the playlists have come (their request failed) asks for them instead.
        if (playList == null) {
            loadPlayList();
            return;
        }

        // Resolved from the selected index now and captured for both the request parameters and
        // the check that drops answers for a playlist no longer selected.
        final String playListId = ((PLAYLIST)playList.get(adapterPlayList.getSelectedPlayListIndex())).getId();

        if (adapter == null) {

            // The video adapter is built lazily on the first loadVideo, so the list stays empty
            // until the first playlist answer; showLoading(true) keeps the loading row until an
            // empty page turns it off.
            adapter = new RECYCLER_VIDEO(Glide.with(getArtist()), recyclerView, getArtist(), "fav");
            recyclerView.setAdapter(adapter);

            adapter.showLoading(true);
            // onChanged fires on notifyDataSetChanged, which insertAd calls at its end, so the
            // bottom play button follows the selection state after rows change.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    checkSelectedItem_ForBottomBar();
                }
            });

            // Tapping a row toggles its selection instead of playing it; playback goes through
            // playSelectedItems.
            adapter.setOnItemClickListener((view, position) -> {
                adapter.toggleSelection(position);
                checkSelectedItem_ForBottomBar();
            });
        }


        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST,
                FcUrl.loadVideo_v2.LOAD_ARTIST_VIDEO_AT_LIST_ID,
                response -> {
                    // The page may have been left before the videos arrive.
                    if (getArtist() == null)
                        return;

                    // An answer for a playlist no longer selected is dropped.
                    if (!playListId.equals(((PLAYLIST) playList.get(adapterPlayList.getSelectedPlayListIndex())).getId()))
                        return;

                    try {
                        JSONObject object = new JSONObject(new String(response.data));

                        if (object.getString("error").equals("false")) { // 명령 성공

                            // load new Dataset
                            ArrayList<Object> childData = fc.getParse().videoList(object.getString("message"));

                            if (isReset) {

                                // 광고아이템을 지울 수 있으므로 로딩을 다시 보여준다.
                                adapter.showLoading(true);

                                // 스크롤 리스너에 알려준다.
                                scrollListener.onDataCleared();

                                // 첫번째 아이템을 등록할 때
                                adapter.setDataSet(childData);

                                // 리사이클러뷰를 최상단으로 올린다.
                                recyclerView.smoothScrollToPosition(0);

                            } else {

                                // 기존 목록 뒤에 추가한다.
                                adapter.addDataSet(childData);
                            }

                            // An empty page hides the loading row, which marks the end of this
                            // playlist's videos.
                            if (childData.size() <= 0) {
                                adapter.showLoading(false);
                            }

                            // 광고 등록 하기
                            insertAd();

                            if (childData.size() <= 0) {
                                adapter.showLoading(false);
                            }

                            // Cleared only on success here; the error branch below and the JSON
                            // failure path clear it on their own.
                            offLoadingMark();

                        } else { // 명령 실패

                            String message = object.getString("message");

                            Toast.makeText(getArtist(), "Error message : " + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        offLoadingMark();
                    }
                },
                error -> {
                    if (getArtist() == null)
                        return;
                    // The network error's message is shown as a long toast before the indicators
                    // are cleared.
                    Toast.makeText(getArtist(), error.getMessage(), Toast.LENGTH_LONG).show();
                    offLoadingMark();
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // "-1" for the first page, otherwise the idx of the last VIDEO row shown.
                params.put("idx", idx);
                params.put("playListId", playListId);

                return params;
            }
        };

        /*
         * Adding the method to the queue by calling the method getRequestQueue
         * and passing the request we just created
         * */
        fc.getRequestQueue().add(multipartRequest);
    }

    /**
     * Builds the ad loader only once and asks for 5 native ads. Ads are placed into the list only
     * after the loader has stopped loading, so all of them go in together, also when the last load
     * fails; if none arrive, adList stays null and insertAd() does nothing.
     */
    private void loadNativeAds() {

        if (adLoader != null)
            return;

        // The ad unit id comes from a string resource.
        adLoader = new AdLoader.Builder(getArtist(), getString(R.string.API_KEY_ADMOB_NATIVE_ARTIST_VIDEO))
                .forUnifiedNativeAd(unifiedNativeAd -> {

                    // Created on the first ad only, so a null adList means no ad has arrived and
                    // insertAd returns at once.
                    if (adList == null)
                        adList = new ArrayList<>();

                    adList.add(unifiedNativeAd);

                    // 남은 광고가 없다면
                    if (!adLoader.isLoading()) {
                        insertAd();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed ad also ends the batch, so the ads already received are still
                        // placed once the loader stops.
                        if (!adLoader.isLoading())
                            insertAd();
                    }
                })
                .build();

        // Five ads fill at most five slots, at video positions 7, 17, 27, 37 and 47.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Walks the rows and at each index i with i % 10 == 7 that holds a VIDEO places ad number i /
     * 10 through adapter.insertAd. Example: with 25 rows and 2 ads, index 7 gets adList[0] and
     * index 17 gets adList[1]; with 1 ad the loop stops at 17. It runs after every video page and
     * when ads finish, so whichever arrives second does the placing.
     */
    private void insertAd() {

        // 어댑터와 광고 데이터가 없으면 동작하지 않는다.
        if (adList == null || adapter == null || adapter.getDataSet() == null)
            return;

        ArrayList<Object> newList = adapter.getDataSet();

        for (int i = 0; i < newList.size(); i++) {

            if (i % 10 == 7
                    && newList.get(i) instanceof VIDEO) {

                // 현재 아이템의 배열 위치를 10으로 나누어서 몇번째 광고인지 알아온다.
                int n = i / 10;

                // 광고의 전체 개수 보다 광고의 배열위치가 더 높다면 광고를 추가할 수 없다.
                if (n + 1 > adList.size())
                    break;

                // 리스트에 광고를 삽입한다.
                UnifiedNativeAd item = adList.get(n);
                adapter.insertAd(i, item);
            }
        }
        // Also triggers the adapter observer, which refreshes the bottom play button.
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the fragment's loading bar and stops the activity's pull-to-refresh spinner.
     */
    private void offLoadingMark() {

        // 로딩표시를 지운다.
        loadingBar.setVisibility(View.GONE);

        // 새로고침 표시를 지운다.
        getArtist().getRefreshLayout().setRefreshing(false);
    }

    /**
     * The i-th flag of the adapter's selection array belongs to row i; the rows with true flags
     * are returned in list order.
     */
    private ArrayList<Object> loadSelectedItems() {

        ArrayList<Boolean> selectArray = adapter.getSelectArray();

        ArrayList<Object> return_list = new ArrayList<>();

        for (int i = 0; i < selectArray.size(); i++) {

            if (selectArray.get(i)) {
                return_list.add(adapter.getItem(i));
            }
        }

        return return_list;
    }

    /**
     * Does nothing without a selection. When addFavorite returns false the selected items are
     * removed from favorites instead, so the call toggles them.
     */
    public void addToFavorite() {

        ArrayList<Object> selectedItem = loadSelectedItems();

        // 선택된 아이템이 0 개 이하 이면 해당사항이 없다.
        if (selectedItem.size() <= 0)
            return;

        if (fc.getPref().addFavorite(selectedItem)) {

            // 즐겨찾기 했음
            Toast.makeText(getArtist(), getArtist().getResources().getText(R.string.ADD_FAVORIT), Toast.LENGTH_SHORT).show();
        } else {

            // 즐겨찾기를 취소했음
            Toast.makeText(getArtist(), getArtist().getResources().getText(R.string.REMOVE_FAVORIT), Toast.LENGTH_SHORT).show();

            // 즐겨찾기에서 아이템을 지운다.
            fc.getPref().removeFavorite(selectedItem);
        }

        // 즐겨찾기 상태를 반영한다.
        adapter.notifyFavoriteChanged();

        // 아이템의 선택 여부를 표시해 준다.
        checkSelectedItem_ForBottomBar();
    }

    /**
     * The list reaches Play through the stored preference under "type_play_list" rather than the
     * intent, so it must be saved before startActivity.
     */
    public void playSelectedItems() {
        // 선택된 아이템을 얻어온다.
        ArrayList<Object> selectedItems = loadSelectedItems();

        // 오브젝트 저장소에 오브젝트 목록을 클래스 형태로 넣어준다.
        fc.getPref().saveVideoList(selectedItems, "type_play_list");

        // 재생화면을 시작한다.
        startActivity(new Intent(getArtist(), Play.class));
    }

    /**
     * true selects every row and false clears them all, then the bottom play button is updated.
     */
    public void selectItems(boolean b) {

        adapter.selectAll(b);
        checkSelectedItem_ForBottomBar();
    }

    /**
     * Counts the true selection flags; the bottom play button is enabled with at least one
     * selected row. Does nothing until both the view and the adapter exist.
     */
    private void checkSelectedItem_ForBottomBar() {

        if (recyclerView == null || adapter == null)
            return;

        ArrayList<Boolean> selectArray = adapter.getSelectArray();

        int selectedItemCnt = 0;
        for (int i = 0; i < selectArray.size(); i++) {
            if (selectArray.get(i)) {

                selectedItemCnt++;
            }
        }

        if (selectedItemCnt > 0) {
            fc.enableBottomPlayBtn(true);
        } else {
            fc.enableBottomPlayBtn(false);
        }
    }

    public void goToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Shows the activity's bottom bar each time the pager makes this tab visible; the null check
     * covers calls before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {

            if (getArtist() != null)
                getArtist().constraintShowBottomBar();

        }
    }

    /**
     * Lets the header layout ask whether the video list can scroll further in the given direction.
     */
    @Override
    public boolean canChildScrollVertically(int direction) {
        return ScrollingViewDelegate.canScrollVertical(recyclerView, direction);
    }

    /**
     * Detaches the adapter from the destroyed list; the adapter and loaded rows stay in fields and
     * the next onCreateView attaches them again.
     */
    @Override
    public void onDestroyView() {

        recyclerView.setAdapter(null);
        recyclerView = null;

        super.onDestroyView();
    }
}
