package com.brinora.moogab.kpop_world.Tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Activity.Play;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_VIDEO;
import com.brinora.moogab.kpop_world.Adapter.RecyclerViewScrollListener;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.R;
import com.sw926.viewpagerheaderlayout.ScrollingViewChild;
import com.sw926.viewpagerheaderlayout.ScrollingViewDelegate;

import java.util.ArrayList;

/**
 * Favorites tab. It implements ScrollingViewChild so the surrounding header layout can ask whether
 * the list can still scroll before it collapses or expands the header.
 */
public class FAVORITE extends Fragment implements ScrollingViewChild {
    private Fc fc;
    /**
     * This assumes the host activity is Main. getActivity() returns null while the fragment is
     * detached, so callers used before attachment would fail here.
     */
    private Main getMain() {
        return (Main) getActivity(); // Main 클래스 객체.
    }

    private ProgressBar loadingBar;

    private TextView myVideoTitle;

    private LinearLayout guide;

    private RECYCLER_VIDEO adapter = null;

    private RecyclerView recyclerView = null;

    private AdLoader adLoader = null;
    /**
     * This stays null until the first native ad arrives, and insertAd treats null as "no ads yet".
     */
    private ArrayList<UnifiedNativeAd> adList;
    // for load once.
    private boolean isLoadOnce = false;

    public static FAVORITE newInstance() {
        return new FAVORITE();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Fragment 반환할 때 성공하면 fragment.onCreateView() 실행된다.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.tab_favorite, container, false);

        // Main fc.
        fc = getMain().getFc();

