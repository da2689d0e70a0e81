/*
 * Shows the community board as a paged list with a notice row at the top and native ads placed
 * among the posts. Becoming visible starts the ad loader and, once, loadFirst, which requests the
 * first page. Scrolling to the end calls loadBoard again with the last post's id, guarded by
 * isLoading so only one load-more request is pending at a time. Each answer is parsed, then
 * replaces or extends the rows, and insertAd places any ads received. Tapping a post opens
 * BoardViewer through Main, and tapping the notice switches Main to page 3.
 */
package com.brinora.moogab.kpop_world.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinora.moogab.kpop_world.Activity.BoardViewer;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_BOARD;
import com.brinora.moogab.kpop_world.Adapter.RecyclerViewScrollListener;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.NOTICE;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;
import com.sw926.viewpagerheaderlayout.ScrollingViewChild;
import com.sw926.viewpagerheaderlayout.ScrollingViewDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class COMMUNITY extends Fragment implements ScrollingViewChild {

    private RecyclerView recyclerView = null;
    private RECYCLER_BOARD adapter = null;
    private ProgressBar loadingBar;
    private AdLoader adLoader = null;
    private ArrayList<UnifiedNativeAd> adList = null;
    private boolean isLoadOnce = false;
    private boolean isLoading = false; // 게시물 추가 로딩중 인지 확인한다.

    public COMMUNITY() {
    }

    /**
     * The scroll-direction callbacks show or hide Main's go-to-top button; onLoadMore requests the
     * page after the last post.
     */
    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrollUp() {
            getMain().showGoToTop(false);
        }

        @Override
        public void onScrollDown() {
            getMain().showGoToTop(true);
        }

        @Override
        public void onLoadMore() {

            // isLoading is set before the request and cleared in both the response and error
            // handlers, so repeated end-of-list events while a page is pending send no duplicate
            // request.
            if (isLoading)
                return;

            int lastPosition = adapter.getDataSetCount() - 1;

            // If the last row is not a BOARD, no page is requested and isLoading stays false.
            if (!(adapter.getItem(lastPosition) instanceof BOARD))
                return;

            isLoading = true;

            String boardId = ((BOARD) adapter.getItem(lastPosition)).getId();

            // Example: if the last post has id "880", loadBoard(false, "-1", "880") sends boardId
            // 880 and appends the answer.
            loadBoard(false, "-1", boardId);
        }
    };

    private Main getMain() {
        return (Main) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(R.layout.tab_community, container, false);

        loadingBar = layout.findViewById(R.id.loadingBar);
        recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMain()));
        // 리스너 등록
        recyclerView.addOnScrollListener(scrollListener);

        // 디바이더
        recyclerView.addItemDecoration(new DividerItemDecoration(getMain(), DividerItemDecoration.VERTICAL));
        // 아이템 이동시 애니메이션
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return layout;
    }

    public void goToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    public void loadFirst() {
        if (isLoadOnce)
            return;

        isLoadOnce = true;

        // 게시물을 로딩한다.
        loadBoard(true, "-1", "-1");
    }

    /**
     * Builds the board adapter on the first call, with the option "enableArtistLink", then posts
     * artistId and lastIdx; loadFirst passes "-1" for both.
     */
    public void loadBoard(final boolean isReset, final String artistId, String lastIdx) {

        if (adapter == null) {
            ArrayList<String> option = new ArrayList<>();
            option.add("enableArtistLink");

            adapter = new RECYCLER_BOARD(Glide.with(getMain()), getMain(), option);

            adapter.showLoading(true);

            recyclerView.setAdapter(adapter);

            // A BOARD row opens the post viewer, while the NOTICE row switches Main to page 3.
            adapter.setOnItemClickListener((view, position) -> {

                if (adapter.getItem(position) instanceof BOARD)
                    viewBoard((BOARD) adapter.getItem(position));
                else if (adapter.getItem(position) instanceof NOTICE)
                    getMain().setCurrentPage(3, true);
            });
        }

        // 게시물 로드 하기
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST,
                FcUrl.board.LOAD_LIST,
                response -> {
                    // Main may have closed before the answer.
                    if (getMain() == null) return;

                    // The whole body is handed to the board parser.
                    ArrayList<Object> boardList = getMain().getFc().getParse().board(new String(response.data));

                    // On reset the notice is put at index 0 before the rows are set, so it always
                    // comes first and every post shifts down by one.
                    if (isReset) {

                        // 광고아이템을 지울 수 있으므로 로딩을 다시 보여준다.
                        adapter.showLoading(true);

                        // 스크롤 리스너에 알려준다.
                        scrollListener.onDataCleared();

                        // 공지사항 내용을 추가
                        boardList.add(0, new NOTICE("0", getString(R.string.posting_guide)));

                        // 메시지를 화면에 쏟아낸다.
                        adapter.setDataSet(boardList);

                    } else {
                        // 기존 목록 뒤에 추가한다.
                        adapter.addDataSet(boardList);
                    }

                    // An empty page hides the loading row, marking the end of the board.
                    if (boardList.size() <= 0) {
                        adapter.showLoading(false);
                    }

                    // 광고 등록 하기
                    insertAd();

                    if (boardList.size() <= 0) {
                        adapter.showLoading(false);
                    }

                    offLoadingMark();

                    // Cleared only after rows and ads are handled, so the next load-more reads the
                    // final last row.
                    isLoading = false;
                },

                error -> {
                    if (getMain() == null) return;
                    offLoadingMark();
                    // The error path also clears isLoading, so a later scroll can try the page
                    // again.
                    isLoading = false;
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("artistId", artistId);
                params.put("boardId", lastIdx);

                // 로그인 사용자라면 유저 id 를 같이 전송한다.
                String userId = getMain().getFc().getPref().getUser().getId();
                // userId is sent only when the stored user has an id.
                if (userId != null)
                    params.put("userId", userId);

                return params;
            }
        };

        /*
         * Adding the method to the queue by calling the method getRequestQueue
         * and passing the request we just created to it
         * */
        getMain().getFc().getRequestQueue().add(multipartRequest);
    }

    /**
     * Builds one ad loader and asks for five native ads; as in the loader callbacks below, ads are
     * placed once the loader stops loading, also after a failed ad.
     */
    private void loadNativeAds() {

        if (adLoader != null)
            return;

        adLoader = new AdLoader.Builder(getMain(), getString(R.string.API_KEY_ADMOB_NATIVE_MAIN_TALK))
                .forUnifiedNativeAd(unifiedNativeAd -> {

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
                        if (!adLoader.isLoading()) {
                            insertAd();
                        }
                    }
                })
                .build();

        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Places ad number i / 10 at each index i with i % 10 == 3 that holds a BOARD. Example: with
     * the notice at 0, index 3 gets adList[0] and index 13 gets adList[1]; the loop stops at the
     * first slot past the ad count.
     */
    private void insertAd() {

        // 어댑터와 광고 데이터가 없으면 동작하지 않는다.
        if (adList == null || adapter == null || adapter.getDataSet() == null)
            return;

        ArrayList<Object> newList = adapter.getDataSet();

        for (int i = 0; i < newList.size(); i++) {

            if (i % 10 == 3
                    && newList.get(i) instanceof BOARD) {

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
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the fragment's loading bar and stops Main's pull-to-refresh spinner.
     */
    private void offLoadingMark() {

        // 로딩표시를 지운다.
        loadingBar.setVisibility(View.GONE);

        // 새로고침 표시를 지운다.
        getMain().getRefreshLayout().setRefreshing(false);
    }

    /**
     * Hands the post to BoardViewer as an intent extra, together with the flag enableArtistLink
     * set to true.
     */
    public void viewBoard(BOARD board) {

        Intent intent = new Intent(getMain(), BoardViewer.class);

        intent.putExtra("board_item", board);
        intent.putExtra("enableArtistLink", true);

        // Started from the activity, so the result with request code RESULT_CODE_REFRESH reaches Main
        // rather than this fragment.
        getMain().startActivityForResult(intent, getMain().RESULT_CODE_REFRESH);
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
     * Each time the tab becomes visible, both loads return at once after their first run and
     * Main's bottom bar is hidden. loadFirst sets the adapter on recyclerView, so it relies on
     * onCreateView having run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {

            loadNativeAds();
            loadFirst();

            getMain().constraintHideBottom();
        }
    }

    /**
     * Lets the header layout ask whether the board list can scroll further in the given direction.
     */
    @Override
    public boolean canChildScrollVertically(int direction) {
        return ScrollingViewDelegate.canScrollVertical(recyclerView, direction);
    }
}
