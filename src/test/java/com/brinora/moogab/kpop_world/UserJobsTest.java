/*
 * Drives the app's search, sign-in, my-page and player screens under Robolectric against the stub
 * API server that TestSupport starts, and checks both what the views show and what FcPref stores.
 * Helpers sign users up over plain HTTP (http, newUser) and read stored video lists back as
 * titles, so a test can set up server and preference state before it builds an activity. Volley
 * answers arrive asynchronously, so every step that needs one polls the main looper with waitFor,
 * and the @After hook drains leftover looper work. User names get a nanoTime suffix to keep each
 * sign-up distinct.
 */
package com.brinora.moogab.kpop_world;

import static com.brinora.moogab.kpop_world.TestSupport.texts;
import static com.brinora.moogab.kpop_world.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Activity.MyPage;
import com.brinora.moogab.kpop_world.Activity.Play;
import com.brinora.moogab.kpop_world.Activity.Search;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcPref;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.firebase.ui.auth.StubSignInActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 10 (video search), 11 (sign in), 12 (my page) and 16 (play). */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    static { TestSupport.server(); }

    /**
     * Runs after every test so that main-looper tasks still pending from its last steps are not
     * dropped halfway; it only delegates to TestSupport.settle.
     */
    @After
    public void settle() { TestSupport.settle(); }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * A fresh Fc per call gives the FcPref of the test application, which the tests use to seed
     * and read the stored user and video lists.
     */
    static FcPref pref() { return new Fc(app()).getPref(); }

    /**
     * Blocking HTTP call that reaches the stub server outside Volley: with a form it writes a
     * body, which makes the request a POST, and without one it does a GET; the whole reply comes
     * back as UTF-8 text, and an error status makes getInputStream throw IOException.
     */
    static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            // The form is sent exactly as given, so callers must pass values that are already
            // encoded (myPage encodes its JSON field list with FcUrl.URLEncode).
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), UTF_8); }
    }

    /** Signs a fresh user up on the server (user.AUTH) and stores it with the app's FcPref.setUser. */
    static String newUser(String name) throws Exception {
        // For example, name Kai123 posts uid=Kai123&displayName=Kai123 as a google.com sign-in,
        // and the reply is JSON with the new id under message.id.
        String id = new JSONObject(http(FcUrl.user.AUTH, "providerId=google.com&uid=" + name + "&displayName=" + name))
                .getJSONObject("message").getString("id");
        // Storing the user locally makes the app treat it as signed in without going through the
        // sign-in screen; the photo url starts as "default".
        pref().setUser(new USER(id, name, "default", "", null, null, null));
        return id;
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Casts each stored element to VIDEO and keeps only its title, so assertions compare order and
     * membership by title.
     */
    static ArrayList<String> titles(String prefKey) {
        ArrayList<String> t = new ArrayList<>();
        for (Object v : pref().loadVideoList(prefKey)) t.add(((VIDEO) v).getTitle());
        return t;
    }

    /** Job 10: results and related strip read from the results page; select, favourite, play; a card searches again; no-result text. */
    @Test
    public void videoSearch() {
        // The extras start a search for Practice in the dance category.
        Intent start = new Intent(app(), Search.class).putExtra("query", "Practice").putExtra("category", "dance");
        Search search = Robolectric.buildActivity(Search.class, start).setup().get();
        ListView list = search.findViewById(R.id.search_listview);
        RecyclerView strip = search.findViewById(R.id.header_horizontal_list);
        // Both the 7 counted rows and more than one strip card are awaited, since the two fill in
        // asynchronously.
        waitFor(() -> list.getCount() == 7 && strip.getChildCount() > 1);
        // Nothing is selected yet, so the play action starts disabled.
        assertFalse(search.findViewById(R.id.bottom_play).isEnabled());
        String shown = texts(search.getWindow().getDecorView());
        // "LUMINA\n" matches a text view whose whole text is LUMINA, as the texts helper ends each
        // view's text with a newline.
        assertTrue(shown, shown.contains("NOVA 'Starlight' Dance Practice") && shown.contains("3:39") && shown.contains("LUMINA\n"));

        // Clicking rows 1 and 2 selects them; bottom_func then stores the selection as favourites
        // and bottom_play stores it as the play list and starts Play, so both lists hold the same
        // two titles in row order.
        list.performItemClick(list.getChildAt(1), 1, 0);
        list.performItemClick(list.getChildAt(2), 2, 0);
        search.findViewById(R.id.bottom_func).performClick();
        search.findViewById(R.id.bottom_play).performClick();
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("NOVA 'Starlight' Dance Practice", "LUMINA 'Bloom' Dance Practice"));
        assertEquals(chosen, titles(FcPref.TYPE_FAVORITE_LIST));
        assertEquals(chosen, titles(FcPref.TYPE_PLAY_LIST));
        assertEquals(Play.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // bottom_all selects every result, yet only 6 videos are stored while getCount reported 7,
        // so one counted row holds no video.
        search.findViewById(R.id.bottom_all).performClick();
        search.findViewById(R.id.bottom_play).performClick();
        assertEquals(6, titles(FcPref.TYPE_PLAY_LIST).size());

        // The RecyclerView has no item-click call, so card 1 gets a synthetic down/up pair at its
        // centre; the tap searches again with the card's name, which also fills the query box.
        View card = strip.getChildAt(1);
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> list.getCount() == 2);
        EditText box = search.findViewById(R.id.search_query);
        assertEquals("LUMINA", box.getText().toString());
        assertTrue(texts(list).contains("LUMINA 'Bloom' Dance Practice"));

        // Enter in the query box runs a search; zzqq matches nothing, so the no-result view shows
        // and the earlier rows are cleared.
        box.setText("zzqq");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View none = search.findViewById(R.id.search_no_result);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertFalse(texts(list).contains("Bloom"));
        // With no results the bottom bar's actions do nothing.
        search.findViewById(R.id.bottom_func).performClick();
        search.findViewById(R.id.bottom_play).performClick();
        // Still the 6 titles stored by bottom_all, so the clicks above changed nothing.
        assertEquals(6, titles(FcPref.TYPE_PLAY_LIST).size());

        // Inside offline every Volley request fails with NoConnectionError; the search must still
        // hide its loading bar, and that is checked inside the block before the real queue is
        // restored.
        box.setText("Bloom");
        View loading = search.findViewById(R.id.search_load_bar);
        TestSupport.offline(() -> {
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            waitFor(() -> loading.getVisibility() == View.GONE);
        });
    }

    /** Job 11: profile button, stand-in sign-in, user.AUTH; the user is stored and MyPage opens. */
    @Test
    public void signIn() {
        // No user is stored yet, so the profile button starts sign-in, which the AuthUI stub
        // builds as an intent for StubSignInActivity.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.profileBtn).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(StubSignInActivity.class.getName(), login.getComponent().getClassName());
        StubSignInActivity signIn = Robolectric.buildActivity(StubSignInActivity.class, login).setup().get();
        // The stub's form is a vertical layout whose child 0 is the name box and child 1 the first
        // provider button.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        String name = "Mina" + System.nanoTime() % 100000;
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        assertTrue(signIn.isFinishing());
        // Robolectric does not pass results between activities by itself, so the sign-in result is
        // handed to Main here; Main then calls user.AUTH and starts MyPage only when that answer
        // arrives, hence the wait.
        shadowOf(main).receiveResult(login, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MyPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        USER user = pref().getUser();
        assertEquals(name, user.getDisplayName());
        assertEquals("default", user.getPhotoUrl());
        assertNotNull(user.getId());
        // With a user now stored, the profile button goes straight to MyPage.
        main.findViewById(R.id.profileBtn).performClick();
        assertEquals(MyPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Picks an entry of the latest dialog by position: in myPage, 0 takes a new photo and 1
     * restores the default one.
     */
    static void photoOption(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    /** Job 12: profile from user.GET_PROFILE; edit name and status; new photo (permission, crop, upload); default photo; log out. */
    @Test
    public void myPage() throws Exception {
        String name = "Kai" + System.nanoTime() % 100000;
        String id = newUser(name);
        MyPage page = Robolectric.buildActivity(MyPage.class).setup().get();
        EditText nameBox = page.findViewById(R.id.displayName), status = page.findViewById(R.id.statusMessage);
        // The name box fills only after the profile answer arrives from the server.
        waitFor(() -> nameBox.getText().toString().equals(name));
        // A new user has no points, posts or replies; points are shown with a p suffix.
        assertEquals("0p", text(page, R.id.userPoint));
        assertEquals("0", text(page, R.id.postingCount));
        assertEquals("0", text(page, R.id.replyCount));
        assertNotNull(((ImageView) page.findViewById(R.id.profilePhoto)).getDrawable());

        nameBox.setText("Kai New");
        // Each edit button sends its field to the server and updates the stored user on the
        // answer, which the waits poll for.
        page.findViewById(R.id.displayNameEdit).performClick();
        waitFor(() -> "Kai New".equals(pref().getUser().getDisplayName()));
        status.setText("Hello fans");
        page.findViewById(R.id.statusMessageEdit).performClick();
        waitFor(() -> "Hello fans".equals(pref().getUser().getStatusMessage()));

        View change = page.findViewById(R.id.changeProfileImage);
        change.performClick();
        photoOption(0);
        // Without storage permission the first choice starts nothing; after the grant the same
        // choice opens the crop screen for a result.
        assertNull(shadowOf(page).peekNextStartedActivityForResult());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        change.performClick();
        photoOption(0);
        Intent cropIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen asks for a picture with ACTION_GET_CONTENT; the test answers with an
        // 80x60 PNG registered under a content uri, so the crop reads real image bytes.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://gallery/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(crop.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop's result goes to MyPage, which uploads it; the stored photo url then points
        // under /uploads/ on the server, and fetching that url must return a body.
        shadowOf(page).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        waitFor(() -> pref().getUser().getPhotoUrl().contains("/uploads/"));
        assertTrue(http(pref().getUser().getPhotoUrl(), null).length() > 0);

        change.performClick();
        photoOption(1);
        waitFor(() -> "default".equals(pref().getUser().getPhotoUrl()));
        // The server's copy is read directly: the name comes back as Kai+New, with + in place of
        // the space, while the status keeps its space.
        JSONObject held = new JSONObject(http(FcUrl.user.GET_PROFILE, "userId=" + id + "&fieldArray=" + FcUrl.URLEncode("[\"statusMessage\"]")))
                .getJSONObject("message");
        assertEquals("Kai+New|Hello fans|default", held.getString("displayName") + "|" + held.getString("statusMessage") + "|" + held.getString("photoUrl"));

        // Log out finishes MyPage with RESULT_OK and clears the stored user's id.
        page.findViewById(R.id.logout).performClick();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(pref().getUser().getId());
    }

    /** Job 16: after the interstitial the player plays the stored list in order; next on end, row tap, row removal, fullscreen; plays are counted. */
    @Test
    public void play() throws Exception {
        // The nanoTime prefix gives these videos ids that other runs do not use, so the server's
        // count for them starts from nothing.
        String run = "v" + System.nanoTime();
        ArrayList<Object> stored = new ArrayList<>();
        for (String s : new String[]{"A", "B", "C"}) stored.add(new VIDEO(run + s, "0", "Song " + s, "NOVA", "c", "3:00", ""));
        pref().saveVideoList(stored, FcPref.TYPE_PLAY_LIST);
        RequestQueue queue = new Fc(app()).getRequestQueue();
        AtomicInteger views = new AtomicInteger();
        // Counts finished Volley requests to /view.php, one per play, to check that every play is
        // reported.
        RequestQueue.RequestFinishedListener<Object> counter = r -> { if (r.getUrl().contains("/view.php")) views.incrementAndGet(); };
        queue.addRequestFinishedListener(counter);

        Play play = Robolectric.buildActivity(Play.class, new Intent(app(), Play.class)).setup().get();
        // The title view may not exist until the interstitial step is over, hence the null check
        // inside the wait.
        waitFor(() -> play.findViewById(R.id.play_title) != null && "Song A".equals(text(play, R.id.play_title)));
        View player = play.findViewById(R.id.play_youtube_player);
        // The player view's only text is the loaded video id, so texts(player) tells which video
        // is loaded.
        assertEquals(run + "A\n", texts(player));
        play.onVideoEnded();
        assertEquals("Song B", text(play, R.id.play_title));
        ListView list = play.findViewById(R.id.play_list);
        waitFor(() -> list.getChildCount() > 1);
        // Tapping row 0 plays A again, and the next end moves on to B; plays so far: A, B, A, B.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(run + "A\n", texts(player));
        play.onVideoEnded();
        assertEquals("Song B", text(play, R.id.play_title));

        // Removing row 1, B, the video playing, moves play on to C and drops B from the stored
        // list: the fifth play.
        list.getChildAt(1).findViewById(R.id.item_basic_fn_btn).performClick();
        assertEquals("Song C", text(play, R.id.play_title));
        assertEquals(Arrays.asList("Song A", "Song C"), titles(FcPref.TYPE_PLAY_LIST));

        // The player is read by reflection to call setFullscreen, which the activity answers by
        // going landscape; back then returns to portrait instead of finishing.
        Field f = Play.class.getDeclaredField("youTubePlayer");
        f.setAccessible(true);
        ((YouTubePlayer) f.get(play)).setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        play.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        assertFalse(play.isFinishing());

        // playCount is a running total in the default preferences: five plays, A, B, A, B, C, and
        // one /view.php request each.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app()).getInt("playCount", 0));
        waitFor(() -> views.get() == 5);
        queue.removeRequestFinishedListener(counter);
        String count = new JSONArray(http(new Fc(app()).getUrl().view(FcUrl.TYPE_VIDEO, run + "A", "t"), null)).getJSONObject(0).getString("count");
        assertEquals("3", count);

        stored.add(new VIDEO(run + "D", "0", "Song D", "NOVA", "c", "3:00", ""));
        pref().saveVideoList(stored, FcPref.TYPE_PLAY_LIST);
        Play p2 = Robolectric.buildActivity(Play.class, new Intent(app(), Play.class)).setup().get();
        waitFor(() -> p2.findViewById(R.id.play_list) != null);
        ListView l2 = p2.findViewById(R.id.play_list);
        // getView builds a fresh row, so its remove button works whether or not that row is on
        // screen.
        l2.getAdapter().getView(3, null, l2).findViewById(R.id.item_basic_fn_btn).performClick();
        p2.onVideoEnded();
        l2.getAdapter().getView(0, null, l2).findViewById(R.id.item_basic_fn_btn).performClick();
        p2.onVideoEnded();
        assertEquals("Song C", text(p2, R.id.play_title));
        p2.onVideoEnded();
        // Trace: A plays on start (6), D is removed, an end moves to B (7), A is removed while B
        // plays, an end moves to C (8), and a further end adds one more play (9).
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(app()).getInt("playCount", 0));

        // Removing a row below the playing one leaves the pink title on the playing row.
        pref().saveVideoList(stored, FcPref.TYPE_PLAY_LIST);
        Play p3 = Robolectric.buildActivity(Play.class, new Intent(app(), Play.class)).setup().get();
        waitFor(() -> p3.findViewById(R.id.play_list) != null);
        ListView l3 = p3.findViewById(R.id.play_list);
        // The position argument picks the row, so row 1, B, starts playing.
        l3.performItemClick(l3.getAdapter().getView(1, null, l3), 1, 1);
        // Row 2, C, sits below the playing row, so B keeps playing.
        l3.getAdapter().getView(2, null, l3).findViewById(R.id.item_basic_fn_btn).performClick();
        assertEquals("Song B", text(p3, R.id.play_title));
        int pink = p3.getColor(R.color.colorPrimary);
        // Fresh views from getView show the adapter's own highlight state rather than what was
        // drawn earlier.
        assertEquals(pink, ((TextView) l3.getAdapter().getView(1, null, l3).findViewById(R.id.item_basic_title)).getCurrentTextColor());
        assertNotEquals(pink, ((TextView) l3.getAdapter().getView(0, null, l3).findViewById(R.id.item_basic_title)).getCurrentTextColor());
        // Removing a row above the checked last row leaves no check past the shortened list.
        l3.performItemClick(l3.getAdapter().getView(2, null, l3), 2, 2);
        l3.getAdapter().getView(0, null, l3).findViewById(R.id.item_basic_fn_btn).performClick();
        assertFalse(l3.getCheckedItemPositions().get(2));
    }
}
