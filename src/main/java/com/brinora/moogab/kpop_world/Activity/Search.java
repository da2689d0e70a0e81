/*
 * Runs a video search for the intent's query plus its category, fetches the results page with
 * Volley, pulls the JSON embedded in one script tag, and shows the videos in a checkable ListView
 * whose header holds a horizontally snapping row of refinement cards. Tapping a card, or pressing
 * Enter with at least two characters, calls loadSearch again, which rebuilds both adapters. The
 * bottom bar acts on the checked rows: play, add to favorites, select all or clear. The header
 * takes list position 0, so every lookup of a checked row adds one to the adapter index.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brinora.moogab.kpop_world.Adapter.LIST_BASIC;
import com.brinora.moogab.kpop_world.Adapter.LIST_HORIZONTAL;
import com.brinora.moogab.kpop_world.Adapter.RecyclerItemClickListener;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.RELATIVE;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.R;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;
import com.takusemba.multisnaprecyclerview.OnSnapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements OnKeyListener so that Enter on the query field can start a new search from onKey.
 */
public class Search extends AppCompatActivity implements View.OnKeyListener {

    private ListView listView = null;
    /**
     * Null until the first parsed response and set back to null when parsing fails; every
     * bottom-bar action tests it before touching the list.
     */
    private LIST_BASIC adapter;
    /**
     * A new instance is made at the start of each loadSearch and filled from card renderers, but
     * it is attached to the header only in setListView.
     */
    private LIST_HORIZONTAL adapter_horizontal;
    private MultiSnapRecyclerView multiSnapRecyclerView;
    private ProgressBar loadingBar;
    private TextView noResult;

    private String query;
    /**
     * Taken from the intent; it picks the category icon and is appended to every search query.
     */
    private String category;
    private EditText searchQuery;
    private InputMethodManager imm;

