/*
 * Runs the home screen: a tabbed pager with a swipe-to-refresh wrapper, a slide-in search bar with
 * three query fields, a bottom area that switches between an ad banner, an action bar and nothing,
 * and a profile button that opens the sign-in flow or the account page. All layout changes are
 * edits to one shared ConstraintSet, which is re-applied to the root container inside a delayed
 * transition so each switch animates. The search bar and the bottom area are linked: opening
 * search saves the current bottom mode and hides it, and closing search restores that saved mode.
 * Sign-in results go to a server request whose reply either stores the user and opens the account
 * page or signs the user out again. On start it also checks a published version number and opens a
 * board item when launched from a dynamic link.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.brinora.moogab.kpop_world.Adapter.PAGER_MAIN;
import com.brinora.moogab.kpop_world.Dialog.CustomDialog;
import com.brinora.moogab.kpop_world.Dialog.FinishDialog;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.ScaleTransitionPagerTitleView;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends AppCompatActivity implements View.OnKeyListener{
    /**
     * Modes for the area below the pages; constraintShowBottom takes BANNER or BAR, and
     * constraintHideBottom records HIDE in nowTypeBottom.
     */
    public static final int TYPE_BOTTOM_HIDE      = 0;
    public static final int TYPE_BOTTOM_BANNER    = 1;
    public static final int TYPE_BOTTOM_BAR       = 2;

    /**
     * These three values are all passed to startActivityForResult as request codes, so
     * onActivityResult tells flows apart by requestCode, not by resultCode.
     */
    private final int RC_SIGN_IN = 3000;
    public final int RESULT_CODE_REFRESH = 3001;
    public final int RESULT_CODE_LOGOUT = 3002;

    private PAGER_MAIN adapter_pager;
    @BindView(R.id.main_container) ConstraintLayout container;
    /**
     * Only applyConstraintSet is edited after cloning; each show or hide method changes it and
     * applies it again, so edits build up across calls.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    private boolean isSearchBarVisible = false;
    private boolean isGoToTopVisible = false;
    /**
     * Starts at -1, matching no mode, so the first constraintShowBottom or constraintHideBottom
     * call always passes its early-return guard.
     */
    private int nowTypeBottom = -1;
    /**
     * Bottom mode saved when the search bar opens, so closing the search bar can put it back.
     */
    private int nowTypeBottomForSearch = -1;

    @BindView(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.vhl_viewpager) ViewPager pager;
    @BindView(R.id.main_bottom) View bottomView;
    @BindView(R.id.main_blind) View blind;
    @BindView(R.id.main_search_music) View searchFieldMusic;
    @BindView(R.id.main_search_dance) View searchFieldDance;
    @BindView(R.id.main_search_karaoke) View searchFieldKaraoke;
    @BindView(R.id.goToTop) FloatingActionButton goToTop;
    @BindView(R.id.profileBtn) ImageView profileBtn;
    private ImageView musicDel, danceDel, karaokeDel;
    private Animation goToTopOpen, goToTopClose;

    private Fc fc;
    public int getCurrentPosition(){
        // Returns 0 when the pager is not bound yet, so callers that run before onCreate's bind
        // get the first page.
        if(pager != null)
            return pager.getCurrentItem();
        else
            return 0;
    }
    public SwipeRefreshLayout getRefreshLayout(){
        return mRefreshLayout;
    }
    public Fc getFc(){ return fc; }
    public View getBottomView(){ return bottomView; }

    @OnClick(R.id.main_search_open)      void searchOpen(){ constraintShowSearchBar(); }
    @OnClick(R.id.main_search_close)     void searchClose(){ constraintHideSearchBar(); }
    @OnClick(R.id.profileBtn)            void goMyPage(){
        // The profile button opens the account page for a logged-in user and the sign-in flow
        // otherwise.
        if(fc.getLogin().isLoggedIn())
            pushMyPage();
        else
            login();
    }


    @BindView(R.id.adView_main) AdView ad_banner;

    @OnClick(R.id.goToTop) void goToTop(){
        // Asks the pager adapter to scroll whichever page is showing now back to its top.
        adapter_pager.goToTop(pager.getCurrentItem());
    }

    @OnClick(R.id.main_blind) void cancelSearch(){ constraintHideSearchBar(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any @BindView field is read; every view used below comes from this bind.
        ButterKnife.bind(this);

        fc = new Fc(this);

        // The branches differ only in the log line they write.
        if(fc.getPref().isImageCachClear())
            Log.e("MG", "캐시 유효기간 지남 -> 캐시 클리어");
        else
            Log.e("MG", "캐시 유효기간내..");

        goToTopOpen  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_open);
        goToTopClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_close);

        // Both sets are copied from the inflated layout here, before any constraint method runs,
        // so they start from the XML positions.
        applyConstraintSet.clone(container);
        resetConstraintSet.clone(container);

        // The dim overlay starts disabled so it doesn't swallow taps until the search bar opens.
        blind.setEnabled(false);
        blind.setClickable(false);

        MobileAds.initialize(this, getString(R.string.API_KEY_ADMOB_APP));
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        ad_banner.loadAd(adRequest);

        // The lambda reads adapter_pager only when a refresh happens, so it may be set before the
        // adapter is created on the next lines.
        mRefreshLayout.setOnRefreshListener(() ->
            adapter_pager.refreshPage(pager.getCurrentItem())
        );
        adapter_pager = new PAGER_MAIN(getSupportFragmentManager(), this);
        pager.setAdapter(adapter_pager);
        // A limit of count minus one keeps every page in memory, so switching tabs does not
        // rebuild page fragments.
        pager.setOffscreenPageLimit(adapter_pager.getCount()-1);

        // Called after the adapter is set, because the indicator reads the page count and titles
        // from it.
        initMagicIndicator();

        fc.setBottomView(bottomView, bottomListener);
        fc.changeFunctionIcon(fc.getFunc().getDrawDelete_White());

        setSearchField();
        loadLastestVersion();

        handleDeepLink();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Releases Glide's in-memory image cache when the system reports low memory; trimMemory
        // below passes the level so Glide can release as much as that level calls for.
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
    public void setCurrentPage(int position, boolean smoothScroll){
        pager.setCurrentItem(position, smoothScroll);
    }
    private void setProfileBtn(){
        // A null URL gets the primary-coloured placeholder, the literal "default" gets the grey
        // one, and any other value is loaded as a circle-cropped image with a cross-fade.
        String photoUrl = fc.getPref().getUser().getPhotoUrl();
        if(photoUrl != null){
            if (photoUrl.equals("default"))
                profileBtn.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
            else
                Glide
                    .with(this)
                    .load(photoUrl)
                    .apply(new RequestOptions().circleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profileBtn);
        } else {
            profileBtn.setImageDrawable(fc.getFunc().getDrawBasicProfile_Primary());
        }
    }
    public void showGoToTop(boolean visible){
        // Acts only when the visibility changes, so repeated calls with the same value from
        // scrolling don't restart the animation.
        if(isGoToTopVisible!=visible) {
            isGoToTopVisible = visible;
            if (isGoToTopVisible) { //올라온 상태
                goToTop.startAnimation(goToTopOpen);
                // The button accepts taps only while shown; the close animation leaves it
                // unclickable.
                goToTop.setClickable(true);
            } else {      //내려간 상태
                goToTop.startAnimation(goToTopClose);
                goToTop.setClickable(false);
            }
        }
    }
    private void loadLastestVersion(){
        StringRequest getLastestVersion = new StringRequest(fc.getUrl().getLastestVersionUrl(),
            response -> {
                // The published version text is split on dots into numeric parts for the
                // comparison below.
                String[] lastestVersion = fc.getParse().lastestVersion(response).split("\\.");
                // Stays "0" if the package lookup fails, so any published version with a positive
                // part then counts as newer.
                String nowVersion = "0";
                try {
                    nowVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {}

                // Compared number by number, so 1.10 is newer than 1.9 and 1.0.1 is read at all.
                String[] now = nowVersion.split("\\.");
                int newer = 0;
                // The loop stops at the first unequal part, and a missing part counts as 0.
                // Example: published "1.0" against installed "1.0.1" gives 0, 0, then compare(0,
                // 1) = -1, so no dialog is shown.
                for (int i = 0; newer == 0 && i < Math.max(lastestVersion.length, now.length); i++)
                    newer = Integer.compare(i < lastestVersion.length ? Integer.parseInt(lastestVersion[i]) : 0, i < now.length ? Integer.parseInt(now[i]) : 0);
                if(newer > 0){
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage(getString(R.string.UPDATE_FIND));
                    // The dialog is dismissed only through its two buttons, not by a tap outside
                    // it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.UPDATE_OK),
                            (dialog, which) -> {
                                fc.openAppRating();
                                dialog.dismiss();
                            }
                    );
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.UPDATE_NO),
                            (dialog, which) -> {
                                dialog.dismiss();
                            }
                    );
                    alertDialog.show();
                }
            },
            error -> {}
        );
        fc.getRequestQueue().add(getLastestVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the profile image catches up after the account page or the
        // sign-in flow returns.
        setProfileBtn();
        if(fc.getPref().isRequestReview()){
            CustomDialog dialog = new CustomDialog(Main.this);
            // The review dialog can't be dismissed by back or by tapping outside it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);
            dialog.show();
        }
    }

    /**
     * Each delete icon carries its field's category as its tag, set in setSearchField, and passes
     * true so focus moves to that field.
     */
    private View.OnClickListener delListener = view -> delQuery(view.getTag().toString(), true);

    private View.OnClickListener bottomListener = view -> {
        // Buttons in the bottom action bar act on the favourites tab of the pager adapter: select
        // all, clear the selection, remove selected items from favourites, or play them.
        switch (view.getId()){
            case R.id.bottom_all:
                adapter_pager.getTabFavorite().selectItems(true);
                break;
            case R.id.bottom_clear:
                adapter_pager.getTabFavorite().selectItems(false);
                break;
            case R.id.bottom_func:
                adapter_pager.getTabFavorite().removeFromFavorite();
                break;
            case R.id.bottom_play:
                adapter_pager.getTabFavorite().playSelectedItems();
                break;
        }
    };

    private void clearQuery(){
        // Passes false so focus is not moved; because the text watcher reads the focused field,
        // the delete icons are hidden directly on the lines after.
        delQuery("music", false);
        delQuery("dance", false);
        delQuery("karaoke", false);
        musicDel.setVisibility(View.GONE);
        danceDel.setVisibility(View.GONE);
        karaokeDel.setVisibility(View.GONE);
        closeKeyboard();
    }
    private void closeKeyboard(){
        View view = getCurrentFocus();
        if (view != null) {
            // Hides the soft keyboard through whichever view holds focus; if nothing has focus,
            // nothing is done.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void delQuery(String category, boolean isShift){
        EditText e;

        // The category strings must match the tags set in setSearchField; any other string returns
        // without change.
        switch (category){
            case "music":
                e = searchFieldMusic.findViewById(R.id.item_search_field_edit);
                break;
            case "dance":
                e = searchFieldDance.findViewById(R.id.item_search_field_edit);
                break;
            case "karaoke":
                e = searchFieldKaraoke.findViewById(R.id.item_search_field_edit);
                break;
            default:
                return;
        }
        // Focusing this field before clearing it makes the shared watcher, which goes by the
        // focused view's tag, hide this field's delete icon when the text becomes empty.
        if(isShift)
            e.requestFocus();
        e.setText("");
        if(isShift)
            e.requestFocus();
    }

    private void setSearchField(){
        musicDel  = searchFieldMusic.findViewById(R.id.item_search_field_del);
        danceDel  = searchFieldDance.findViewById(R.id.item_search_field_del);
        karaokeDel= searchFieldKaraoke.findViewById(R.id.item_search_field_del);

        // The three fields share one layout, so the same view ids are looked up in each container
        // and told apart by these tags.
        musicDel.setTag("music");
        danceDel.setTag("dance");
        karaokeDel.setTag("karaoke");

        musicDel.setOnClickListener(delListener);
        danceDel.setOnClickListener(delListener);
        karaokeDel.setOnClickListener(delListener);

        ImageView musicIcon = searchFieldMusic.findViewById(R.id.item_search_field_icon);
        ImageView danceIcon = searchFieldDance.findViewById(R.id.item_search_field_icon);
        ImageView karaokeIcon = searchFieldKaraoke.findViewById(R.id.item_search_field_icon);

        musicIcon.setImageResource(R.drawable.search_edit_music);
        danceIcon.setImageResource(R.drawable.search_edit_dance);
        karaokeIcon.setImageResource(R.drawable.search_edit_karaoke);

        EditText musicEdit = searchFieldMusic.findViewById(R.id.item_search_field_edit);
        EditText danceEdit = searchFieldDance.findViewById(R.id.item_search_field_edit);
        EditText karaokeEdit = searchFieldKaraoke.findViewById(R.id.item_search_field_edit);

        // The same tags serve the text watcher, onKey, and the category extra sent to the search
        // screen.
        musicEdit.setTag("music");
        danceEdit.setTag("dance");
        karaokeEdit.setTag("karaoke");

        musicEdit.addTextChangedListener(watcher);
        danceEdit.addTextChangedListener(watcher);
        karaokeEdit.addTextChangedListener(watcher);

        // This activity's onKey handles Enter in all three fields.
        musicEdit.setOnKeyListener(this);
        danceEdit.setOnKeyListener(this);
        karaokeEdit.setOnKeyListener(this);

    }
    /**
     * One watcher is shared by the three fields and isn't told which field changed, so it goes by
     * the view that has focus.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void afterTextChanged(Editable editable) {
            if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText){
                String tag = getCurrentFocus().getTag().toString();
                ImageView target = null;

                switch (tag){
                    case "music":    target = musicDel;   break;
                    case "dance":    target = danceDel;   break;
                    case "karaoke":  target = karaokeDel; break;
                }
                // The delete icon is shown while the field has any text, including spaces, and
                // hidden when it is empty.
                if(editable.toString().length() > 0){
                    target.setVisibility(View.VISIBLE);
                }else{
                    target.setVisibility(View.GONE);
                }
            }
        }
    };
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled, so one press starts one search.
        if(event.getAction()==KeyEvent.ACTION_DOWN&&(keyCode==KeyEvent.KEYCODE_ENTER)){
            String query = ((EditText)view).getText().toString().trim();
            String tag = view.getTag().toString();
            // The trimmed query needs at least two characters: "a " trims to "a", length 1, so a
            // toast is shown instead of a search.
            if(query.length() > 1){
                Intent intent = new Intent(this, Search.class);
                intent.putExtra("query", query);
                intent.putExtra("category", tag);
                startActivity(intent);
                // Closing the search bar also clears all three fields through clearQuery.
                constraintHideSearchBar();
            } else {
                Toast.makeText(this, getResources().getText(R.string.PLZ_2_WORD), Toast.LENGTH_LONG).show();
            }
            // Enter is consumed on both branches, so the field gets no newline; other keys return
            // false and reach the field as usual.
            return true;
        }
        return false;
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.tabs);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Tab titles and their count come from the pager adapter.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter_pager.getCount();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(adapter_pager.getPageTitle(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#646464"));
                simplePagerTitleView.setSelectedColor(getColor(R.color.Primary));
                simplePagerTitleView.setTypeface(ResourcesCompat.getFont(Main.this, R.font.galyon_regular));
                // Tapping a title switches the pager; swipes are synced back to the indicator by
                // ViewPagerHelper.bind below.
                simplePagerTitleView.setOnClickListener(v -> pager.setCurrentItem(index));
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(getColor(R.color.Primary));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, pager);
    }

    public void constraintShowBottom(int targetType){
        // Nothing is redone when the mode is already in place, so repeated calls don't restart the
        // transition.
        if(nowTypeBottom == targetType) return;
        nowTypeBottom = targetType;

        // Must run before applyTo so the constraint changes below animate rather than jump.
        TransitionManager.beginDelayedTransition(container);
        // Clears earlier vertical links on these views so the connections below don't pile up on
        // top of the old ones.
        applyConstraintSet.removeFromVerticalChain(R.id.main_bottom);
        applyConstraintSet.removeFromVerticalChain(R.id.adView_main);
        applyConstraintSet.removeFromVerticalChain(R.id.goToTop);

        switch (targetType){
            // Banner mode puts the bar's top at the screen bottom so it sits off screen, pins the
            // ad to the bottom, and rests the content and the go-to-top button on the ad.
            case TYPE_BOTTOM_BANNER:
                applyConstraintSet.connect(R.id.main_bottom, ConstraintSet.TOP   , ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                applyConstraintSet.connect(R.id.adView_main, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                applyConstraintSet.connect(R.id.main_content_cup, ConstraintSet.BOTTOM, R.id.adView_main, ConstraintSet.TOP);
                applyConstraintSet.connect(R.id.goToTop, ConstraintSet.BOTTOM, R.id.adView_main, ConstraintSet.TOP );
                break;
            // Bar mode is the reverse: the ad is pushed below the screen and the content and the
            // go-to-top button rest on the bar.
            case TYPE_BOTTOM_BAR:
                applyConstraintSet.connect(R.id.main_bottom, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                applyConstraintSet.connect(R.id.adView_main, ConstraintSet.TOP   , ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                applyConstraintSet.connect(R.id.main_content_cup, ConstraintSet.BOTTOM, R.id.main_bottom, ConstraintSet.TOP);
                applyConstraintSet.connect(R.id.goToTop, ConstraintSet.BOTTOM, R.id.main_bottom, ConstraintSet.TOP );
                // A value matching neither case, such as the starting -1 restored by
                // constraintHideSearchBar, only gets the removals and the margin.
                break;
        }
        // The removals above may clear this margin, so it is set again on each call.
        applyConstraintSet.setMargin(R.id.goToTop, ConstraintSet.BOTTOM, fc.getDp(20));
        applyConstraintSet.applyTo(container);
    }
    public void constraintHideBottom(){
        if(nowTypeBottom == TYPE_BOTTOM_HIDE) return;
        nowTypeBottom = TYPE_BOTTOM_HIDE;

        TransitionManager.beginDelayedTransition(container);
        applyConstraintSet.removeFromVerticalChain(R.id.main_bottom);
        applyConstraintSet.removeFromVerticalChain(R.id.adView_main);
        applyConstraintSet.removeFromVerticalChain(R.id.goToTop);

        // Both the bar and the ad are moved below the screen, and the content and the go-to-top
        // button drop to the screen bottom.
        applyConstraintSet.connect(R.id.main_bottom, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        applyConstraintSet.connect(R.id.adView_main, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        applyConstraintSet.connect(R.id.main_content_cup, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        applyConstraintSet.connect(R.id.goToTop, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        applyConstraintSet.setMargin(R.id.goToTop, ConstraintSet.BOTTOM, fc.getDp(20));
        applyConstraintSet.applyTo(container);
    }
    private void constraintShowSearchBar(){
        if(isSearchBarVisible) return;
        isSearchBarVisible = true;

        TransitionManager.beginDelayedTransition(container);
        applyConstraintSet.removeFromVerticalChain(R.id.main_search_cup);
        // Pinning the top of the search block to the screen top slides it down into view.
        applyConstraintSet.connect(R.id.main_search_cup, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        // Saved before constraintHideBottom overwrites nowTypeBottom with HIDE.
        nowTypeBottomForSearch = nowTypeBottom;
        // This applies the set too, so the search bar edit made above is already part of that
        // transition.
        constraintHideBottom();
        // The overlay is dimmed and made tappable so a tap outside the search bar closes it
        // through cancelSearch.
        applyConstraintSet.setAlpha(R.id.main_blind, 0.5f);

        applyConstraintSet.applyTo(container);
        blind.setEnabled(true);
        blind.setClickable(true);

        fc.getFunc().setStatusBar(false, this, getColor(R.color.colorPrimary));
    }
    public void constraintHideSearchBar(){
        if(!isSearchBarVisible) return;
        isSearchBarVisible = false;

        TransitionManager.beginDelayedTransition(container);
        applyConstraintSet.removeFromVerticalChain(R.id.main_search_cup);
        // Attaching the block's bottom to the screen top with a 1 dp margin parks it just above
        // the visible area.
        applyConstraintSet.connect(R.id.main_search_cup, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        applyConstraintSet.setMargin(R.id.main_search_cup, ConstraintSet.BOTTOM, fc.getDp(1));
        // Restores the bottom mode saved when the search bar opened; with -1 saved, the switch
        // there picks no case.
        constraintShowBottom(nowTypeBottomForSearch);
        applyConstraintSet.setAlpha(R.id.main_blind, 0f);

        applyConstraintSet.applyTo(container);
        blind.setEnabled(false);
        blind.setClickable(false);

        Window window = getWindow();
        // The window flag is needed before the status bar colour can be set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        fc.getFunc().setStatusBar(true, this, Color.WHITE);
        clearQuery();
    }

    private void pushMyPage(){
        Intent i = new Intent(this, MyPage.class);
        // The account page is opened under the RESULT_CODE_LOGOUT request code, which
        // onActivityResult does not check.
        startActivityForResult(i, RESULT_CODE_LOGOUT);
    }

    private void login(){
        startActivityForResult(fc.getLogin().loginIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The response must be read before the result branch, because the error branch below
            // needs it.
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if(resultCode == RESULT_OK){
                FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
                if(fbUser != null){
                    Log.e("MG", "."); Log.e("MG", "."); Log.e("MG", ".");
                    Log.e("MG", "Firebase login success!");
                    Log.e("MG", "Uid : " + fbUser.getUid());
                    Log.e("MG", "ProviderId : " + fbUser.getProviderId());
                    Log.e("MG", "DisplayName : " + (fbUser.getDisplayName()==null?"name":fbUser.getDisplayName()));
                    // These fallbacks, "name" and "default", are the same ones sent to the server
                    // in requestAuth.
                    Log.e("MG", "PhotoUrl : " + (fbUser.getPhotoUrl()==null?"default":fbUser.getPhotoUrl().toString()));
                    Log.e("MG", "."); Log.e("MG", ".");
                    // A successful sign-in is not final until the server accepts the user in
                    // requestAuth.
                    requestAuth(fbUser);
                }
            }else if(response != null){
                // response is null when the user backs out of the sign-in flow
                Log.e("MG", "Firebase Auth error code : " + response.getError().getErrorCode());
            }
        } else if (requestCode == RESULT_CODE_REFRESH && resultCode == RESULT_OK){
            // The board viewer reports a deletion through this extra; only then is the current
            // page reloaded so the deleted item leaves the list.
            boolean isDelete = data.getBooleanExtra("isDelete", false);
            if(isDelete){
                adapter_pager.refreshPage(pager.getCurrentItem());
            }
        }
    }
    private void logout(){
        AuthUI.getInstance()
            .signOut(this)
            .addOnCompleteListener(task -> {
                Log.e("MG", "로그아웃");
                fc.getPref().setUser(null);
        });
    }
    private void requestAuth(FirebaseUser fbUser){
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, FcUrl.user.AUTH,
            response -> {
                try {
                    JSONObject jsonResult = new JSONObject(new String(response.data));
                    // The "error" field is compared as the string "false"; any other value shows
                    // the server's message and signs out.
                    if(jsonResult.getString("error").equals("false")){
                        USER user = fc.getParse().user(jsonResult.getString("message"));
                        // A message that doesn't parse into a user also ends in sign-out, so no
                        // half-logged-in state is kept.
                        if(user == null){
                            logout();
                        }else {
                            fc.getPref().setUser(user);
                            // The account page opens only after the user is stored, so it can read
                            // that stored user.
                            pushMyPage();
                        }
                    } else {
                        Toast.makeText(this, "Error message : " + jsonResult.getString("message"), Toast.LENGTH_SHORT).show();
                        logout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("MG", "JSONException !!");
                    logout();
                }
            },
            error -> {
                Log.e("MG", "볼리 리스너 에러 !!");
                logout();
            }
        ){
            @Override
            protected Map<String, String> getParams() {
                // Missing name or photo become "name" and "default", and both are URL-encoded as
                // UTF-8; if encoding throws, the raw values are sent.
                String displayName = fbUser.getDisplayName()==null?"name":fbUser.getDisplayName();
                String photoUrl = fbUser.getPhotoUrl()==null?"default":fbUser.getPhotoUrl().toString();
                try {
                    displayName = URLEncoder.encode(displayName, "UTF-8");
                    photoUrl = URLEncoder.encode(photoUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<>();
                params.put("providerId", fbUser.getProviderId());
                params.put("uid", fbUser.getUid());
                params.put("displayName", displayName);
                params.put("photoUrl", photoUrl);

                return params;
            }
        };
        fc.getRequestQueue().add(request);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes an open search bar first; otherwise it shows the exit dialog.
            case KeyEvent.KEYCODE_BACK:{
                if (isSearchBarVisible) {
                    constraintHideSearchBar();
                } else {
                    FinishDialog dialog = new FinishDialog(Main.this);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);
                    dialog.show();
                }
                // Returning true stops the default back handling, so the activity isn't finished
                // directly.
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void handleDeepLink(){
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(getIntent())
            .addOnSuccessListener(this, pendingDynamicLinkData -> {
                // The data is null when the activity wasn't started from a dynamic link, so there
                // is nothing to open.
                if(pendingDynamicLinkData == null)
                    return;

                Uri deepLink = pendingDynamicLinkData.getLink();
                // Only one path segment is handled; other links are ignored.
                switch (deepLink.getLastPathSegment()){
                    case "RtQw":{
                        // Query parameters missing from the link come back as null and go into the
                        // item as null.
                        String id         = deepLink.getQueryParameter("id");
                        String artistId   = deepLink.getQueryParameter("artistId");
                        String artistName = deepLink.getQueryParameter("artistName");
                        String userId     = deepLink.getQueryParameter("userId");
                        String title      = deepLink.getQueryParameter("title");
                        String thumbUrl   = deepLink.getQueryParameter("thumbUrl");
                        String createDate = deepLink.getQueryParameter("createDate");
                        String modifyDate = deepLink.getQueryParameter("modifyDate");
                        String userThumb  = deepLink.getQueryParameter("userThumb");
                        String userName   = deepLink.getQueryParameter("userName");
                        String userState  = deepLink.getQueryParameter("userState");
                        String replyCount = deepLink.getQueryParameter("replyCount");
                        String likeCount  = deepLink.getQueryParameter("likeCount");
                        String isLike     = deepLink.getQueryParameter("isLike");

                        // The fourteen values are passed in the order the constructor takes them.
                        BOARD board = new BOARD(id, artistId, artistName, userId, title, thumbUrl, createDate, modifyDate,
                            userThumb, userName, userState, replyCount, likeCount, isLike);

                        viewBoard(board);
                        break;
                    }
                }
            }).addOnFailureListener(this, e -> {
        });
    }

    public void viewBoard(BOARD board){
        Intent intent = new Intent(this, BoardViewer.class);
        intent.putExtra("board_item", board);
        // The item is opened under RESULT_CODE_REFRESH, so a deletion in the viewer refreshes the
        // current page on return.
        startActivityForResult(intent, RESULT_CODE_REFRESH);
    }
}
