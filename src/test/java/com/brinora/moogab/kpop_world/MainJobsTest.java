/*
 * Starts Main under Robolectric against the test server and checks what it does on its own: the
 * version check dialog, tab switching with refresh and scroll-to-top, the search panel, the review
 * and exit dialogs, and opening posts from shared links. The helpers at the bottom do the shared
 * work: post sends form-encoded requests straight to the server, page gets a tab fragment's view
 * through TestSupport, find searches a view tree for a text, and pull, click, focus, enter and
 * back stand in for real input. Several steps idle the main looper or call waitFor, because the
 * activity answers through posted work and network callbacks.
 */
package com.brinora.moogab.kpop_world;

import static com.brinora.moogab.kpop_world.TestSupport.texts;
import static com.brinora.moogab.kpop_world.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.brinora.moogab.kpop_world.Activity.BoardViewer;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Activity.Search;
import com.brinora.moogab.kpop_world.Dialog.CustomDialog;
import com.brinora.moogab.kpop_world.Dialog.FinishDialog;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcPref;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 2, 3, 9, 17 and 18: what Main does on its own. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    static { TestSupport.server(); }

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    public void settle() { TestSupport.settle(); }

    // Job 2: the installed version equal to the server's shows nothing; an older one (of three parts) shows the update dialog, Update opens the store.
    @Test
    public void updateCheck() {
        // A listener on the request queue sets a flag when the version request finishes. This way
        // the "no dialog" check runs only after the server has actually answered.
        RequestQueue queue = new Fc(RuntimeEnvironment.getApplication()).getRequestQueue();
        AtomicBoolean answered = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> l = r -> { if (r.getUrl().endsWith("/lastestVersion.php")) answered.set(true); };
        queue.addRequestFinishedListener(l);
        Main same = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(answered::get);
        // The listener is removed so it cannot affect the later part of the test.
        queue.removeRequestFinishedListener(l);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        same.finish();

        // The installed versionName is set to 0.9.1 through the shadow package manager, so the
        // next Main sees itself as older than the server's version.
        shadowOf(same.getPackageManager()).getInternalMutablePackageInfo(same.getPackageName()).versionName = "0.9.1";
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is available.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the dismissal posted by the button runs before isShowing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent's data is built from the app's package name.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    // Job 3: five titles, a title tap switches, pull-to-refresh reloads the shown tab, the FAB scrolls it to the top.
    @Test
    public void tabsRefreshAndGoToTop() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vhl_viewpager);
        View tabs = main.findViewById(R.id.tabs);
        // texts joins every text in the tree with a newline after each one, which gives this
        // string.
        assertEquals("News\nCommunity\nVideo\nArtist\nFavorite\n", texts(tabs));

        find(tabs, "Favorite").performClick();
        // The main looper is idled for a second so the page change completes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, pager.getCurrentItem());
        View favorite = page(main, "FAVORITE");
        waitFor(() -> texts(favorite).contains("No favorites yet"));
        ArrayList<Object> list = new ArrayList<>();
        list.add(new VIDEO("DVWqyfkrFAZ", "1", "NOVA 'Starlight' Official Music Video", "NOVA", "c", "3:41", null));
        // The favorite is saved directly through preferences; only the pull below makes the tab
        // load it.
        new Fc(main).getPref().addFavorite(list);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        pull(refresh);
        waitFor(() -> texts(favorite).contains("NOVA 'Starlight' Official Music Video"));
        assertFalse(texts(favorite).contains("No favorites yet") || refresh.isRefreshing());

        find(tabs, "News").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView news = page(main, "NEWS").findViewById(R.id.tab_news_recycler);
        LinearLayoutManager lm = (LinearLayoutManager) news.getLayoutManager();
        // The test waits for more than ten news rows so a 3000-pixel scroll can move past position
        // 3.
        waitFor(() -> lm.getItemCount() > 10);
        assertFalse(main.findViewById(R.id.goToTop).isShown());
        news.scrollBy(0, 3000);
        assertTrue(lm.findFirstVisibleItemPosition() > 3);
        main.findViewById(R.id.goToTop).performClick();
        // The looper is idled for three seconds so the smooth scroll back to the top finishes.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, lm.findFirstCompletelyVisibleItemPosition());

        pager.setCurrentItem(3, false);
        ListView grid = page(main, "ARTIST").findViewById(R.id.tab_artist_listview);
        // The grid must be able to scroll down before the test scrolls it.
        waitFor(() -> grid.canScrollList(1));
        grid.scrollListBy(100);
        assertTrue(grid.canScrollList(-1));
        long t = SystemClock.uptimeMillis();
        // This repeats the pull drag at x = 100 while the grid is scrolled down. The drag moves
        // the grid back to the top instead of starting a refresh, and the pull after it then
        // refreshes.
        for (int[] m : new int[][]{{0, 10}, {2, 40}, {2, 400}, {1, 400}}) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        assertFalse(refresh.isRefreshing() || grid.canScrollList(-1));
        pull(refresh);

        // After a rotation the restored tabs still answer the FAB and a pull.
        Main turned = Robolectric.buildActivity(Main.class).setup().recreate().get();
        // recreate() rebuilds the activity the way a rotation does; idling lets the restored
        // fragments attach.
        ShadowLooper.idleMainLooper();
        turned.findViewById(R.id.goToTop).performClick();
        pull(turned.findViewById(R.id.refresh_layout));

        // With no network the Community, Video and Artist tabs drop their loading marks; back online the Artist tab loads when shown again.
        ActivityController<Main> oc = Robolectric.buildActivity(Main.class);
        // Tabs 1 to 3 are shown while offline; the Artist tab uses a different loading bar id from
        // the Community and Video tabs.
        TestSupport.offline(() -> {
            ViewPager op = oc.setup().get().findViewById(R.id.vhl_viewpager);
            for (int i = 1; i < 4; i++) {
                op.setCurrentItem(i, false);
                // The array maps each index to its tab name, and index 0 is unused.
                View bar = page(oc.get(), new String[]{"", "COMMUNITY", "VIDEO", "ARTIST"}[i]).findViewById(i < 3 ? R.id.loadingBar : R.id.tab_artist_loading_bar);
                waitFor(() -> bar.getVisibility() == View.GONE);
            }
        });
        ((ViewPager) oc.get().findViewById(R.id.vhl_viewpager)).setCurrentItem(0, false);
        ((ViewPager) oc.get().findViewById(R.id.vhl_viewpager)).setCurrentItem(3, false);
        // Leaving the Artist tab and coming back is what makes it load once the network is back.
        waitFor(() -> texts(page(oc.get(), "ARTIST")).contains("NOVA"));
        // The activity is taken through its full lifecycle so it does not linger after the test.
        oc.pause().stop().destroy();

        // Show the News, Community, Video and Artist tabs and close Main before their lists answer.
        TestSupport.leaveHeld(Robolectric.buildActivity(Main.class), m -> {
            // The pages are switched one after another, so every tab starts its request while Main
            // is held.
            for (int i = 0; i < 4; i++) ((ViewPager) m.findViewById(R.id.vhl_viewpager)).setCurrentItem(i, false);
        });
    }

    // Job 9: open, clear a field, fewer than 2 characters (after trim) toasts, 2 opens Search with query+category and closes the panel.
    @Test
    public void searchPanel() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View blind = main.findViewById(R.id.main_blind);
        click(main, R.id.main_search_open);
        // While the panel is open, the blind is clickable and catches taps behind it.
        assertTrue(blind.isClickable());
        click(main, R.id.main_search_close);
        assertFalse(blind.isClickable());
        click(main, R.id.main_search_open);

        View music = main.findViewById(R.id.main_search_music);
        View del = music.findViewById(R.id.item_search_field_del);
        EditText edit = music.findViewById(R.id.item_search_field_edit);
        focus(main, edit);
        edit.setText("NOVA");
        // The clear button shows only while the field has text, and clearing hides it again.
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, del.getVisibility());

        // " a " trims to one character, so a toast is shown and no activity starts.
        edit.setText(" a ");
        enter(edit);
        assertEquals("Please type at least 2 characters.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        EditText dance = main.findViewById(R.id.main_search_dance).findViewById(R.id.item_search_field_edit);
        focus(main, dance);
        // " ab " trims to "ab", which is enough to start Search.
        dance.setText(" ab ");
        enter(dance);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("ab", search.getStringExtra("query"));
        assertEquals("dance", search.getStringExtra("category"));
        assertFalse(blind.isClickable());
        // Both fields are empty after the search, so their joined text is "".
        assertEquals("", dance.getText().toString() + edit.getText());
    }

    // Job 17: 50 plays bring the review dialog on resume; back asks to exit, No stays, Yes finishes.
    @Test
    public void reviewAndExitDialogs() {
        FcPref pref = new Fc(RuntimeEnvironment.getApplication()).getPref();
        // Fifty play counts are stored before Main starts, so the review dialog appears on its
        // first resume.
        for (int i = 0; i < 50; i++) pref.addPlayCount();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review instanceof CustomDialog && review.isShowing());
        TextView rate = review.findViewById(R.id.dialog_rate);
        // Each dialog button's tint must differ from its text color in the button's current state,
        // so the text stays readable.
        assertTrue(rate.getBackgroundTintList().getColorForState(rate.getDrawableState(), 0) != rate.getCurrentTextColor());
        review.findViewById(R.id.dialog_later).performClick();
        assertFalse(review.isShowing());

        back(main);
        Dialog finish = ShadowDialog.getLatestDialog();
        assertTrue(finish instanceof FinishDialog && finish.isShowing());
        TextView yes = finish.findViewById(R.id.dialog_yes);
        assertTrue(yes.getBackgroundTintList().getColorForState(yes.getDrawableState(), 0) != yes.getCurrentTextColor());
        finish.findViewById(R.id.dialog_no).performClick();
        assertFalse(finish.isShowing() || main.isFinishing());
        back(main);
        // The second back opens a new exit dialog, whose Yes finishes Main.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertTrue(main.isFinishing());
    }

    // Job 18: a shared link .../RtQw?id=.. opens that post in BoardViewer, which shows its content from the server.
    @Test
    public void openSharedPost() throws Exception {
        String uid = "link" + System.nanoTime();
        // A user is created through the auth endpoint, and the reply's "message" object carries
        // its id.
        JsonObject user = post(FcUrl.user.AUTH, "providerId=test&uid=" + uid + "&displayName=Linker").getAsJsonObject("message");
        String userId = user.get("id").getAsString();
        post(FcUrl.board.CREATE, "userId=" + userId + "&artistId=1&contents="
                + Uri.encode("{\"nodes\":[{\"type\":\"INPUT\",\"content\":[\"Shared post " + uid + "\"]}]}"));
        String boardId = null;
        // All posts are listed with -1 filters and scanned; the last post by this user wins, and
        // boardId stays null if none is found.
        for (JsonElement b : post(FcUrl.board.LOAD_LIST, "artistId=-1&boardId=-1").getAsJsonArray("message"))
            if (b.getAsJsonObject().get("userId").getAsString().equals(userId)) boardId = b.getAsJsonObject().get("id").getAsString();

        // The link's query carries every BOARD field, so Main can build the post without asking
        // the server.
        Uri link = Uri.parse("https://app-links.example/RtQw?id=" + boardId + "&artistId=1&artistName=NOVA&userId=" + userId
                + "&title=Shared&thumbUrl=&createDate=2020-01-01%2010:00:00&modifyDate=2020-01-01%2010:00:00&userThumb=default"
                + "&userName=Linker&userState=&replyCount=0&likeCount=0&isLike=0");
        Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BoardViewer.class.getName(), next.getComponent().getClassName());
        BoardViewer viewer = Robolectric.buildActivity(BoardViewer.class, next).setup().get();
        View root = viewer.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Shared post " + uid));
        assertEquals("NOVA", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(root).contains("Linker"));
        // Titles containing '&' and '#' must survive the trip through getPromotionDeepLink and
        // Main unchanged, along with the "default" thumbnail.
        for (String t : new String[] {"ROMIX & band live", "#1 stage"}) {
            Uri shared = viewer.getPromotionDeepLink(new BOARD(boardId, "1", "NOVA", userId, t, "", "", "", "default", "Linker", "", "0", "0", "0"));
            Main m = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW, shared)).setup().get();
            BOARD got = shadowOf(m).getNextStartedActivity().getParcelableExtra("board_item");
            assertEquals(t + "|default", got.getTitle() + "|" + got.getUserThumb());
        }
    }

    /**
     * setDoOutput makes this a POST request with the form sent as UTF-8. The whole reply is read
     * and parsed as a JSON object; a reply that is not an object makes getAsJsonObject throw.
     */
    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * The fragment is looked up through TestSupport by its tab name, and this returns its root
     * view.
     */
    private static View page(Main main, String tab) {
        return TestSupport.fragment(main, tab).getView();
    }

    /**
     * This is a depth-first search; the first TextView whose whole text matches is returned, or
     * null if none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    // A real drag; Robolectric runs view animations without View.onAnimationEnd, so the spinner's end is delivered here.
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The drag runs down the horizontal centre from y 10 to 400, far enough for the layout to
        // start refreshing.
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, m[1], 0));
        assertTrue(refresh.isRefreshing());
        // onAnimationEnd is protected, so it is called through reflection on every child except
        // the ViewPager.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++)
            if (!(refresh.getChildAt(i) instanceof ViewPager)) end.invoke(refresh.getChildAt(i));
    }

    // ButterKnife's listeners drop a click until the main looper has run.
    private static void click(Main main, int id) {
        // The looper is idled after the click so the delayed listener runs before the test goes
        // on.
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    // Robolectric's Activity.getCurrentFocus() reports only what the test sets.
    private static void focus(Main main, View v) {
        // The view takes real focus, and the shadow is also told about it so getCurrentFocus
        // returns it.
        v.requestFocus();
        shadowOf(main).setCurrentFocus(v);
    }

    private static void enter(View v) {
        // Only ACTION_DOWN is sent, which is enough for the search field to act on Enter.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void back(Main main) {
        // Both down and up are sent, as with a real back key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
