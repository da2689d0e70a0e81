/*
 * Checks rules that the list tabs depend on, using fixed inputs instead of screens. The paging
 * listener is driven with a layout manager whose item count and last visible position the test
 * sets by hand, and its callbacks are counted. The video adapter is checked for which row keeps
 * its highlight after a removal. DataStringFormat.calculateTime is given server-format dates
 * computed from the current time. FcParse is given good, partial and malformed response strings,
 * and the defaults it fills in are checked.
 */
package com.brinora.moogab.kpop_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.moogab.kpop_world.Adapter.RECYCLER_VIDEO;
import com.brinora.moogab.kpop_world.Adapter.RecyclerViewScrollListener;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcParse;
import com.brinora.moogab.kpop_world.Item.ARTIST;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.NEWS;
import com.brinora.moogab.kpop_world.Item.NEWS_CONTENT;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Rules the list tabs rest on: the paging listener, relative times and FcParse. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    static { TestSupport.server(); }
    /**
     * This is the application context used to build views, adapters and the parser.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test // RecyclerViewScrollListener: onLoadMore once per page, again after onDataCleared
    public void pagingListenerFiresOncePerPage() {
        // One-element arrays let the anonymous classes below change these values: item count, last
        // visible position, load count, and up/down scroll counts.
        int[] items = {20}, last = {10}, loads = {0}, moves = {0, 0};
        RecyclerView rv = new RecyclerView(context);
        // The layout manager is overridden so the test sets the item count and last visible
        // position directly, without laying out any rows.
        rv.setLayoutManager(new LinearLayoutManager(context) {
            @Override public int getItemCount() { return items[0]; }
            @Override public int findLastVisibleItemPosition() { return last[0]; }
        });
        RecyclerViewScrollListener l = new RecyclerViewScrollListener() {
            @Override public void onScrollUp() { moves[0]++; }
            @Override public void onScrollDown() { moves[1]++; }
            @Override public void onLoadMore() { loads[0]++; }
        };
        // With position 10 of 20 visible, no load is triggered yet.
        l.onScrolled(rv, 0, 5);
        assertEquals(0, loads[0]);
        last[0] = 15;
        // Moving to position 15 triggers one load, and the next scroll does not trigger another. A
        // positive dy counts as down (twice) and a negative dy as up (once).
        l.onScrolled(rv, 0, 5);
        l.onScrolled(rv, 0, -5);
        assertEquals(1, loads[0]);
        assertEquals(1, moves[0]);
        assertEquals(2, moves[1]);
        // Once the list grows to 40 items, position 15 is no longer near the end, so nothing
        // loads.
        items[0] = 40;
        l.onScrolled(rv, 0, 5);
        assertEquals(1, loads[0]);
        last[0] = 39;
        // Two scrolls at the last item of 40 produce only one new load, for a total of 2.
        l.onScrolled(rv, 0, 0);
        l.onScrolled(rv, 0, 0);
        assertEquals(2, loads[0]);
        // After the list shrinks to 10 items with the last one visible, no load happens until
        // onDataCleared resets the listener.
        items[0] = 10;
        last[0] = 9;
        l.onScrolled(rv, 0, 0);
        assertEquals(2, loads[0]);
        l.onDataCleared();
        l.onScrolled(rv, 0, 0);
        assertEquals(3, loads[0]);
    }

    @Test // RECYCLER_VIDEO: removing the last row leaves the highlight on the playing row
    public void videoRowRemovalKeepsHighlight() {
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built in TYPE_DEL_TMP mode, and its row button is used below to remove a
        // row.
        RECYCLER_VIDEO adapter = new RECYCLER_VIDEO(Glide.with(context), rv, context, RECYCLER_VIDEO.TYPE_DEL_TMP);
        ArrayList<Object> list = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c"}) list.add(new VIDEO(id, "1", "t" + id, "c", "c", "1:00", null));
        adapter.setDataSet(list);
        // Row 0 is marked as the playing row.
        adapter.setPlayIndex(0);
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(2));
        adapter.bindViewHolder(row, 2);
        // The button on row 2 removes it; the same holder is then rebound to row 0, whose title
        // must still use the Primary color.
        row.itemView.findViewById(R.id.item_basic_fn_btn).performClick();
        adapter.bindViewHolder(row, 0);
        assertEquals(context.getColor(R.color.Primary), ((TextView) row.itemView.findViewById(R.id.item_basic_title)).getCurrentTextColor());
    }

    @Test // DataStringFormat.calculateTime on news and post dates
    public void relativeTimes() {
        // This is the date format the tests use to feed calculateTime.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis(), min = 60_000;
        assertEquals("now", DataStringFormat.calculateTime(context, server.format(new Date(now))));
        // The extra second keeps the difference at 5 whole minutes even though some time passes
        // before calculateTime runs.
        assertEquals("5 min ago", DataStringFormat.calculateTime(context, server.format(new Date(now - 5 * min - 1000))));
        // 61 minutes gives "1 hour ago".
        assertEquals("1 hour ago", DataStringFormat.calculateTime(context, server.format(new Date(now - 61 * min))));
        assertEquals("23 hours ago", DataStringFormat.calculateTime(context, server.format(new Date(now - 23 * 60 * min - 1000))));
        assertEquals("6 days ago", DataStringFormat.calculateTime(context, server.format(new Date(now - 6 * 1440 * min - 1000))));
        // An 8-day-old date is shown as a plain yyyy.MM.dd date, not as a relative time.
        Date old = new Date(now - 8 * 1440 * min);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(old), DataStringFormat.calculateTime(context, server.format(old)));
        // An empty string stays empty, and text that cannot be parsed, like "yesterday", comes
        // back unchanged.
        assertEquals("", DataStringFormat.calculateTime(context, ""));
        assertEquals("yesterday", DataStringFormat.calculateTime(context, "yesterday"));
    }

    @Test // FcParse on good, partial and broken replies
    public void parseGoodPartialAndBrokenReplies() {
        FcParse parse = new Fc(context).getParse();
        // Four entries (one full, two with only an id, and a bare number) give two items; a
        // missing title is filled with "0".
        List<Object> news = parse.news("[{\"id\":\"7\",\"title\":\"T\",\"newspaperId\":\"K\",\"date\":\"d\",\"linkUrl\":\"u\"},{\"id\":\"8\"},3,{\"id\":\"9\"}]");
        assertEquals(2, news.size());
        assertEquals("K", ((NEWS) news.get(0)).getNewspaperid());
        assertEquals("0", ((NEWS) news.get(1)).getTitle());
        // An HTML error page gives an empty list instead of throwing.
        assertTrue(parse.news("<html>error</html>").isEmpty());
        List<NEWS_CONTENT> blocks = parse.newsContent("[{\"type\":\"txt\",\"content\":\"Hi\"},{\"type\":\"img\"}]");
        assertEquals("Hi", blocks.get(0).getContents());
        assertEquals("0", blocks.get(1).getContents());
        List<ARTIST> artists = parse.artistList("[{\"id\":\"3\",\"displayName\":\"ECHO9\",\"likeCount\":\"2\"}]");
        assertEquals("ECHO9", artists.get(0).getDisplayName());
        // When "isGroup" is missing it comes back as "1", and a JSON object where an array is
        // expected gives an empty list.
        assertEquals("1", artists.get(0).getIsGroup());
        assertTrue(parse.artistList("{}").isEmpty());
        // An entry with no id gives 0 in the like list.
        assertEquals("[3, 0]", parse.likeList("[{\"id\":\"3\"},{}]").toString());
        List<Object> videos = parse.videoList("[{\"id\":\"v\",\"idx\":\"4\"}]");
        assertEquals("4", ((VIDEO) videos.get(0)).getIdx());
        assertEquals("0", ((VIDEO) videos.get(0)).getTitle());
        // Posts are read from the "message" array of the envelope; a missing artist name becomes
        // an empty string.
        List<Object> posts = parse.board("{\"error\":\"false\",\"message\":[{\"id\":\"5\",\"title\":\"Hello\"}]}");
        assertEquals("Hello", ((BOARD) posts.get(0)).getTitle());
        assertEquals("", ((BOARD) posts.get(0)).getArtistName());
        // An envelope with error "true", or an empty array, gives no posts.
        assertTrue(parse.board("{\"error\":\"true\",\"message\":\"No posts\"}").isEmpty());
        assertTrue(parse.board("[]").isEmpty());
        // Malformed input gives null for these single results.
        assertNull(parse.isLike("[]"));
        assertNull(parse.viewCount("oops"));
        assertNull(parse.user("oops"));
        // A partial user keeps the fields it has and leaves the rest null.
        USER partial = parse.user("{\"id\":\"4\",\"statusMessage\":\"Hi\"}");
        assertEquals("Hi|null|null", partial.getStatusMessage() + "|" + partial.getDisplayName() + "|" + partial.getPhotoUrl());
        // A version that cannot be parsed comes back as "-1".
        assertEquals("-1", parse.lastestVersion("oops"));
    }
}