    private View header, bottomView;
    private Fc fc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        fc = new Fc(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.colorPrimary));
        }

        fc.getFunc().setStatusBar(false, this, getColor(R.color.colorPrimary));

        loadingBar = findViewById(R.id.search_load_bar);
        listView = findViewById(R.id.search_listview);

        // Inflated with no parent because ListView owns it once it becomes a header view.
        header = getLayoutInflater().inflate(R.layout.header_horizontal_list, null, false);
        multiSnapRecyclerView = header.findViewById(R.id.header_horizontal_list);

        bottomView = findViewById(R.id.search_bottom);
        searchQuery = findViewById(R.id.search_query);
        searchQuery.setOnKeyListener(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        noResult = findViewById(R.id.search_no_result);

        // Banner 표시.
        AdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(fc.calculateAdSize(this));
        bannerAdView.setAdUnitId(getString(R.string.API_KEY_ADMOB_BANNER_SEARCH));
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        FrameLayout frameLayout = findViewById(R.id.adContainer);
        frameLayout.addView(bannerAdView, bannerLayoutParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        // A row tap only recounts the checked rows, so the play button follows the selection.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            checkSelectedItem_ForBottomBar();
        });
        // Added before any adapter is set, so the header sits at position 0 and data rows start at
        // 1.
        listView.addHeaderView(header);

        adapter_horizontal = new LIST_HORIZONTAL();
        adapter_horizontal.setContext(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        multiSnapRecyclerView.setLayoutManager(layoutManager);
        multiSnapRecyclerView.setOnSnapListener(new OnSnapListener() {
            @Override
            public void snapped(int position) {
            }
        });

        // A tap on a card starts a new search using that card's query text as the keyword.
        multiSnapRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), multiSnapRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String keyword = adapter_horizontal.getItem(position).getQuery();
                loadSearch(keyword);
            }

            @Override
            public void onLongItemClick(View v, int position) {
            }
        }));

        category = getIntent().getStringExtra("category");
        query = getIntent().getStringExtra("query");
        // The query shown in the field is searched right away at the end of onCreate.
        searchQuery.setText(query);

        // 색상 수정.
        fc.getFunc().fillWhite(findViewById(R.id.search_back));
        ImageView imageView = findViewById(R.id.search_category);
        // For a category other than the three handled names, id stays 0 and the icon is set from
        // resource id 0.
        int id = 0;
        switch (this.category) {
            case "karaoke":
                id = R.drawable.icon_karaoke;
                break;
            case "dance":
                id = R.drawable.icon_dance;
                break;
            case "music":
                id = R.drawable.icon_music;
                break;
        }
        imageView.setImageResource(id);
        fc.getFunc().fillWhite(imageView);

        // The bottom_* cases in the shared listener handle this bar's buttons.
        fc.setBottomView(bottomView, listener);
        findViewById(R.id.search_back).setOnClickListener(listener);
        findViewById(R.id.search_clean).setOnClickListener(listener);
        // Keeps the clear icon in step with the field's text, including text set by loadSearch.
        searchQuery.addTextChangedListener(watcher);
        loadSearch(query);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Releases Glide's in-memory image cache when the system reports low memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on, so Glide frees as much memory as that level asks for.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    /********************************************************
     * ##. 멤버 변수 영역.                                   *
     ********************************************************/
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ImageView imageView = findViewById(R.id.search_clean);
            // The clear icon is visible only while the field holds at least one character.
            if (s.toString().length() > 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A single listener for the back, clear and bottom-bar buttons, dispatched by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.search_back:
                    finish();
                    break;
                case R.id.search_clean:
                    // Emptying the text also fires the watcher, which hides the clear icon; focus
                    // and keyboard are then brought back for typing.
                    searchQuery.setText("");
                    searchQuery.requestFocus();
                    imm.showSoftInput(findViewById(R.id.search_query), 0);
                    break;
                case R.id.bottom_play:
                    playSelectedItems();
                    break;
                case R.id.bottom_func:
                    addToFavorite();
                    break;
                case R.id.bottom_all:
                    selectItems(true);
                    break;
                case R.id.bottom_clear:
                    selectItems(false);
                    break;
            }
        }
    };

    // List positions are shifted by one because of the header view.
    private ArrayList<Object> loadSelectedItems() {
        SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
        ArrayList<Object> items = new ArrayList<>();
        // Walks adapter indices and reads the checked state at index + 1; for example, checked
        // list positions 1 and 3 yield adapter items 0 and 2, in adapter order.
        for (int i = 0; i < adapter.getCount(); i++) {
            int key = i + 1;
            if(!sparseBooleanArray.get(key)){
                continue;
            } else {
                items.add(adapter.getItem(i));
            }
        }
        return items;
    }

    /**
     * Saves the checked items, possibly an empty list, under "type_play_list" and then starts
     * Play.
     */
    public void playSelectedItems() {
        if (adapter == null) return;
        ArrayList<Object> items = loadSelectedItems();
        fc.getPref().saveVideoList(items, "type_play_list");
        Intent play = new Intent(this, Play.class);
        startActivity(play);
    }

    /**
     * Sets every data row to the given state, skipping the header at position 0, and then
     * refreshes the play button.
     */
    public void selectItems(boolean action) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                listView.setItemChecked(i + 1, action);
            }
        }
        checkSelectedItem_ForBottomBar();
    }

    /* 리스트뷰에서 하나라도 체크 되었으면 Play 버튼 활성화. */
    public void checkSelectedItem_ForBottomBar() {
        if (listView != null) {
            if (adapter != null) {
                // Writes each row's checked state back at position i + 1 and counts the checked
                // ones; for example, two checked rows give countOfChecked 2, which enables the
                // play button.
                SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
                adapter.getFavData();
                ArrayList<Object> dataSet = adapter.getData();
                int countOfChecked = 0;
                for (int i = 0; i < dataSet.size(); i++) {
                    int key = i + 1;
                    if (sparseBooleanArray.get(key)) {
                        listView.setItemChecked(key, true);
                        countOfChecked++;
                    } else {
                        listView.setItemChecked(key, false);
                    }
                }
                if (countOfChecked > 0) {
                    fc.enableBottomPlayBtn(true);
                } else {
                    fc.enableBottomPlayBtn(false);
                }
            }
        }
    }

    /**
     * Adds the checked items to favorites, then tells the adapter that favorite data has changed.
     */
    public void addToFavorite() {
        if (adapter == null) return;
        ArrayList<Object> items = loadSelectedItems();
        fc.getPref().addFavorite(items);
        adapter.notifyFavoriteChanged();
    }

    /**
     * Shows the spinner, starts a new horizontal adapter and queues a request; the list stays as
     * it was until the response or the error arrives.
     */
    private void loadSearch(String query) {
        loadingBar.setVisibility(View.VISIBLE);
        adapter_horizontal = new LIST_HORIZONTAL();
        adapter_horizontal.setContext(this);

        // Hides the keyboard and writes the query into the field, which also updates the clear
        // icon through the watcher.
        imm.hideSoftInputFromWindow(findViewById(R.id.search_query).getWindowToken(), 0);
        searchQuery.setText(query);
        // The search text is the query, a space and the category; for example "blackpink" with
        // category "dance" becomes "blackpink dance".
        String url = fc.getUrl().searchVideo(query + " " + category);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parses the response as HTML and scans its script tags for the embedded results
                // data.
                org.jsoup.nodes.Document jsoupDoc = Jsoup.parse(response);
                Elements tag = jsoupDoc.select("script");
                JSONObject json = null;
                JSONArray array;

                // The search results are embedded as JSON in the first script holding ytInitialData.
                String tmp = "";
                for (Element element : tag) {
                    if (!element.outerHtml().contains("window[\"ytInitialData\"]")) continue;
                    // Takes the text after the first " = " on the script's first line; if no
                    // script matches, tmp stays empty and the JSONObject constructor throws into
                    // the no-result branch.
                    tmp = element.html().split("\n")[0].split(" = ")[1];
                    break;
                }

                // Each getJSONObject or getJSONArray throws when its key is missing, so any change
                // in the page's layout ends in the catch block.
                try {
                    json = new JSONObject(tmp);

                    JSONArray tmp_ = json.getJSONObject("responseContext").getJSONObject("webResponseContextExtensionData").getJSONObject("webResponseContextPreloadData").getJSONArray("preloadThumbnailUrls");
                    String shorts = "";
                    for (int i = 0; i < tmp_.length(); i++) {
                        shorts = shorts + tmp_.optString(i,"") + "\n";
                    }

                    // Only the first section of the primary results is read.
                    JSONObject section = (JSONObject)json.getJSONObject("contents").getJSONObject("twoColumnSearchResultsRenderer").getJSONObject("primaryContents").getJSONObject("sectionListRenderer").getJSONArray("contents").get(0);

                    array = section.getJSONObject("itemSectionRenderer").getJSONArray("contents");
                    ArrayList<Object> data = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmp_data;
                        JSONObject object = (JSONObject) array.get(i);
                        int datatype = -1;
                        // An entry's first key names its renderer type; only types 0, 1 and 2 have
                        // cases below, so channel, radio and unknown entries add nothing.
                        String key = object.names().get(0).toString();
                        switch (key) {
                            case "videoRenderer":
                                datatype = 0;
                                break;
                            case "shelfRenderer":
                                datatype = 1;
                                break;
                            case "horizontalCardListRenderer":
                                datatype = 2;
                                break;
                            case "channelRenderer":
                                datatype = 3;
                                break;
                            case "radioRenderer":
                                datatype = 4;
                                break;
                        }
                        tmp_data = object.getJSONObject(key);
                        switch (datatype){
                            case 0:
                                // A null from getItem marks a video from the excluded channel,
                                // which is left out.
                                if(getItem(tmp_data) != null){
                                    data.add(getItem(tmp_data));
                                }
                                break;
                            case 1:
                                // A shelf's vertical list is flattened into the same result list,
                                // one video at a time.
                                JSONArray items_for_shelfRenderer = tmp_data.getJSONObject("content").getJSONObject("verticalListRenderer").getJSONArray("items");
                                for(int j = 0; j < items_for_shelfRenderer.length(); j++){
                                    JSONObject item = (JSONObject)items_for_shelfRenderer.get(j);
                                    JSONObject item_ = item.getJSONObject("videoRenderer");
                                    if(getItem(item_) != null){
                                        data.add(getItem(item_));
                                    }
                                }
                                break;
                            case 2:
                                JSONArray cards = tmp_data.getJSONArray("cards");
                                // The card row is cleared only when a card list that holds cards
                                // arrives, so a later card renderer replaces earlier cards instead
                                // of adding to them.
                                if(cards.length() > 0){
                                    adapter_horizontal.clearItem();
                                }
                                for(int j = 0; j < cards.length(); j++){
                                    JSONObject item = (JSONObject)cards.get(j);
                                    JSONObject card = item.getJSONObject("searchRefinementCardRenderer");

                                    JSONObject query_ = card.getJSONObject("query");
                                    String title = query_.optString("simpleText","");
                                    // The title comes from simpleText, or from the first run's
                                    // text when simpleText is absent.
                                    if(title.equals("")){
                                        title = ((JSONObject)query_.getJSONArray("runs").get(0)).optString("text","");
                                    }

                                    JSONObject thumbnail_ = card.getJSONObject("thumbnail");
                                    JSONArray thumbnails = thumbnail_.getJSONArray("thumbnails");
                                    String thumbnailUrl = ((JSONObject)thumbnails.get(0)).optString("url", "");
                                    String realThumbnailUrl = "https:" + thumbnailUrl;
                                    RELATIVE related = new RELATIVE(title, realThumbnailUrl);
                                    adapter_horizontal.addItem(related);
                                }
                                break;
                        }
                    }
                    // Runs even when no video passed the filters, which shows an empty list and
                    // hides the no-result text.
                    setListView(data);

                } catch (JSONException e) {
                    // On any parse failure both adapters are dropped, so the bottom-bar actions do
                    // nothing until a later search succeeds.
                    noResult.setVisibility(View.VISIBLE);
                    listView.setAdapter(null);
                    adapter = null;
                    loadingBar.setVisibility(View.GONE);

                    multiSnapRecyclerView.setAdapter(null);
                    adapter_horizontal = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner is hidden and the no-result text shown, while the
                // adapters and the old list stay in place.
                noResult.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Every search request carries a desktop-browser User-agent header.
                headers.put("User-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36");
                return headers;
            }
        };
        fc.getRequestQueue().add(request);
    }

    private void setListView(ArrayList<Object> data) {
        // A new adapter is built for every successful search; the horizontal adapter is attached
        // here only after the parse succeeded.
        adapter = new LIST_BASIC(listView, this, "fav", fc);
        listView.setAdapter(adapter);
        adapter.setDataSet(data);
        multiSnapRecyclerView.setAdapter(adapter_horizontal);
        loadingBar.setVisibility(View.GONE);
        noResult.setVisibility(View.GONE);
    }

    /**
     * Builds one VIDEO from a videoRenderer object, or returns null for a video from the one
     * excluded channel id.
     */
    private VIDEO getItem(JSONObject json) throws JSONException {
        String videoId = json.optString("videoId", "");

        String thumbnailUrl;
        JSONObject thumbnail = json.getJSONObject("thumbnail");
        JSONArray thumbnails = thumbnail.getJSONArray("thumbnails");
        // Takes the last entry of the thumbnails array.
        JSONObject objectOfThumbnail = (JSONObject)thumbnails.get(thumbnails.length() - 1);
        thumbnailUrl = objectOfThumbnail.optString("url", "");

        String title;
        JSONObject Title = json.getJSONObject("title");
        title = Title.optString("simpleText", "");
        if(title.equals("")){
            title = ((JSONObject)Title.getJSONArray("runs").get(0)).optString("text", "");
        }

        String channelName;
        String channelId;
        // The channel name and id both come from the first run of longBylineText.
        JSONObject longBylineText = json.getJSONObject("longBylineText");
        JSONArray runs = longBylineText.getJSONArray("runs");
        JSONObject object = (JSONObject)runs.get(0);
        channelName = object.optString("text", "");
        JSONObject navigationEndpoint = object.getJSONObject("navigationEndpoint");
        JSONObject browseEndpoint = navigationEndpoint.getJSONObject("browseEndpoint");
        channelId = browseEndpoint.optString("browseId", "");
        // A video whose channel id equals this id is skipped by returning null.
        if(channelId.equals("UCZUhx8ClCv6paFW7qi3qljg")){
            return null;
        }
        Log.e("MG", "channelName : " + channelName + ", channelId : " + channelId);
        // A video entry without lengthText throws here, and the exception ends the whole response
        // in the catch block, not just this item.
        String duration = json.getJSONObject("lengthText").optString("simpleText", "");

        VIDEO item = new VIDEO(videoId, "0", title, channelName, channelId, duration, thumbnailUrl);

        String tmpText = "\n";
        tmpText = tmpText + "id : " + videoId + "\n";
        tmpText = tmpText + "thumbUrl : " + thumbnailUrl + "\n";
        tmpText = tmpText + "title : " + title + "\n";
        tmpText = tmpText + "channelName : " + channelName + "\n";
        tmpText = tmpText + "channelId : " + channelId + "\n";
        return item;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handles only the key-down of Enter, so the key-up and all other keys return false and go
        // on to normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            String query = ((EditText) v).getText().toString();
            // At least two characters are needed: "a" shows the toast, "ab" searches; Enter is
            // consumed either way.
            if (query.length() > 1) {
                loadSearch(query);
            } else {
                Toast.makeText(this, getResources().getText(R.string.PLZ_2_WORD), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }
}
