package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.Tab.ARTIST;
import com.brinora.moogab.kpop_world.Tab.COMMUNITY;
import com.brinora.moogab.kpop_world.Tab.FAVORITE;
import com.brinora.moogab.kpop_world.Tab.NEWS;
import com.brinora.moogab.kpop_world.Tab.VIDEO;

/**
 * Five-tab main pager. The case order in getItem, refreshPage and goToTop must match the order of
 * mTabTitle.
 */
@SuppressWarnings("deprecation")
public class PAGER_MAIN extends FragmentStatePagerAdapter {

	private int tabCount = 5;
	private Context mContext;
	private int[] mTabTitle = new int[]{R.string.TAB_1, R.string.TAB_2, R.string.TAB_3, R.string.TAB_4, R.string.TAB_5};

	private NEWS tabNews;
	private COMMUNITY tabCommunity;
	private VIDEO tabVideo;
	private ARTIST tabArtist;
	private FAVORITE tabFavorite;

	public PAGER_MAIN(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		mContext = context;
	}

	public FAVORITE getTabFavorite() {
		return tabFavorite;
	}

	/**
	 * Each call replaces the stored tab field with the new fragment. The fields stay null until
	 * their page is instantiated.
	 */
	@Override
	public Fragment getItem(int position) {
		switch (position) {

			case 0:
				tabNews = new NEWS();
				return tabNews;

			case 1:
				tabCommunity = new COMMUNITY();
				return tabCommunity;

			case 2:
				tabVideo = new VIDEO();
				return tabVideo;

			case 3:
				tabArtist = ARTIST.newInstance();
				return tabArtist;

			case 4:
				tabFavorite = FAVORITE.newInstance();
				return tabFavorite;

		}
		return null;
	}

	/**
	 * After the activity is recreated the fragment manager hands back the restored fragments
	 * without getItem, so the tab fields are also taken from here.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		switch (position) {
			case 0: tabNews = (NEWS) fragment; break;
			case 1: tabCommunity = (COMMUNITY) fragment; break;
			case 2: tabVideo = (VIDEO) fragment; break;
			case 3: tabArtist = (ARTIST) fragment; break;
			case 4: tabFavorite = (FAVORITE) fragment; break;
		}
		return fragment;
	}

	/**
	 * Calls straight into the stored fragment, so that position must have been instantiated
	 * first. Out-of-range positions do nothing.
	 */
	public void refreshPage(int position) {

		switch (position) {

			case 0:
				tabNews.loadList(true, "0");
				break;

			case 1:
				tabCommunity.loadBoard(true, "-1", "-1");
				break;

			case 2:
				tabVideo.loadVideo(true);
				break;

			case 3:
				tabArtist.loadList(ARTIST.LOAD_TYPE_REFRESH);
				break;

			case 4:
				tabFavorite.loadList();
				break;

		}

	}

	/**
	 * Same precondition as refreshPage: a tab never instantiated leaves its field null.
	 */
	public void goToTop(int position) {

		switch (position) {

			case 0:
				tabNews.goToTop();
				break;

			case 1:
				tabCommunity.goToTop();
				break;

			case 2:
				tabVideo.goToTop();
				break;

			case 3:
				tabArtist.goToTop();
				break;

			case 4:
				tabFavorite.goToTop();
				break;

		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(mTabTitle[position]);
	}

	@Override
	public int getCount() {
		return tabCount;
	}

}
