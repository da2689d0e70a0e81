/*
 * Shows one artist's page for the id passed in the "artistId" extra. onCreate closes the screen
 * when the extra is missing; otherwise it requests the artist record, and only after that response
 * fills artistItem does startActivity set up the pager, tab strip, like controls, bottom bar and
 * write button, then send the like-state and view requests. The write button starts a chain of
 * calls: a logged-in user goes straight to loadAvailableCount, which opens BoardWriter only if the
 * server reports posts left; otherwise the login screen's result leads to requestAuth, which
 * stores the returned user and then calls loadAvailableCount. Results from BoardWriter or
 * BoardViewer with RESULT_OK refresh the pager's current page, and setLoadingbarVisible shows the
 * spinner while these requests are pending.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.brinora.moogab.kpop_world.Adapter.PAGER_ARTIST;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.ARTIST;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.LIKE_RESULT;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.ScaleTransitionPagerTitleView;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class Artist extends AppCompatActivity {
    /**
     * Null until requestArtist succeeds. showWikiPage checks for null, but startActivity,
     * requestView and requestLike read it directly, so they may run only after the artist has
     * loaded.
     */
    private ARTIST artistItem = null;

    // UI
    private ViewPager pager = null;
    /**
     * These fields are filled by ButterKnife.bind in onCreate; the other views below are only
     * looked up in startActivity, after the artist has loaded.
     */
    @BindView(R.id.artist_container) ConstraintLayout container;
    @BindView(R.id.loadingBar) ProgressBar loadingBar;
    @BindView(R.id.write) FloatingActionButton actionWrite;
    @BindView(R.id.artist_wiki) ImageView artistWiki;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;
    /**
     * Assigned in startActivity, so showGoToTop may be called only after that method has run.
     */
    private FloatingActionButton goToTop;
    private TextView likeCnt;
    private ImageView likeIcon;
    private ProgressBar webViewLoadingBar;
    /**
     * Holds the most recent wiki dialog; the runnable in showWikiPage reads this field rather than
     * a local variable.
     */
    private Dialog dialog;

    // Write Guide Animation
    private TextView writeGuide;
    /**
     * Loaded only when writeGuideAnimation decides to show the guide; otherwise they stay null.
     */
    private Animation guideToRight;
    private Animation alphaToZero;

    //GoToTop Animation
    private Animation goToTopOpen;
    private Animation goToTopClose;

    // Adapter
    private PAGER_ARTIST adapter_pager;

    // Fc
    private Fc fc;

    // Result Code
    public final int RESULT_CODE_REFRESH = 3000;
    /**
     * Request code for the login screen started by the write button; onActivityResult continues
     * with requestAuth on RESULT_OK. RESULT_CODE_REFRESH above serves both BoardWriter and
     * BoardViewer.
     */
    private final int RESULT_CODE_WRITE = 3001;

    public Fc getFc() { return fc; }
    public ARTIST getArtistItem() { return artistItem; }
    /**
     * Reads the extra again on each call; a null here makes onCreate finish the activity.
     */
    public String getArtistId() { return getIntent().getStringExtra("artistId"); }
    public SwipeRefreshLayout getRefreshLayout() { return mRefreshLayout; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);

        // With no id there is nothing to load, so the activity finishes and returns before fc is
        // created or any request is sent.
        if (getArtistId() == null) {
            finish();
            return;
        }

        fc = new Fc(this);
        fc.getFunc().setStatusBar(false, this, getColor(R.color.colorPrimary));
        // Asynchronous; the rest of the screen is built in the response callback once the artist
        // is known.
        requestArtist();
    }

    @OnClick(R.id.artist_wiki)
    void onWikiOpen() { showWikiPage(); }

    private void showWikiPage() {
        // Taps before the artist has loaded do nothing; the wiki icon is also made visible only
        // after loading, at the end of requestArtist.
        if (artistItem == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even a stale one; the network is used only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The wiki name is appended to the path as it is, with no encoding.
        webView.loadUrl("https://en.wikipedia.org/wiki/"+artistItem.getWikiName());
        builder.setView(webView);
        dialog = builder.create();
        // The window attributes are copied and widened to MATCH_PARENT after show(), so that the
        // dialog fills the screen.
        dialog.show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        // Effectively final, so the anonymous Runnable below can capture it.
        ViewGroup.LayoutParams builderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLoadingBar = new ProgressBar(this);
        // The equal 120 padding on all four sides keeps the spinner small and centred inside the
        // full-screen dialog.
        int padding = fc.getDp(120);
        webViewLoadingBar.setPadding(padding, padding, padding, padding);
        // Views are changed on the UI thread only; from here it runs at once, before any page can finish.
        runOnUiThread(new Runnable() {
            public void run() {
                dialog.addContentView(webViewLoadingBar , builderParams);
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Reloads every clicked link inside the same WebView; returning true tells WebView the
         * load has already been handled, so no other app is opened.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire once per loaded page, so the spinner is removed on the first
            // call and the field is then nulled to make later calls skip this block.
            if (webViewLoadingBar != null) {
                ((ViewManager) webViewLoadingBar.getParent()).removeView(webViewLoadingBar);
                webViewLoadingBar = null;
            }
        }
    }

    /**
     * Not the framework's startActivity(Intent); this overload takes no arguments and is called
     * once from requestArtist after artistItem is set. Listeners, constraint sets, pager and
     * indicator are set up in that order, and the like and view requests are sent last.
     */
    private void startActivity() {
        goToTopOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_open);
        goToTopClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_close);
        goToTop = findViewById(R.id.goToTop);
        goToTop.setOnClickListener((View view) -> {
            // Delegates to the adapter with the index of the page currently shown.
            adapter_pager.goToTop(pager.getCurrentItem());
        });

        actionWrite.setOnClickListener((View view) -> {
            // A logged-in user goes straight to the quota check; otherwise the login result comes
            // back to onActivityResult under RESULT_CODE_WRITE.
            if (fc.getLogin().isLoggedIn()) {
                setLoadingbarVisible(true);
                loadAvailableCount();
            } else {
                startActivityForResult(fc.getLogin().loginIntent(), RESULT_CODE_WRITE);
            }
        });

        mRefreshLayout.setOnRefreshListener(() -> {
            adapter_pager.refresh(pager.getCurrentItem());
        });

        // Both sets capture the container's layout before any change. The show and hide methods
        // modify only applyConstraintSet.
        applyConstraintSet.clone(container);
        resetConstraintSet.clone(container);

        View bottomBar = findViewById(R.id.artist_bottom);
        likeIcon = findViewById(R.id.artist_like);
        likeCnt = findViewById(R.id.artist_like_cnt);
        ((TextView)findViewById(R.id.artist_title)).setText(artistItem.getDisplayName());

        ImageView back = findViewById(R.id.artist_back);
        fc.getFunc().fillWhite(back);
        back.setOnClickListener(listener);
        // The icon and the count share one listener, so tapping either sends a "post" like
        // request.
        findViewById(R.id.artist_like).setOnClickListener(requestLikeListener);
        findViewById(R.id.artist_like_cnt).setOnClickListener(requestLikeListener);

        adapter_pager = new PAGER_ARTIST(getSupportFragmentManager(), this);
        pager = findViewById(R.id.vhl_viewpager);
        pager.setAdapter(adapter_pager);

        // A limit of one less than the page count keeps every page alive; with 3 pages the limit
        // is 2, so no page is recreated when the user switches tabs.
        pager.setOffscreenPageLimit(adapter_pager.getCount()-1);
        fc.setBottomView(bottomBar, bottomListener);
        initMagicIndicator();
        writeGuideAnimation();
        // "get" only reads the current like state; taps send "post".
        requestLike("get");
        requestView();
    }

    private void writeGuideAnimation() {
        // The guide plays only while the stored count is 10 or less. Each showing adds one, so it
        // stops once the count passes 10.
        if (fc.getPref().getWriteGuideCount() > 10) return;
        fc.getPref().addWriteGuideCount();

        guideToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.guide_to_right);
        alphaToZero = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_to_zero);
        // A repeat count of 3 plays the slide four times in total before onAnimationEnd fires.
        guideToRight.setRepeatCount(3);
        guideToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The guide fades out 4000 ms after the last repeat ends; the Handler is tied to
                // the thread that runs this callback.
                new Handler().postDelayed(() -> writeGuide.startAnimation(alphaToZero), 4000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        writeGuide = findViewById(R.id.writeGuide);
        writeGuide.setVisibility(View.VISIBLE);
        writeGuide.startAnimation(guideToRight);
    }

    /**
     * Remembers the last state applied, so repeated calls with the same value do not restart the
     * animation; for example, many showGoToTop(true) calls play the open animation once.
     */
    private boolean isGoToTopVisible = false;
    public void showGoToTop(boolean isShow) {
        if (isGoToTopVisible != isShow) {
            isGoToTopVisible = isShow;
            if (isShow) {
                goToTop.startAnimation(goToTopOpen);
                goToTop.setClickable(true);
            } else {
                goToTop.startAnimation(goToTopClose);
                goToTop.setClickable(false);
            }
        }
    }

    private void setLoadingbarVisible(boolean isVisible) {
        // If the bound field is null, the view is looked up again and hidden before the requested
        // state is applied.
        if (loadingBar == null) {
            loadingBar = findViewById(R.id.loadingBar);
            loadingBar.setVisibility(View.GONE);
        }

        if (isVisible) loadingBar.setVisibility(View.VISIBLE);
        else loadingBar.setVisibility(View.GONE);
    }

    // 작성 가능한 수 로드하기
    private void loadAvailableCount() {
        // Both checks are needed because the stored user id is the only parameter the request
        // sends.
        if (!fc.getLogin().isLoggedIn() || fc.getPref().getUser().getId() == null) {
            setLoadingbarVisible(false);
            return;
        }

        VolleyMultipartRequest availableCount = new VolleyMultipartRequest(Request.Method.POST, FcUrl.board.AVAILABLE_COUNT,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // The response bytes are decoded with the platform's default charset.
                            JSONObject object = new JSONObject(new String(response.data));

                            String error = object.getString("error");
                            String message = object.getString("message");

                            // The server marks success with the string "false". On success,
                            // message carries the remaining post count as text.
                            if (error.equals("false")) {
                                // For example, "0" shows the limit toast and stops; "3" shows the
                                // available count 3 and opens the writer.
                                if (Integer.parseInt(message) <= 0) {
                                    Toast.makeText(Artist.this, getString(R.string.LIMIT_POSTING_COUNT), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(Artist.this, getString(R.string.AVAILABLE_POSTING_COUNT)+message, Toast.LENGTH_SHORT).show();
                                    // OK START WRITING
                                    startWriter();
                                }
                            } else {
                                // 에러 메시지가 왔을 경우
                                Toast.makeText(Artist.this, "Error message : " + message, Toast.LENGTH_SHORT).show();
                            }

                            // Hides the spinner whatever the outcome; startWriter also hides it on
                            // the success path.
                            setLoadingbarVisible(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            setLoadingbarVisible(false);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Artist.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                setLoadingbarVisible(false);
            }
        }) {
            /*
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", fc.getPref().getUser().getId());
                return params;
            }
        };
        fc.getRequestQueue().add(availableCount);
    }

    /**
     * Opens the writer in "create" mode for this artist. RESULT_CODE_REFRESH makes a successful
     * write refresh the current page.
     */
    private void startWriter() {
        setLoadingbarVisible(false);
        Intent intent = new Intent(this, BoardWriter.class);
        intent.putExtra("type", "create");
        intent.putExtra("artist", getArtistItem());
        startActivityForResult(intent, RESULT_CODE_REFRESH);
    }

    /**
     * Public so that other code holding this activity can open a post. Its result also refreshes
     * the current page.
     */
    public void viewBoard(BOARD item) {
        Intent intent = new Intent(this, BoardViewer.class);
        intent.putExtra("board_item", item);
        startActivityForResult(intent, RESULT_CODE_REFRESH);
    }

    /**
     * Guards the two methods below so each transition runs only when the state actually changes.
     */
    private boolean isBottomVisible = false;
    // Constraint Layout Animation용
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    /**
     * beginDelayedTransition must come before applyTo so the constraint change is animated. The
     * bar's bottom is pinned to the parent's bottom, bringing it into view, and the write button
     * is hidden.
     */
    public void constraintShowBottomBar() {
        if (isBottomVisible) return;
        isBottomVisible = true;

        TransitionManager.beginDelayedTransition(container);
        applyConstraintSet.removeFromVerticalChain(R.id.artist_bottom);
        applyConstraintSet.connect(R.id.artist_bottom, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        applyConstraintSet.setVisibility(R.id.write, View.GONE);
        applyConstraintSet.applyTo(container);
    }

    public void constraintHideBottomBar() {
        if (!isBottomVisible) return;
        isBottomVisible = false;
        TransitionManager.beginDelayedTransition(container);
        applyConstraintSet.removeFromVerticalChain(R.id.artist_bottom);
        // Attaching the bar's top to the parent's bottom places it just below the visible area,
        // and the write button is shown again.
        applyConstraintSet.connect(R.id.artist_bottom, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        applyConstraintSet.setVisibility(R.id.write, View.VISIBLE);
        applyConstraintSet.applyTo(container);
    }

    /**
     * Passed to fc.setBottomView in startActivity. Dispatches each bottom button by id to the
     * object returned by adapter_pager.getArtistVideo().
     */
    private View.OnClickListener bottomListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_all: adapter_pager.getArtistVideo().selectItems(true); break;
            case R.id.bottom_clear: adapter_pager.getArtistVideo().selectItems(false); break;
            case R.id.bottom_play: adapter_pager.getArtistVideo().playSelectedItems(); break;
            case R.id.bottom_func: adapter_pager.getArtistVideo().addToFavorite(); break;
        }
        }
    };

    /**
     * In this class it is attached only to the back arrow, where it finishes the activity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        switch (view.getId()) {
            case R.id.artist_back: finish(); break;
            case R.id.bottom_all: adapter_pager.getArtistVideo().selectItems(true); break;
            case R.id.bottom_clear: adapter_pager.getArtistVideo().selectItems(false); break;
            case R.id.bottom_play: adapter_pager.getArtistVideo().playSelectedItems(); break;
            case R.id.bottom_func: adapter_pager.getArtistVideo().addToFavorite(); break;
        }
        }
    };

    /**
     * Each tap sends "post". The response updates the icon and count the same way the initial
     * "get" does.
     */
    private View.OnClickListener requestLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            requestLike("post");
        }
    };

    private void initMagicIndicator() {
        RelativeLayout vhlContent = findViewById(R.id.vhl_content);
        vhlContent.setVisibility(View.VISIBLE);
        MagicIndicator magicIndicator = findViewById(R.id.tabs);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the count from the pager adapter, so there is one tab per page.
                return adapter_pager.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(adapter_pager.getPageTitle(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.parseColor("#646464"));
                titleView.setSelectedColor(getColor(R.color.Primary));
                titleView.setTypeface(ResourcesCompat.getFont(Artist.this, R.font.galyon_regular));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index is captured per tab, so tapping a title switches to that page.
                        pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(getColor(R.color.Primary));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager, so swipes move the indicator and tab taps move the
        // pager.
        ViewPagerHelper.bind(magicIndicator, pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Refreshes only when the child returned RESULT_OK; a cancelled writer or viewer leaves
        // the list as it is.
        if (requestCode == RESULT_CODE_REFRESH) {
            if (resultCode == Activity.RESULT_OK) {
                adapter_pager.refresh(pager.getCurrentItem());
            }
        } else if (requestCode == RESULT_CODE_WRITE) {
            // After a successful login the app's server must authenticate the user before the
            // quota check can use a stored user id.
            if (resultCode == Activity.RESULT_OK) {
                setLoadingbarVisible(true);
                requestAuth();
            }
        }
    }

    private void requestAuth() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A null Firebase user means the login did not leave anyone signed in, so the chain stops
        // here.
        if (user == null) {
            Log.e("MG", "Not logged in user. ( requestAuth )");
            setLoadingbarVisible(false);
            return;
        }

        VolleyMultipartRequest auth = new VolleyMultipartRequest(Request.Method.POST, FcUrl.user.AUTH, new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    JSONObject object = new JSONObject(new String((response.data)));

                    String error = object.getString("error");
                    String message = object.getString("message");

                    if (error.equals("false")) {
                        // The message is parsed as the user record and stored; loadAvailableCount
                        // then reads its id from the stored preferences.
                        USER item = fc.getParse().user(message);
                        fc.getPref().setUser(item);
                        loadAvailableCount();
                    } else {
                        Toast.makeText(Artist.this, "Error message : " + message, Toast.LENGTH_SHORT).show();
                        setLoadingbarVisible(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setLoadingbarVisible(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Artist.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                setLoadingbarVisible(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String displayName = null;
                String photoUrl = null;

                try {
                    // A null display name or photo URL is replaced with "name" or "default" before
                    // encoding. UTF-8 is supported on every Java platform, so the catch is not
                    // expected to run.
                    displayName = URLEncoder.encode(user.getDisplayName() == null ? "name" : user.getDisplayName(), "UTF-8");
                    photoUrl = URLEncoder.encode(user.getPhotoUrl() == null ? "default" : user.getPhotoUrl().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                // The provider id and uid are sent without URL encoding.
                params.put("providerId", user.getProviderId());
                params.put("uid", user.getUid());
                params.put("displayName", displayName);
                params.put("photoUrl", photoUrl);

                return params;
            }
        };
        fc.getRequestQueue().add(auth);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache when the system is low on memory. onTrimMemory
        // passes the level through so Glide can decide how much to free.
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
        // Clears Glide's memory cache when this screen is destroyed.
        Glide.get(this).clearMemory();
    }

    private void requestView() {
        // Sends the view record for this artist and device and ignores the outcome; both listeners
        // are empty.
        String url = fc.getUrl().view(FcUrl.TYPE_ARTIST, artistItem.getId(), fc.getPref().getDeviceId());

        StringRequest request = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        fc.getRequestQueue().add(request);
    }

    private void requestLike(String type) {
        // type is "get" to read the current state or "post" to toggle it; the device id is sent
        // with the artist id.
        String url = fc.getUrl().likeArtist(type, artistItem.getId(), fc.getPref().getDeviceId());
        StringRequest request = new StringRequest(url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LIKE_RESULT result = fc.getParse().isLike(response);

                // The server's isLike is compared as the string "true"; any other value shows the
                // icon in its unliked form.
                if (result.getIsLike().equals("true")) {
                    likeIcon.setImageDrawable(fc.getFunc().getDrawFavorite(true, R.color.white));
                } else {
                    likeIcon.setImageDrawable(fc.getFunc().getDrawFavorite(false, R.color.white));
                }
                likeCnt.setText(result.getLikeTotalCount());
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        fc.getRequestQueue().add(request);
    }

    private void requestArtist() {
        String url = fc.getUrl().loadArtistFromTarget(getArtistId());

        // Runs first, from onCreate. The whole screen setup depends on this response.
        StringRequest request = new StringRequest(url, response -> {
            ArrayList<ARTIST> array = fc.getParse().artistList(response);

            // A null list closes the screen; otherwise the first element is taken as the artist.
            if (array == null) {
                finish();
                return;
            } else {
                artistItem = array.get(0);
                artistWiki.setVisibility(View.VISIBLE);
            }

            // Hides the spinner, then builds the rest of the screen now that artistItem is set.
            setLoadingbarVisible(false);
            startActivity();
        }, error -> {
            // A network failure shows a toast and closes the screen, since nothing can be shown
            // without the artist.
            Toast.makeText(Artist.this, "Artist loading error.", Toast.LENGTH_SHORT).show();
            finish();
        });
        fc.getRequestQueue().add(request);
    }
}