        loadingBar = constraintLayout.findViewById(R.id.loadingBar);
        guide = constraintLayout.findViewById(R.id.guide);
        recyclerView = constraintLayout.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getMain()));

        recyclerView.addOnScrollListener(scrollListener);

        return constraintLayout;
    }

    @Override
    public boolean canChildScrollVertically(int direction) {
        // The header layout uses this to decide whether a vertical drag scrolls the list or moves
        // the header.
        return ScrollingViewDelegate.canScrollVertical(recyclerView, direction);
    }


    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onScrollUp() {
            getMain().showGoToTop(false);
        }

        @Override
        public void onLoadMore() {
            // ignore
        }

        @Override
        public void onScrollDown() {
            getMain().showGoToTop(true);
        }
    };

    /**
     * This runs every time the tab becomes visible. loadFirst and loadNativeAds each guard
     * themselves so they act only once, while the bottom bar is shown again on every visit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            loadFirst();
            loadNativeAds();
            getMain().constraintShowBottom(Main.TYPE_BOTTOM_BAR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && fc.getPref().getFavoriteRefresh()) {
            fc.getPref().setFavoriteRefresh(false);
            loadList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // loadFirst
    public void loadFirst() {
        // The flag is set before loading so repeated visibility changes never reload. Later
        // reloads come from removeFromFavorite and from onResume after favourites changed.
        if (isLoadOnce) {
            return;
        }

        isLoadOnce = true;

        loadList();
    }

    // go to top.
    public void goToTop() {
        // go to top.
        recyclerView.smoothScrollToPosition(0);
    }

    // Play.
    public void playSelectedItems() {
        // get to selected item.
        ArrayList<Object> objectList = loadSelectedItems();

        // Save Item list to sharedPreference
        fc.getPref().saveVideoList(objectList, "type_play_list");

        // start Play Activity.
        Intent intent = new Intent(getMain(), Play.class);
        startActivity(intent);
    }

    // 선택한 아이템들을 반환한다.
    private ArrayList<Object> loadSelectedItems() {
        // Flag i is read as adapter item i, so the flags must stay aligned with the adapter's item
        // positions.
        ArrayList<Boolean> selectArray = adapter.getSelectArray();
        // Select item loop.
        ArrayList<Object> selectedItems = new ArrayList<>();
        for(int i=0; i<selectArray.size(); i++) {
            if(selectArray.get(i)) {
                Object object = adapter.getItem(i);
                selectedItems.add(object);
            }
        }
        return selectedItems;
    }

    // Select all or None item.
    public void selectItems(boolean selectAll) {
        adapter.selectAll(selectAll);
        checkSelectedItem_ForBottomBar();
    }

    /**
     * After removal, the whole list is rebuilt from preferences, which also places the ads again.
     */
    public void removeFromFavorite() {
        ArrayList<Object> listRemoveItems = loadSelectedItems();
        fc.getPref().removeFavorite(listRemoveItems);
        // refresh list.
        loadList();
    }

    // Load List
    public void loadList() {
        // Create adapter.
        if(adapter == null) {
            // The adapter is created once and reused for every reload. The loading row is turned
            // off because favorites are read locally in one go and onLoadMore does nothing.
            adapter = new RECYCLER_VIDEO(Glide.with(getMain()), recyclerView, getMain(), "del_fav");
            recyclerView.setAdapter(adapter);
            adapter.showLoading(false);

            // Adapter 데이터 변경시 재정의
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // 아이템 선택 여부 확인.
                    checkSelectedItem_ForBottomBar();
                }
            });

            // RECYCLER ITEM EVENT LISTENER
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new RECYCLER_VIDEO.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // 아이템 선택 토글
                    adapter.toggleSelection(position);

                    // 아이템 선택 여부 확인.
                    checkSelectedItem_ForBottomBar();

                }
            });
        }

        // 좋아요 목록 로드.
        ArrayList<Object> videoList = fc.getPref().loadVideoList("type_favorite_list");

        // Setting
        scrollListener.onDataCleared();
        // The scroll listener state is reset before the data set is replaced.
        adapter.setDataSet(videoList);
        // If ads have not arrived yet, insertAd returns early and the ad loader callback places
        // them later. Whichever of the two finishes second does the insertion.
        insertAd();

        // LOADING MARK OFF
        offLoadingMark();

        // guide
        setGuide();
    }

    private void loadNativeAds() {
        if(adLoader != null) {
            return;
        }

        // The loader is built once per fragment; a non-null adLoader blocks a second request.
        AdLoader.Builder builder = new AdLoader.Builder(getMain(), getString(R.string.API_KEY_ADMOB_NATIVE_FAVORIT));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // This is called once per delivered ad. Insertion waits until the loader
                        // has finished, so insertAd sees the complete ad list.
                        if(adList == null) {
                            adList = new ArrayList<>();
                        }
                        adList.add(unifiedNativeAd);

                        if(!adLoader.isLoading()) {
                            // start insert.
                            insertAd();
                        }
                    }
                }).withAdListener(new AdListener() {
            // A failure that ends the batch places the ads received; with none, adList stays null
            // and the list shows without ads.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(!adLoader.isLoading()) {
                    insertAd();
                }
            }
        }).build();

        // Start the Native Ad Loading with up to 5 Ads.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    private void insertAd() {
        // Both the ads and the list must exist. Either may arrive first.
        if(adList == null || adapter == null || adapter.getDataSet() == null) {
            return;
        }
        // Insert ad in list and refresh.
        ArrayList<Object> dataSet = adapter.getDataSet();
        for(int i=0; i<dataSet.size(); i++) {
            // Ad slots are positions 6, 16, 26, and so on, and only slots holding a video item are
            // used.
            if( !(i % 10 == 6)) {
                continue;
            }

            // video item only.
            if(!(dataSet.get(i) instanceof com.brinora.moogab.kpop_world.Item.VIDEO)) {
                continue;
            }

            // For example, i=6 gives 0, i=16 gives 1 and i=26 gives 2. With only 2 ads, the slot
            // at 26 ends the loop.
            int adIndex = i == 0 ? 0 : i / 10;
            // 광고리스트의 크기가 부족하면 for문을 빠져나간다.
            if(adIndex + 1 > adList.size() ) {
                break;
            }
            // 광고 아이템 객체 생성.
            UnifiedNativeAd ad = adList.get(adIndex);
            // 현재 리스트에 삽입.
            adapter.insertAd(i, ad);
        }

        adapter.notifyDataSetChanged();
    }

    // DELETE LOADING ANIMATION
    private void offLoadingMark() {
        loadingBar.setVisibility(View.GONE);
        // Swipe refresh off.
        getMain().getRefreshLayout().setRefreshing(false);
    }

    // Set guide.
    private void setGuide() {
        // The guide is shown only when the favorites list is empty.
        if(adapter.getDataSetCount() > 0) {
            guide.setVisibility(View.GONE);
        } else {
            guide.setVisibility(View.VISIBLE);
        }
    }

    // 선택된 아이템이 있는지 검사한 후 하단 재생 버튼 활성화.
    public void checkSelectedItem_ForBottomBar() {
        // This can be reached from the data observer or from selection calls before the list
        // exists.
        if(recyclerView == null || adapter == null) {
            return;
        }
        // 어댑터에서 선택한 아이템 리스트 얻기.
        ArrayList<Boolean> selectedItems = adapter.getSelectArray();
        // 반복문을 통해 선택한 아이템이 있는지 검사한다. 있으면 true 없으면 false.
        int selectItemCount = 0;  // 선택한 아이템 개수.
        for(int i=0; i<selectedItems.size(); i++) {
            if(selectedItems.get(i)) {
                selectItemCount++;
            }
        }

        // determine result.
        if(selectItemCount > 0) {
            // 하단바 재생 버튼 활성화.
            fc.enableBottomPlayBtn(true);
        } else {
            // 하단바 재생 버튼 비활성화.
            fc.enableBottomPlayBtn(false);
        }
    }
}
