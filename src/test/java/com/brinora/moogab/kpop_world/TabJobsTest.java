/*
 * Runs the News, Community, Video, Artist and Favorite tabs of Main end to end under Robolectric
 * against the backend reached through FcUrl. Some tests first post data there with http, then open
 * Main, switch pages with tab, and wait on adapters until lists hold the expected counts. They
 * click rows and buttons and check the started intents through next and the play and favourite
 * lists stored through FcPref. Scrolling to the end with toEnd is used to load the next page. row,
 * count and badge read list contents, and TestSupport.offline covers a failed load.
 */
package com.brinora.moogab.kpop_world;

import static com.brinora.moogab.kpop_world.TestSupport.texts;
import static com.brinora.moogab.kpop_world.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinora.moogab.kpop_world.Activity.Artist;
import com.brinora.moogab.kpop_world.Activity.BoardViewer;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Activity.News;
import com.brinora.moogab.kpop_world.Activity.Play;
import com.brinora.moogab.kpop_world.Activity.Video;
import com.brinora.moogab.kpop_world.Adapter.LIST_ARTIST;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_BOARD;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_NEWS;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_VIDEO;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcPref;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.NEWS;
import com.brinora.moogab.kpop_world.Item.NOTICE;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.brinora.moogab.kpop_world.Tab.ARTIST;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Jobs 4-8: the News, Community, Video, Artist and Favorite tabs inside Main. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {
    static { TestSupport.server(); }

    @After
    public void settle() { TestSupport.settle(); }
    private static final String[] TABS = {"NEWS", "COMMUNITY", "VIDEO", "ARTIST", "FAVORITE"};

    /**
     * Switches without a smooth scroll, then finds the page by its fragment class name; if no
     * matching fragment is attached, the test fails with that tab's name.
     */
    private static View tab(Main main, int pos) {
        ((ViewPager) main.findViewById(R.id.vhl_viewpager)).setCurrentItem(pos, false);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals(TABS[pos])) return f.getView();
        throw new AssertionError(TABS[pos]);
    }

    private static void toEnd(RecyclerView rv) {
        // The tests rely on reaching the last item to make the list fetch its next page; an empty
        // adapter would give position -1.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    }

    private static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        // A holder exists only after the scrolled row is laid out and bound, so the lookup is
        // retried through waitFor before use.
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static Intent next(Activity a, Class<?> c) {
        // Each call takes the next queued started intent, so calls must follow the order in which
        // clicks started activities.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static int count(List<Object> l, Class<?> c) {
        // Counts only items of the given class, so ads, notices and other mixed-in entries are
        // left out.
        return (int) l.stream().filter(c::isInstance).count();
    }

    private static int badge(ListView list, int cell) {
        // Looks inside the first visible row only, so the cell being checked must be in row 0.
        View count = list.getChildAt(0).findViewById(cell).findViewById(R.id.item_artist_item_like_cnt);
        // getCreatedFromResId gives the drawable resource the background came from, which lets
        // colour states be compared as resource ids.
        return shadowOf(((View) count.getParent()).getBackground()).getCreatedFromResId();
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
        // The \A delimiter makes next return the whole body at once; an HTTP error status makes
        // getInputStream throw instead.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) { return s.next(); }
    }

    @Test // job 4
    public void newsListPagesAndOpensArticle() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        RecyclerView rv = tab(main, 0).findViewById(R.id.tab_news_recycler);
        // The first page holds 20 articles, not counting ads.
        waitFor(() -> rv.getAdapter() != null && ((RECYCLER_NEWS) rv.getAdapter()).getDataSetCountWithOutAd() == 20);
        RECYCLER_NEWS adapter = (RECYCLER_NEWS) rv.getAdapter();
        assertTrue(texts(rv).contains("PULSE returns with 'Heartbeat'"));
        row(rv, 0).findViewById(R.id.item_news_cup).performClick();
        Intent article = next(main, News.class);
        // Reaching the end loads 5 more, 20 + 5 = 25, and the last entry then has id "25"; its
        // index uses the count with ads included.
        toEnd(rv);
        waitFor(() -> adapter.getDataSetCountWithOutAd() == 25);
        assertEquals("25", ((NEWS) adapter.getDataList().get(adapter.getDataSetCount() - 1)).getId());
        // The tab's view made again shows the same list.
        RecyclerView again = TestSupport.remake(main, "NEWS").findViewById(R.id.tab_news_recycler);
        assertEquals(adapter, again.getAdapter());
        waitFor(() -> again.getChildCount() > 0);

        News news = Robolectric.buildActivity(News.class, article).setup().get();
        LinearLayout blocks = news.findViewById(R.id.header_activity_news_contents_cup);
        ListView others = news.findViewById(R.id.activity_news_list);
        // Both parts load separately: four content blocks, and the list of other articles once it
        // is wrapped with its header.
        waitFor(() -> blocks.getChildCount() == 4 && others.getAdapter() instanceof HeaderViewListAdapter);
        String shown = texts(blocks);
        assertTrue(shown.contains("A bright summer single") && shown.contains("PULSE at the showcase") && shown.contains("first single"));
        assertEquals(19, ((HeaderViewListAdapter) others.getAdapter()).getWrappedAdapter().getCount());
        news.findViewById(R.id.header_activity_news_link_btn).performClick();
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link button opens the article's page on the server address as an ACTION_VIEW intent.
        assertEquals(FcUrl.IP_ADR + "/news/1", link.getDataString());
    }

    @Test // job 5
    public void communityListsPostsPagesAndOpensThem() throws Exception {
        // The nanoTime prefix makes this run's post contents unique, so titles matched below
        // cannot come from earlier runs.
        String prefix = "post" + System.nanoTime() + "-", userId = null;
        for (int n = 1; n <= 21; n++) {
            // A new user is made at n = 1, 11 and 21, so posts 1 to 10 come from the first user,
            // 11 to 20 from the second, and 21 from the third.
            if (n % 10 == 1) userId = JsonParser.parseString(http(FcUrl.user.AUTH, "providerId=test&uid=" + prefix + n + "&displayName=Writer"))
                    .getAsJsonObject().getAsJsonObject("message").get("id").getAsString();
            http(FcUrl.board.CREATE, "userId=" + userId + "&artistId=8&contents=" + prefix + n);
        }
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        RecyclerView rv = tab(main, 1).findViewById(R.id.recyclerView);
        // More than 1 because position 0 holds the notice, as the next asserts show.
        waitFor(() -> rv.getAdapter() != null && ((RECYCLER_BOARD) rv.getAdapter()).getDataSetCount() > 1);
        RECYCLER_BOARD adapter = (RECYCLER_BOARD) rv.getAdapter();
        assertTrue(adapter.getItem(0) instanceof NOTICE);
        // Newest first: post 21 comes right after the notice, and the first page holds 20 boards.
        assertEquals(prefix + 21, ((BOARD) adapter.getItem(1)).getTitle());
        assertEquals(20, count(adapter.getDataSet(), BOARD.class));
        toEnd(rv);
        // Post 1, the oldest, only arrives once the end is reached and the next page is added.
        waitFor(() -> adapter.getDataSet().stream().anyMatch(b -> b instanceof BOARD && ((BOARD) b).getTitle().equals(prefix + 1)));

        View post = row(rv, 1);
        assertTrue(texts(post).contains("PULSE"));
        // The posts were written with artistId 8, so the name shown is PULSE and a click opens
        // Artist with id "8".
        post.findViewById(R.id.artistName).performClick();
        assertEquals("8", next(main, Artist.class).getStringExtra("artistId"));
        post.performClick();
        BOARD opened = next(main, BoardViewer.class).getParcelableExtra("board_item");
        assertEquals(prefix + 21, opened.getTitle());
        // Clicking the notice row moves Main to position 3, the ARTIST tab in TABS.
        row(rv, 0).performClick();
        assertEquals(3, main.getCurrentPosition());
    }

    @Test // job 6
    public void videoCategoriesPlayAndMoreList() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ViewGroup cup = tab(main, 2).findViewById(R.id.contents_cup);
        waitFor(() -> texts(cup).contains("TOP 30"));
        // In this layout child 1 of the page's container is the TOP 30 section; inside it, child 0
        // opens the full list and child 1 is the horizontal strip.
        ViewGroup top30 = (ViewGroup) cup.getChildAt(1);
        RecyclerView strip = (RecyclerView) top30.getChildAt(1);
        waitFor(() -> strip.getChildCount() > 0);
        // Opening Play from the strip stores the play list, whose first entry is the clicked
        // video.
        strip.getChildAt(0).performClick();
        next(main, Play.class);
        Fc fc = new Fc(main);
        assertEquals("0wvr4h5K13V", ((VIDEO) fc.getPref().loadVideoList(FcPref.TYPE_PLAY_LIST).get(0)).getId());
        top30.getChildAt(0).performClick();
        Intent more = next(main, Video.class);
        assertEquals("p1", more.getStringExtra("playListId"));

        Video video = Robolectric.buildActivity(Video.class, more).setup().get();
        RecyclerView rv = video.findViewById(R.id.recyclerView);
        // The full list shows 20 videos first and 30 after the end is reached.
        waitFor(() -> rv.getAdapter() != null && count(((RECYCLER_VIDEO) rv.getAdapter()).getDataSet(), VIDEO.class) == 20);
        RECYCLER_VIDEO adapter = (RECYCLER_VIDEO) rv.getAdapter();
        toEnd(rv);
        waitFor(() -> count(adapter.getDataSet(), VIDEO.class) == 30);
        View play = video.findViewById(R.id.bottom_play);
        // Selecting one row enables play, and clear disables it again.
        row(rv, 0).performClick();
        assertTrue(play.isEnabled());
        video.findViewById(R.id.bottom_clear).performClick();
        assertFalse(play.isEnabled());
        video.findViewById(R.id.bottom_all).performClick();
        // With all 30 selected, the first press of bottom_func stores 30 favourites and the second
        // press removes them all.
        video.findViewById(R.id.bottom_func).performClick();
        assertEquals(30, fc.getPref().loadVideoList(FcPref.TYPE_FAVORITE_LIST).size());
        video.findViewById(R.id.bottom_func).performClick();
        assertEquals(0, fc.getPref().loadVideoList(FcPref.TYPE_FAVORITE_LIST).size());
        // Playing stores all 30 selected videos as the play list.
        play.performClick();
        next(video, Play.class);
        assertEquals(30, fc.getPref().loadVideoList(FcPref.TYPE_PLAY_LIST).size());

        // With the network unreachable, loading must still end and hide the loading bar.
        TestSupport.offline(() -> {
            Video none = Robolectric.buildActivity(Video.class, more).setup().get();
            waitFor(() -> none.findViewById(R.id.loadingBar).getVisibility() == View.GONE);
        });
    }

    @Test // job 7
    public void artistGridLikesAndLikedOnly() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Fc fc = new Fc(main);
        // Liked from this device before the tab loads, so artist 3 shows as liked.
        http(fc.getUrl().likeArtist("post", "3", fc.getPref().getDeviceId()), "");
        View page = tab(main, 3);
        ListView list = page.findViewById(R.id.tab_artist_listview);
        waitFor(() -> list.getAdapter() != null && texts(list).contains("NOVA"));
        LIST_ARTIST adapter = (LIST_ARTIST) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // 8 artists across three cells per row (cup_1 to cup_3) make 3 rows.
        assertEquals(8, adapter.getDataSize());
        assertEquals(3, adapter.getCount());
        // Artist 3 sits in the third cell of the first row, and its badge turns blue once its like
        // loads, while artist 1's stays grey.
        waitFor(() -> badge(list, R.id.item_artist_cup_3) == R.drawable.background_blue_rounding);
        assertEquals(R.drawable.background_grey_rounding, badge(list, R.id.item_artist_cup_1));
        assertEquals(0, list.getFooterViewsCount());
        // A like from another device id, followed by a refresh, should show a count of 2 under
        // ECHO9.
        http(fc.getUrl().likeArtist("post", "3", "x"), "");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ARTIST) ((ARTIST) f).loadList(ARTIST.LOAD_TYPE_REFRESH);
        waitFor(() -> texts(list).contains("ECHO9\n2\n"));
        View heart = page.findViewById(R.id.tab_artist_action_like);
        // The heart's tag starts as "1"; a click sets it to "0" and narrows the list to the one
        // artist liked from this device.
        assertEquals("1", heart.getTag());
        heart.performClick();
        waitFor(() -> adapter.getDataSize() == 1);
        assertEquals("0", heart.getTag());
        assertEquals("ECHO9\n2\n", texts(list));
        // In that narrowed list artist 3 sits in the first cell, and clicking it opens Artist with
        // id "3".
        list.getChildAt(0).findViewById(R.id.item_artist_cup_1).performClick();
        assertEquals("3", next(main, Artist.class).getStringExtra("artistId"));
        http(fc.getUrl().likeArtist("post", "3", fc.getPref().getDeviceId()), "");
        // After another like request from this device, the heart shows all 8 artists again and
        // then none on the next press.
        heart.performClick();
        waitFor(() -> adapter.getDataSize() == 8);
        heart.performClick();
        waitFor(() -> adapter.getDataSize() == 0);
    }

    @Test // job 8
    public void favoritesSelectPlayAndRemove() {
        ArrayList<Object> saved = new ArrayList<>();
        for (int i = 0; i < 3; i++) saved.add(new VIDEO("v" + i, "" + i, "Fav " + i, "NOVA", "c", "3:00", ""));
        // Saved before Main is created, so the Favorite tab shows these three at its first load.
        new Fc(RuntimeEnvironment.getApplication()).getPref().saveVideoList(saved, FcPref.TYPE_FAVORITE_LIST);
        ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
        Main main = mc.get();
        Fc fc = main.getFc();
        View page = tab(main, 4);
        RecyclerView rv = page.findViewById(R.id.recyclerView);
        waitFor(() -> texts(rv).contains("Fav 2"));
        assertEquals(View.GONE, page.findViewById(R.id.guide).getVisibility());
        // The bottom bar belongs to Main, and its buttons act on the current tab's selection.
        View bar = main.getBottomView(), play = bar.findViewById(R.id.bottom_play);
        row(rv, 0).performClick();
        assertTrue(play.isEnabled());
        play.performClick();
        next(main, Play.class);
        assertEquals("v0", ((VIDEO) fc.getPref().loadVideoList(FcPref.TYPE_PLAY_LIST).get(0)).getId());
        bar.findViewById(R.id.bottom_all).performClick();
        bar.findViewById(R.id.bottom_clear).performClick();
        assertFalse(play.isEnabled());
        // Only Fav 1 is selected, so bottom_func removes just it and leaves 2 stored.
        row(rv, 1).performClick();
        bar.findViewById(R.id.bottom_func).performClick();
        waitFor(() -> !texts(rv).contains("Fav 1"));
        assertEquals(2, fc.getPref().loadVideoList(FcPref.TYPE_FAVORITE_LIST).size());
        bar.findViewById(R.id.bottom_all).performClick();
        bar.findViewById(R.id.bottom_func).performClick();
        assertEquals(0, fc.getPref().loadVideoList(FcPref.TYPE_FAVORITE_LIST).size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.guide).getVisibility());
        // A favourite added while Main is paused must show after resume, so the tab reloads its
        // list on resume.
        mc.pause();
        fc.getPref().addFavorite(new ArrayList<>(Arrays.asList(new VIDEO("v9", "9", "Fav 9", "NOVA", "c", "3:00", ""))));
        mc.resume();
        waitFor(() -> texts(rv).contains("Fav 9"));
    }
}
