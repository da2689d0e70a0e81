/*
 * Plays a saved YouTube playlist after an interstitial ad. onCreate only loads the ad. startPlayer
 * builds the layout, loads the list saved under "type_play_list" and starts the player, but it
 * runs only when the ad closes or fails to load, so fc, listView and adapter are null before then.
 * Once the player is ready, playNext plays the entry at playIndex and advances it, and the end of
 * each video calls it again. The DataSetObserver keeps playIndex in step when the adapter's data
 * changes, and scrolling shows a go-to-top button once 15 rows are reached.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.brinora.moogab.kpop_world.Adapter.LIST_BASIC;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class Play extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener,
		YouTubePlayer.PlaybackEventListener,
		YouTubePlayer.PlayerStateChangeListener,
		AbsListView.OnScrollListener{

	private Fc fc;
	
	private InterstitialAd mInterstitialAd;
	
	private ListView listView = null;
	private LIST_BASIC adapter = null;
	private boolean lastitemVisibleFlag = false;

	private TextView titleTxt;
	
	private YouTubePlayer youTubePlayer = null;
	private boolean isFullScreen = false;	// 현재 전체화면 상태 여부.
	
	private ArrayList<Object> savedVideoList = null;

	/**
	 * Index of the entry the next playNext call will play, not of the one currently playing.
	 */
	private int playIndex = 0;
	/**
	 * Id of the video last loaded; it stays empty until the first playNext, which the observer
	 * uses to tell that nothing has played yet.
	 */
	private String videoId = "";

	private boolean isGoToTopVisible = false;
	private Animation goToTopOpen, goToTopClose;
	private FloatingActionButton goToTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		
		// onAdLoaded shows the ad as soon as it arrives; the player is built only from onAdClosed
		// or onAdFailedToLoad.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.API_KEY_ADMOB_FULL_PLAYER));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				//loadAd를 호출하고 성공되면 display한다.
				Log.e("MG", "onAdLoaded");
				mInterstitialAd.show();
			}

			@Override
			public void onAdOpened()
			{
				Log.e("MG", "onAdOpened");
			}

			@Override
			public void onAdLeftApplication()
			{
				Log.e("MG", "onAdLeftApplication");
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				Log.e("MG", "onAdFailedToLoad -> \n" + i);
				startPlayer();
			}

			@Override
			public void onAdClosed()
			{
				//광고가 닫히면 플레이어를 시작한다.
				Log.e("MG", "onAdClosed");
				startPlayer();
			}
		});
	}

	/**
	 * The XOR flips the light status bar flag, clearing it if it was set and setting it if it was
	 * not, and then the status bar is painted black. Below API 23 nothing changes.
	 */
	private void clearLightStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			activity.getWindow().setStatusBarColor(Color.BLACK);
		}
	}
	
	/**
	 * Acts only when the requested state differs from the current one, so repeated onScroll calls
	 * do not restart the animation; while hidden, the button is made unclickable.
	 */
	public void showGoToTop(boolean flag)
	{
		if(isGoToTopVisible != flag)
		{
			Log.e("MG", "실행");
			isGoToTopVisible = flag;

			if(isGoToTopVisible)
			{
				goToTop.startAnimation(goToTopOpen);
				goToTop.setClickable(true);
			}
			else
			{
				goToTop.startAnimation(goToTopClose);
				goToTop.setClickable(false);
			}
		}
	}


	private void startPlayer()
	{
		// The layout is set only here, after the ad step, so every view lookup has to stay in this
		// method or run later.
		setContentView(R.layout.activity_play);
		clearLightStatusBar(Play.this);

		fc = new Fc(Play.this);
		savedVideoList = fc.getPref().loadVideoList("type_play_list");
		for(int i=0; i<savedVideoList.size(); i++)
		{
			VIDEO item = (VIDEO)savedVideoList.get(i);
		}

		goToTopOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_open);
		goToTopClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_close);

		goToTop = findViewById(R.id.goToTop);
		goToTop.setOnClickListener((View v) ->
		{
			listView.smoothScrollToPosition(0);
		});

		titleTxt = findViewById(R.id.play_title);

		if(savedVideoList.size() > 0)
		{
			titleTxt.setText(((VIDEO)savedVideoList.get(0)).getTitle());
		}
		
		listView = findViewById(R.id.play_list);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
		{
			//---> position 0~#
			Log.e("MG", "Item click!!");
			playIndex = position;
			playNext();
		});
		
		// A missing or empty "fnType" falls back to "del_tmp", which is passed on to LIST_BASIC.
		String fnType = getIntent().getStringExtra("fnType");
		
		if(fnType == null || fnType.equals(""))
		{
			fnType = "del_tmp";
		}
		
		adapter = new LIST_BASIC(listView, Play.this, fnType, fc);
		listView.setAdapter(adapter);
		adapter.setDataSet(savedVideoList);
		
		// The observer is registered after setDataSet, so a change signalled while the data is
		// first set reaches no observer.
		adapter.registerDataSetObserver(observer);

		YouTubePlayerView youTubeView = findViewById(R.id.play_youtube_player);
		// Initialization finishes later; playback begins in onInitializationSuccess.
		youTubeView.initialize(getString(R.string.API_KEY_YOUTUBE), this);
	}

	private void requestView(String videoId)
	{
		// Reports a view of this video together with the device id; the parsed response is not
		// used further here.
		String url = fc.getUrl().view(FcUrl.TYPE_VIDEO, videoId, fc.getPref().getDeviceId());

		StringRequest request = new StringRequest(url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				fc.getParse().viewCount(response);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{

			}
		});

		fc.getRequestQueue().add(request);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
	{
		Log.e("MG", "유튜브 플레이어 초기화 성공.");
		// Stored so that playNext, onBackPressed and the listeners can reach the player; until
		// this point playNext returns at once.
		youTubePlayer = player; 
		youTubePlayer.setPlaybackEventListener(this);
		youTubePlayer.setPlayerStateChangeListener(this);
		youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
			
			@Override
			public void onFullscreen(boolean fullscreen)
			{
				isFullScreen = fullscreen;
				
				// Entering fullscreen forces landscape, and leaving it forces portrait.
				if(isFullScreen) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		
		playNext();
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
	{
		Log.e("MG", "유튜브 플레이어 초기화 실패.");
	}
	
	/**
	 * Plays savedVideoList[playIndex] and leaves playIndex pointing at the next item. After the
	 * last item it wraps to 0, so the list repeats. An empty adapter closes the activity. Without a
	 * player (not ready, or it failed to start) it does nothing.
	 */
	private void playNext()
	{
		Log.e("MG", "playNext()");
		if(youTubePlayer == null) return;
		if(adapter.getCount() > 0)
		{
			// Wrap example: with 3 entries and playIndex at 3, the else branch sets it to 0 and
			// recurses; entry 0 plays and playIndex is left at 1.
			if(playIndex < savedVideoList.size())
			{
				fc.getPref().addPlayCount();
				Log.e("MG", "playIndex < savedVideoList.size()");
				Log.e("MG", "playIndex : " + playIndex);
				
				VIDEO item = (VIDEO) savedVideoList.get(playIndex);

				Log.e("MG", "Video name : " + item.getTitle());
				fc.sendEvent(item.getId(), item.getTitle(), "video", "select_content");
				listView.setItemChecked(playIndex, true);

				titleTxt.setText(item.getTitle());

				videoId = item.getId();
				requestView(videoId);
				youTubePlayer.loadVideo(videoId);
				listView.smoothScrollToPosition(playIndex);
				// The post-increment hands the adapter the index being played, then leaves
				// playIndex pointing at the next entry.
				adapter.setPlayIndex(playIndex++);
			}
			else
			{
				Log.e("MG", "전체반복");
				playIndex = 0;
				playNext();
			}
		}
		else
		{
			finish();
			Log.e("MG", "ㅈㅐ생할 것이 없음.!!");
		}
	}
	
	@Override
	public void onBackPressed() {
		// In fullscreen, back leaves fullscreen instead of closing, and onFullscreen then restores
		// portrait.
		if(isFullScreen)
		{
			youTubePlayer.setFullscreen(false);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		Glide.get(this).clearMemory();
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		Glide.get(this).trimMemory(level);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Glide.get(this).clearMemory();
	}

// -------------------- 인터페이스.
	//YouTubePlayer.PlaybackEventListener 인터페이스.
	@Override
	public void onPlaying()
	{
	}

	@Override
	public void onPaused()
	{
	}

	@Override
	public void onStopped()
	{
	}

	@Override
	public void onBuffering(boolean flag)
	{
	}

	@Override
	public void onSeekTo(int time)
	{
	}
	
	//YouTubePlayer.PlayerStateChangeListener 인터페이스.
	@Override
	public void onLoading()
	{
		
	}
	@Override
	public void onLoaded(String videoId)
	{
	}
	@Override
	public void onAdStarted()
	{
	}
	@Override
	public void onVideoStarted()
	{
		// -----> 동영상이 시작됨.
	}
	@Override
	public void onVideoEnded()
	{
		// ----->동영상 끝나면 발생 -> 다음 동영상 플레이 지시 부분.
		Log.e("MG", "VideoEnded");
		// Each finished video advances the playlist; together with the wrap in playNext, the list
		// loops until the activity closes.
		playNext();
	}
	@Override
	public void onError(YouTubePlayer.ErrorReason reason)
	{
		// ----->플레이어 장애시 호출됨. 
		Log.e("MG", "유튜브 플레이어 에러." + reason.toString());
	}
	
	
//********** 목록 스크롤 이벤트 처리.
	@Override
	public void onScroll(AbsListView view, int fvi, int vic, int tic)
	{
		// The tic > 0 check keeps an empty list, where 0 + 0 >= 0, from counting as scrolled to
		// the end.
		lastitemVisibleFlag = (tic > 0) && ((fvi + vic) >= tic);	//맨 아래의 _View 인지 명시하는 변수. flag 표기.

		// Example: with 10 as the first visible row and 5 rows visible, the sum is 15 and the
		// button shows; at 14 it hides.
		if((fvi + vic) >= 15)
		{
			showGoToTop(true);	//15번째 항목까지 보이면 FloatActionButton 표시.
		}
		else
		{
			showGoToTop(false);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){}
	
	/**
	 * Runs each time the adapter reports a data change, such as entries being removed.
	 */
	private DataSetObserver observer = new DataSetObserver()
	{
		public void onChanged()
		{
			super.onChanged();
			
			boolean hasVideo = false;
			
			for(int i=0; i<adapter.getCount(); i++)
			{
				VIDEO video = (VIDEO)adapter.getItem(i);
				
				// On a match, the row is checked and playIndex is set to the row after it; if the
				// same id appears more than once, the last match wins.
				if(video.getId().equals(videoId))
				{
					listView.setItemChecked(i, true);
					playIndex = i + 1;
					hasVideo = true;
				}
			}
			
			// Before the first video has started there is no current video to step back from.
			if(!hasVideo && !videoId.equals(""))
			{
				// The current video is gone, but playIndex still points one past its old row;
				// stepping back one plays the entry that moved into that row. For example, while
				// row 3 plays, playIndex is 4; if row 3 is removed, the old row 4 becomes row 3
				// and playIndex becomes 3.
				playIndex--;
				playNext();
			}
		}
	};
}
