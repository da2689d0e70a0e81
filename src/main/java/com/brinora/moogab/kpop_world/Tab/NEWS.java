package com.brinora.moogab.kpop_world.Tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_NEWS;
import com.brinora.moogab.kpop_world.Adapter.RecyclerViewScrollListener;
import com.brinora.moogab.kpop_world.R;
import com.sw926.viewpagerheaderlayout.ScrollingViewChild;
import com.sw926.viewpagerheaderlayout.ScrollingViewDelegate;

import java.util.ArrayList;

/**
 * News tab. Its views are bound by ButterKnife and its items load page by page from the server.
 */
public class NEWS extends Fragment implements ScrollingViewChild {
    @BindView(R.id.tab_news_recycler) RecyclerView recyclerView;

    @BindView(R.id.loadingBar)
    ProgressBar loadingBar;
    private Main getMain() {
        return (Main) getActivity(); // Main 클래스 객체.
    }

    private RECYCLER_NEWS adapter = null;
    private AdLoader adLoader = null;

    // ADMOB - ARRAY.
    private ArrayList<UnifiedNativeAd> adList = null;

    private boolean isLoadOnce = false;
    /**
     * This flag stops overlapping page requests. It is cleared in both the success and the error
     * callback.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Fragment 반환할 때 성공하면 fragment.onCreateView() 실행된다.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.tab_news, container, false);
        ButterKnife.bind(this, constraintLayout);

        // Recycler View Setting.
        recyclerView.setLayoutManager(new LinearLayoutManager(getMain()));
        recyclerView.addOnScrollListener(scrollListener);
        // A view made again shows the items already held.
        recyclerView.setAdapter(adapter);

        return constraintLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached when the view is destroyed.
        recyclerView.setAdapter(null);
    }

    @Override
    public boolean canChildScrollVertically(int direction) {
        return ScrollingViewDelegate.canScrollVertical(recyclerView, direction);
    }

    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrollUp() {
            getMain().showGoToTop(false);
        }

        @Override
        public void onLoadMore() {
            // A scroll event arriving while a request is still running is dropped.
            if(isLoading) {
                return;
            }

            // 로딩 시작.
            isLoading = true;

            // 데이터 개수 로드.
            int page = adapter.getDataSetCountWithOutAd();
            // The offset counts news items only, so ad rows never shift it. For example, after 20
            // news items and 1 ad, the next request uses "20".
            Log.e("MG", "load more!! " + page);
            loadList(false, String.valueOf( page ) );
        }

        @Override
        public void onScrollDown() {
            getMain().showGoToTop(true);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint can arrive before the fragment is attached, when getMain() is still
        // null.
        if(isVisibleToUser && getMain() != null) {
            // 하단바 가리기.
            getMain().constraintHideBottom();

            // 최초 한번만 로딩 실행.
            loadFirst();

            // 네이티브 광고 불러오기.
            loadNativeAds();
        }
    }

    // 최초 데이터 로드.
    private void loadFirst() {
        // if Already loaded, cancel.
        if(isLoadOnce) {
            return;
        }
        isLoadOnce = true;

        // function - load list.
        loadList(true, "0");
    }

    // 리스트 로드 함수.
    public void loadList(final boolean isClearList, final String page) {
        // 리스트 - 어댑터 생성.
        if(adapter == null) {
            // The loading row is shown while the first page is fetched.
            adapter = new RECYCLER_NEWS(Glide.with(getMain()), getMain());

            // Recycler view - 처음 로드시 로딩 표시.
            adapter.showLoading(true);

            // 어댑터를 리사이클러 뷰에 적용.
            recyclerView.setAdapter(adapter);
        }

        // URL.
        String url = getMain().getFc().getUrl().loadNews(page);
        // Start.
        StringRequest request = new StringRequest(url, response -> {
            // Main may have closed before the answer.
            if (getMain() == null) return;
            // 파싱.
            ArrayList<Object> objectList = getMain().getFc().getParse().news(response);

            // 넘어온 값에 따라 리스트를 초기화 할지 결정한다.
            if( isClearList ) {
                // If isClearList is true, the list is replaced; otherwise the page is appended. An
                // empty page below removes the loading row as the end-of-list marker.
                scrollListener.onDataCleared();
                // 항목 가져오는 도중임을 알리기 위해 loading 표시.
                adapter.showLoading(true);
                // 최초로 어댑터 데이터셋을 추가한다.
                adapter.setDataSet(objectList);
            } else { // 다음 페이지 일 때.
                // 기존의 데이터셋에 추가한다.
                adapter.addDataSet(objectList);
            }

            // 새로 가져온 데이터가 없다면?
            if(objectList.size() <= 0) {
                // 더이상 가져올 항목이 없다는 의미로 로딩 제거.
                adapter.showLoading(false);
            }

            // Each page adds items and therefore new ad slots, so ads are placed again after every
            // load.
            insertAd();

            // 로딩 표시 제거.
            offLoadingMark();

            // 로딩 완료.
            isLoading = false;

        }, error -> {
            if (getMain() == null) return;
            // Clearing isLoading lets the next scroll to the bottom retry the same offset.
            Toast.makeText(this.getMain(), error.getMessage(), Toast.LENGTH_LONG).show();
            // 로딩 표시 제거.
            offLoadingMark();

            // 로딩 완료.
            isLoading = false;
        });

        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        getMain().getFc().getRequestQueue().add(request);
    }

    // ADMOB - NATIVE ADS
    private void loadNativeAds() {
        if(adLoader != null) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getMain(), getString(R.string.API_KEY_ADMOB_NATIVE_NEWS));
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    Log.e("MG", "광고 로딩 완료.");
                    if(adList == null) {
                        adList = new ArrayList<>();
                    }
                    adList.add(unifiedNativeAd);

                    if(!adLoader.isLoading()) {
                        // start insert
                        insertAd();
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MG", "광고 로딩 실패 코드 : " + errorCode);
                if(!adLoader.isLoading()) {
                    insertAd();
                }
            }
        }).build();

        // Start the Native Ad Loading with up to 5 Ads.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    // 광고 리스트 삽입
    private void insertAd() {
        if(adList == null || adapter == null || adapter.getDataList() == null) {
            return;
        }
        // Insert ad in list and refresh.
        ArrayList<Object> dataList = adapter.getDataList();
        for(int i=0; i<dataList.size(); i++) {
            // ad insert step.
            if( !(i % 10 == 5 ) ) {
                continue;
            }

            // news item only.
            if(!(dataList.get(i) instanceof com.brinora.moogab.kpop_world.Item.NEWS)) {
                continue;
            }

            // adsIndex is index from list object.
            int adIndex = i == 0 ? 0 : i / 10;
            // 광고리스트의 크기가 부족하면 for문을 빠져나간다.
            if(adIndex + 1 > adList.size() ) {
                break;
            }
            // 광고 아이템 객체 생성.
            UnifiedNativeAd ad = adList.get(adIndex);
            // 현재 뉴스 리스트에 삽입.
            adapter.insertAd(i, ad);
        }

        adapter.notifyDataSetChanged();
    }

    // 로딩 표시 제거.
    private void offLoadingMark() {
        loadingBar.setVisibility(View.GONE);
        // Swipe refresh off.
        getMain().getRefreshLayout().setRefreshing(false);
    }


    public void goToTop() {
        // go to top.
        recyclerView.smoothScrollToPosition(0);
    }
}
