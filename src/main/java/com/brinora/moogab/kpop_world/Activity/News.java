/*
 * Shows one news article received in the intent extra "newsItem", followed by a list of other
 * articles. The article's title, publisher id, date, body container and ad slot sit in a header
 * view added to the ListView, so they scroll away together with the list. startNews fills the
 * header and then starts two separate Volley requests. One fetches the body, which
 * showNewsContents rebuilds into views; the other fetches the list, from which the current article
 * is removed. onNewIntent swaps the intent and reruns startNews, so a reused instance shows the
 * new article, and onScroll moves a shadow between the header and the top of the screen.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brinora.moogab.kpop_world.Adapter.LIST_NEWS;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Item.NEWS;
import com.brinora.moogab.kpop_world.Item.NEWS_CONTENT;
import com.brinora.moogab.kpop_world.R;

import java.util.ArrayList;

public class News extends AppCompatActivity implements AbsListView.OnScrollListener
{
    private Fc fc;
    /**
     * ListView that carries the header; showNewsContents declares a local variable also named
     * list, which shadows this field inside that method.
     */
    private ListView list = null;
    private LIST_NEWS adapter;

    private TextView title, newspaperid, dateTxt;
    private LinearLayout contentsCup;
    private FrameLayout adCup;
    private ImageView bottomShadow, topShadow;

    /**
     * Article currently shown, replaced on every startNews call; the link button and the list
     * filter read it when they run, so both follow the latest intent.
     */
    private NEWS newsItem;
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);

        fc = new Fc(this);

        // Inflated without a parent so it can be handed to addHeaderView; its child views are
        // looked up here because startNews writes into them right away.
        header = getLayoutInflater().inflate(R.layout.header_activity_news, null, false);
        ImageView headerImg = header.findViewById(R.id.header_activity_news_img);
        TextView mainImgCaption = header.findViewById(R.id.header_activity_news_main_img_caption);
        title = header.findViewById(R.id.header_activity_news_title);
        newspaperid = header.findViewById(R.id.header_activity_news_newspaperid);
        dateTxt = header.findViewById(R.id.header_activity_news_date);
        TextView contentTxt = header.findViewById(R.id.header_activity_news_content);
        contentsCup = header.findViewById(R.id.header_activity_news_contents_cup);
        bottomShadow = header.findViewById(R.id.header_activity_news_shadow);
        adCup = header.findViewById(R.id.adCup);

        topShadow = findViewById(R.id.activity_news_shadow);

        list = findViewById(R.id.activity_news_list);
        // The header is added before any adapter exists; loadNews later replaces the adapter on
        // each response, and the header stays at position 0.
        list.addHeaderView(header);
        list.setOnScrollListener(this);

        Button moveToLinkBtn = findViewById(R.id.header_activity_news_link_btn);
        // The URL is read from newsItem at click time, so after onNewIntent the button opens the
        // newer article's link.
        moveToLinkBtn.setOnClickListener((View v) ->
        {
            String linkUrl = newsItem.getLinkUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkUrl));
            startActivity(intent);
        });

        // Both calls return before their network work finishes; the ad, the body and the list each
        // appear whenever their own response arrives, in no fixed order.
        loadNativeAds();
        startNews();
    }

    /**
     * Must run after onCreate has looked up the header views, because it writes to title,
     * newspaperid and dateTxt immediately.
     */
    private void startNews()
    {
        newsItem = getIntent().getParcelableExtra("newsItem");

        title.setText(newsItem.getTitle());
        newspaperid.setText(newsItem.getNewspaperid());
        dateTxt.setText(newsItem.getDate());

        loadNewsContents(newsItem.getId());

        // The list is always requested with oldestId "-1", and each response replaces the adapter
        // instead of appending to it.
        loadNews("-1");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent has to come first because startNews reads the extra through getIntent().
        setIntent(intent);
        startNews();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Glide's memory cache is cleared fully on low memory and on destroy, and trimmed to the
        // level the system passes in onTrimMemory.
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

    private void loadNativeAds()
    {
        // Requests a single native ad, the 1 passed to loadAds. When it arrives it is inflated
        // from ad_unified, filled in by fc and placed in adCup after the old content is removed,
        // so the slot holds at most one ad. If loading fails, adCup is left as it was.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.API_KEY_ADMOB_NATIVE_NEWS_DETAIL)).forUnifiedNativeAd((UnifiedNativeAd unifiedNativeAd) ->
        {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
            fc.populateUnifiedNativeAdView(unifiedNativeAd, adView, 20, 0);
            adCup.removeAllViews();
            adCup.addView(adView);
        }).withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {

            }
        }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    private void loadNewsContents(String id)
    {
        // The body is fetched by article id; if the request fails, contentsCup keeps whatever it
        // already showed.
        String url = fc.getUrl().loadNewsContent(id);
        StringRequest request = new StringRequest(url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                showNewsContents(response);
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

    private void loadNews(String oldestId)
    {
        String url = fc.getUrl().loadNews(oldestId);
        StringRequest request = new StringRequest(url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // contains and remove use NEWS equality, so the current article is dropped only if
                // the parsed copy compares equal to the one taken from the intent.
                ArrayList<Object> newsList = fc.getParse().news(response);

                if(newsList.contains(newsItem))
                {
                    newsList.remove(newsItem);
                }

                adapter = new LIST_NEWS(News.this, newsList, fc);
                list.setAdapter(adapter);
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

    private void showNewsContents(String response)
    {
        // Cleared first so that a reload after onNewIntent replaces the previous body instead of
        // adding to it.
        contentsCup.removeAllViews();

        // Parsed content blocks, one per entry; this local list is not the ListView field.
        ArrayList<NEWS_CONTENT> list = fc.getParse().newsContent(response);

        int p010 = fc.getDp(10);
        int p020 = fc.getDp(20);

        // Each block becomes one view, added in list order; a block whose type is not img, cap,
        // title or txt adds nothing.
        for(int i=0; i<list.size(); i++)
        {
            NEWS_CONTENT item = list.get(i);

            String type = item.getType();
            String contents = item.getContents();

            if(type.equals("img"))
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;

                // The spinner and the image share one FrameLayout; because the spinner is added
                // first, the image is drawn over it once loaded.
                FrameLayout imgCup = new FrameLayout(this);
                imgCup.setLayoutParams(params);

                ProgressBar progress = new ProgressBar(this);
                progress.setScaleX(0.5f);
                progress.setScaleY(0.5f);
                // MULTIPLY mode tints the spinner's indeterminate drawable with the Primary
                // colour.
                progress.getIndeterminateDrawable().setColorFilter(getColor(R.color.Primary), PorterDuff.Mode.MULTIPLY);
                imgCup.addView(progress);

                ImageView img = new ImageView(this);
                img.setLayoutParams(params);
                img.setPadding(p010, p010, p010, p010);
                img.setScaleType(ImageView.ScaleType.FIT_START);
                imgCup.addView(img);

                contentsCup.addView(imgCup);

                // For img blocks, contents is the image source handed to Glide, which loads it in
                // the background and cross-fades it in.
                Glide.with(this).load(contents).apply(new RequestOptions().fitCenter()).transition(DrawableTransitionOptions.withCrossFade()).into(img);
            }
            else if(type.equals("cap"))
            {
                TextView cap = new TextView(this);
                cap.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                cap.setTypeface(cap.getTypeface(), Typeface.ITALIC);
                // Captions and body text get the larger bottom gap, p020, to separate them from
                // the next block; titles get only p010 so they stay close to the text below.
                cap.setPadding(p010, 0, p010, p020);
                cap.setTextColor(Color.GRAY);
                cap.setText(contents);

                contentsCup.addView(cap);
            }
            else if(type.equals("title"))
            {
                TextView titleTxt = new TextView(this);
                titleTxt.setTypeface(titleTxt.getTypeface(), Typeface.BOLD);
                titleTxt.setPadding(p010, 0, p010, p010);
                titleTxt.setTextColor(Color.BLACK);
                titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                titleTxt.setText(contents);

                contentsCup.addView(titleTxt);
            }
            else if(type.equals("txt"))
            {
                TextView txt = new TextView(this);
                txt.setPadding(p010, 0, p010, p020);
                txt.setTextColor(Color.BLACK);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Adds 3dp of extra space between lines; the multiplier of 1 keeps the normal line
                // height.
                txt.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), 1);
                txt.setText(contents);

                contentsCup.addView(txt);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Decides which of the two shadows to show from how far the header has scrolled.
        int firstVisiblePosition = list.getFirstVisiblePosition();
        View itemView = list.getChildAt(0);
        // top is how far the first visible child has moved above the list's padded top; the next
        // line makes it positive. With no child yet, it is 0.
        int top = (itemView == null) ? 0 : itemView.getTop() - list.getPaddingTop();
        top = top * -1;

        // Threshold: header height minus fc.getDp(30). For example, with a header of 800 and
        // getDp(30) returning 90, offset is 710. At item 0 scrolled by 500, 500 < 710, so the
        // header's bottom shadow shows; scrolled by 750, or once the first visible item is past
        // the header, the top shadow shows.
        int offset = header.getHeight() - fc.getDp(30);

        // && binds tighter than ||, so a negative offset on its own, as when the header has not
        // been measured and its height is still 0, selects the header's shadow.
        if(firstVisibleItem == 0 && top < offset || offset < 0)
        {
            topShadow.setVisibility(View.GONE);
            bottomShadow.setVisibility(View.VISIBLE);
        }
        else
        {
            topShadow.setVisibility(View.VISIBLE);
            bottomShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i){}
}
