package com.brinora.moogab.kpop_world.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.Tab.ARTIST_COMMUNITY;
import com.brinora.moogab.kpop_world.Tab.ARTIST_VIDEO;

/**
 * Two-tab pager for an artist screen: videos at index 0, community at index 1. tabCount must equal
 * the length of mTabTitle.
 */
@SuppressWarnings("deprecation")
public class PAGER_ARTIST extends FragmentStatePagerAdapter {

	private int tabCount = 2;
	private Context mContext;
	private int[] mTabTitle = new int[]{R.string.TAB_ARTIST_1, R.string.TAB_ARTIST_2};
	private ARTIST_VIDEO artistVideo;
	private ARTIST_COMMUNITY artistCommunity;

	public PAGER_ARTIST(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		mContext = context;
	}

	public ARTIST_VIDEO getArtistVideo() {
		return artistVideo;
	}

	public ARTIST_COMMUNITY getArtistCommunity() {
		return artistCommunity;
	}

	/**
	 * A new fragment is built on each call, and the field keeps the latest one. The getters return
	 * null until the page has been instantiated.
	 */
	@Override
	public Fragment getItem(int position) {

		switch (position) {

			case 0:
				artistVideo = new ARTIST_VIDEO();
				return artistVideo;

			case 1:
				artistCommunity = new ARTIST_COMMUNITY();
				return artistCommunity;

		}
		// Any index other than 0 or 1 gets no fragment.
		return null;
	}

	/**
	 * After the activity is recreated the fragment manager hands back the restored fragments
	 * without getItem, so the fields are also taken from here.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (position == 0) artistVideo = (ARTIST_VIDEO) fragment;
		else if (position == 1) artistCommunity = (ARTIST_COMMUNITY) fragment;
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(mTabTitle[position]);
	}

	@Override
	public int getCount() {
		return tabCount;
	}

	/**
	 * Only valid after the page at index has been instantiated. Otherwise the getter returns null
	 * and the call throws.
	 */
	public void refresh(int index) {

		switch (index) {

			case 0:
				getArtistVideo().loadVideo(true, "-1");
				break;

			case 1:
				getArtistCommunity().loadBoard(true, "-1");
				break;

		}

	}

	/**
	 * Same rule as refresh: the page at index must already exist.
	 */
	public void goToTop(int index) {

		switch (index) {

			case 0:
				getArtistVideo().goToTop();
				break;

			case 1:
				getArtistCommunity().goToTop();
				break;

		}

	}

}
