/*
 * Robolectric tests drive the artist page, the post viewer and the post writer against the server
 * that TestSupport.server starts in the static block, reached at FcUrl.IP_ADR. Helpers seed server
 * data with form POSTs, sign in through StubSignInActivity and FirebaseAuth, store the user in
 * FcPref as the app does, and search view trees by type or text. Server data persists between
 * tests, so titles and uids carry a user id or System.nanoTime to stay unique. board and post read
 * the stored user, so signIn must run before them.
 */
package com.brinora.moogab.kpop_world;

import static com.brinora.moogab.kpop_world.TestSupport.texts;
import static com.brinora.moogab.kpop_world.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinora.moogab.kpop_world.Activity.Artist;
import com.brinora.moogab.kpop_world.Activity.BoardViewer;
import com.brinora.moogab.kpop_world.Activity.BoardWriter;
import com.brinora.moogab.kpop_world.Activity.Play;
import com.brinora.moogab.kpop_world.Adapter.PAGER_ARTIST;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcPref;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.ARTIST;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.VIDEO;
import com.firebase.ui.auth.StubSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Jobs 13-15: artist page, reading a post, writing a post. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
    static { TestSupport.server(); }

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void settle() { TestSupport.settle(); }

    // Job 13: artist header, views, like toggle, wiki, video tab (playlist, select, favourite, play), community tab, write FAB.
    @Test
    public void artistPage() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The returned id is the server id of the new user, which also makes the title below
        // unique.
        String me = signIn(c, "fan");
        String title = "Lumina post " + me;
        post(c, me, "2", title);
        // The count is read before the page opens so the later check can compare against it rather
        // than an absolute value.
        int views = views("2");
        ActivityController<Artist> ac = Robolectric.buildActivity(Artist.class, new Intent(c, Artist.class).putExtra("artistId", "2")).setup();
        Artist a = ac.get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("LUMINA 'Bloom' Dance Practice"));
        assertEquals("LUMINA", ((TextView) a.findViewById(R.id.artist_title)).getText().toString());
        // Expects the server count to have risen by two since the earlier read.
        assertEquals(views + 2, views("2"));

        TextView likes = a.findViewById(R.id.artist_like_cnt);
        // The count loads asynchronously, so it is read only once it is non-empty.
        waitFor(() -> likes.length() > 0);
        int n = Integer.parseInt(likes.getText().toString());
        a.findViewById(R.id.artist_like).performClick();
        waitFor(() -> !likes.getText().toString().equals(String.valueOf(n)));
        // The difference is taken as an absolute value because the click may like or unlike,
        // depending on the stored state.
        assertEquals(1, Math.abs(Integer.parseInt(likes.getText().toString()) - n));
        // Clicking the count text toggles again, which must restore the original number.
        likes.performClick();
        waitFor(() -> likes.getText().toString().equals(String.valueOf(n)));

        a.findViewById(R.id.artist_wiki).performClick();
        // find returns the first WebView in a depth-first walk of the wiki dialog.
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("https://en.wikipedia.org/wiki/Lumina_(group)", shadowOf(web).getLastLoadedUrl());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ProgressBar.class) != null);
        ShadowDialog.getLatestDialog().dismiss();

        row(root, "Music Videos").performClick();
        // Picking the playlist replaces the rows, so the old video's text disappears.
        waitFor(() -> !texts(root).contains("Dance Practice"));
        row(root, "LUMINA 'Velvet Sky' Official Music Video").performClick();
        // The function button on the selected video adds it to favourites, and that list then
        // holds exactly one entry.
        a.findViewById(R.id.bottom_func).performClick();
        assertEquals("Added to favorites.", ShadowToast.getTextOfLatestToast());
        FcPref pref = new Fc(c).getPref();
        assertEquals(1, pref.loadVideoList(FcPref.TYPE_FAVORITE_LIST).size());
        a.findViewById(R.id.bottom_play).performClick();
        // Play starts, and the play list's first entry is the chosen video.
        assertEquals(Play.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("LUMINA 'Velvet Sky' Official Music Video", ((VIDEO) pref.loadVideoList(FcPref.TYPE_PLAY_LIST).get(0)).getTitle());

        ViewPager pager = a.findViewById(R.id.vhl_viewpager);
        pager.setCurrentItem(1, false);
        waitFor(() -> texts(root).contains(title));
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        // Sets a deadline one second ahead; waiting for it gives late responses time to arrive.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // split with limit -1 keeps trailing empty pieces, so two pieces mean exactly one
        // occurrence. For example, "x T y" split on T gives two pieces. Leaving the tab and
        // returning must not show the post twice.
        assertEquals(2, texts(root).split(title, -1).length);
        row(root, title).performClick();
        // The row click starts the viewer with the post as the board_item extra.
        assertEquals(title, ((BOARD) shadowOf(a).getNextStartedActivity().getParcelableExtra("board_item")).getTitle());
        // The two tabs' views made again show the lists they hold.
        RecyclerView talk = TestSupport.remake(a, "ARTIST_COMMUNITY").findViewById(R.id.recyclerView);
        RecyclerView videos = TestSupport.remake(a, "ARTIST_VIDEO").findViewById(R.id.recyclerView);
        waitFor(() -> texts(talk).contains(title) && texts(videos).contains("LUMINA 'Velvet Sky' Official Music Video"));

        // Signed out, the write button must route through sign-in before opening the writer.
        String name = signOut(c);
        a.findViewById(R.id.write).performClick();
        // Answers the sign-in screen the button started and returns RESULT_OK to the page.
        signInFrom(a, name);
        // The writer starts asynchronously after sign-in, so the test waits for it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent w = shadowOf(a).getNextStartedActivity();
        assertEquals(BoardWriter.class.getName(), w.getComponent().getClassName());
        assertEquals("create", w.getStringExtra("type"));
        assertEquals("2", ((ARTIST) w.getParcelableExtra("artist")).getId());
        assertEquals("Posts left today: 9", ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(0, false);
        row(root, "Music Videos").performClick();
        // After a rotation the restored pages still answer the FAB.
        Artist turned = ac.recreate().get();
        waitFor(() -> ((TextView) turned.findViewById(R.id.artist_title)).length() > 0);
        turned.findViewById(R.id.goToTop).performClick();
        ac.pause().stop().destroy();
        // With no network the talk tab drops its loading marks.
        ActivityController<Artist> oc = Robolectric.buildActivity(Artist.class, new Intent(c, Artist.class).putExtra("artistId", "2")).setup();
        ViewPager op = oc.get().findViewById(R.id.vhl_viewpager);
        waitFor(() -> op.getAdapter() != null && ((PAGER_ARTIST) op.getAdapter()).getArtistVideo() != null);
        // Inside offline, server calls fail, and the talk tab must still hide its loading bar.
        TestSupport.offline(() -> {
            op.setCurrentItem(1, false);
            View talkBar = TestSupport.fragment(oc.get(), "ARTIST_COMMUNITY").getView().findViewById(R.id.loadingBar);
            waitFor(() -> talkBar.getVisibility() == View.GONE);
        });
        oc.pause().stop().destroy();
        // A refresh of the video tab before its playlists have come: the server is held from the moment the pages are made.
        TestSupport.leaveHeld(Robolectric.buildActivity(Artist.class, new Intent(c, Artist.class).putExtra("artistId", "2")), early -> {
            ViewPager p = early.findViewById(R.id.vhl_viewpager);
            waitFor(() -> p.getAdapter() != null && ((PAGER_ARTIST) p.getAdapter()).getArtistVideo() != null);
            ((PAGER_ARTIST) p.getAdapter()).refresh(0);
        });
        // Leave before the playlists and the talk tab's posts answer: the server is held from the moment the pages are made.
        TestSupport.leaveHeld(Robolectric.buildActivity(Artist.class, new Intent(c, Artist.class).putExtra("artistId", "2")),
                quick -> ((ViewPager) quick.findViewById(R.id.vhl_viewpager)).setCurrentItem(1, false));
    }

    // Job 14: a post's content, like, replies (load, count, next page), send and like a reply, share link.
    @Test
    public void readPost() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A separate author, made with a unique uid, so the post and its replies belong to someone
        // other than the reader.
        String author = user("google.com", "a" + System.nanoTime(), "Author");
        // The reader is signed in once to exist, then signed out; name is kept for signing in
        // again later.
        String me = signIn(c, "reader"), name = signOut(c);
        String title = "Stage review " + me;
        BOARD b = post(c, author, "3", title);
        // Twenty replies, so the first page holds exactly twenty and one more page remains after a
        // new reply.
        for (int i = 1; i <= 20; i++) api("/reply.php?apicall=create", "userId", author, "boardId", b.getId(), "contents", "reply " + i);
        BoardViewer v = Robolectric.buildActivity(BoardViewer.class, new Intent(c, BoardViewer.class).putExtra("board_item", b)).setup().get();
        View root = v.getWindow().getDecorView();
        TextView count = v.findViewById(R.id.replyCount);
        // The wait covers the title, the reply count and the adapter, since each loads on its own.
        waitFor(() -> texts(root).contains(title) && count.getText().toString().equals("20") && v.getAdapter() != null);
        // Tapping the blinder while signed out opens sign-in; once signed in, the blinder is
        // hidden.
        v.findViewById(R.id.replyCup_blinder).performClick();
        signInFrom(v, name);
        waitFor(() -> v.findViewById(R.id.replyCup_blinder).getVisibility() == View.INVISIBLE);
        assertEquals("ECHO9", ((TextView) v.findViewById(R.id.title)).getText().toString());
        // Replies are listed newest first, so reply 20 is at the top.
        assertEquals("reply 20", v.getAdapter().getItem(0).getContents());

        v.findViewById(R.id.likeIcon).performClick();
        TextView likes = v.findViewById(R.id.likeCount);
        waitFor(() -> likes.getText().toString().equals("1"));

        EditText input = v.findViewById(R.id.inputReply);
        // The input gets focus as it would when typed into.
        shadowOf(v).setCurrentFocus(input);
        input.setText("Great stage!");
        v.findViewById(R.id.sendReply).performClick();
        // The new reply becomes row 0 and the input is emptied.
        waitFor(() -> v.getAdapter().getItem(0).getContents().equals("Great stage!"));
        assertEquals("", input.getText().toString());
        waitFor(() -> count.getText().toString().equals("21"));
        // The count rises to 21, but the adapter still holds 20 rows.
        assertEquals(20, v.getAdapter().getCount());
        // Climbs two parents from the reply's text to the view holding that reply's like icon.
        View mine = (View) text(root, "Great stage!").getParent().getParent();
        mine.findViewById(R.id.likeIcon).performClick();
        waitFor(() -> ((TextView) mine.findViewById(R.id.likeCount)).getText().toString().equals("1"));

        v.findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual send intent with
        // the link.
        Intent share = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/RtQw?id=" + b.getId() + "&artistId=3"));
        ListView list = v.findViewById(R.id.listView);
        // Selecting the last row and running populateItems lays it out. Calling
        // onScrollStateChanged directly with SCROLL_STATE_IDLE then triggers the next page load.
        list.setSelection(list.getCount() - 1);
        shadowOf(list).populateItems();
        v.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> v.getAdapter().getCount() == 21);
        // The next page appends the oldest reply at index 20.
        assertEquals("reply 1", v.getAdapter().getItem(20).getContents());
        list.setSelection(0);
        shadowOf(list).populateItems();
        ((View) text(root, "Great stage!").getParent().getParent()).findViewById(R.id.more).performClick();
        // The second entry of the reply's popup menu removes it: both the count and the list drop
        // back to 20.
        find(shadowOf(v.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).performItemClick(null, 1, 0);
        waitFor(() -> count.getText().toString().equals("20") && v.getAdapter().getCount() == 20);
    }

    // Job 15: write a post with text, a link and a cropped, uploaded image; then edit it, dropping the image.
    @Test
    public void writePost() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String me = signIn(c, "writer");
        ActivityController<BoardWriter> wc = writeOn(c, "4");
        BoardWriter w = wc.get();
        TextView size = w.findViewById(R.id.textSize);
        View done = w.findViewById(R.id.complete);
        // A new writer shows zero of the 2200-character limit and keeps complete disabled until
        // there is text.
        waitFor(() -> size.getText().toString().equals("0 / 2200") && !done.isEnabled());
        String title = "Rain Letter live " + me;
        find(w.findViewById(R.id.editor), EditText.class).setText(title);
        // The counter tracks the typed length, and complete becomes enabled.
        waitFor(() -> size.getText().toString().equals(title.length() + " / 2200") && done.isEnabled());

        // The sub-action buttons stay hidden until the main button is pressed.
        assertTrue(!w.findViewById(R.id.actionSub_addLink).isShown());
        w.findViewById(R.id.actionMain).performClick();
        w.findViewById(R.id.actionSub_addLink).performClick();
        AlertDialog link = (AlertDialog) ShadowDialog.getLatestDialog();
        find(link.getWindow().getDecorView(), EditText.class).setText("https://example.com/live");
        link.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Granting storage permissions first lets add image go straight to the crop screen.
        shadowOf(w.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        w.findViewById(R.id.actionSub_addImage).performClick();
        Intent cropIntent = shadowOf(w).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Uri picked = Uri.parse("content://media/picked/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(c.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The crop screen starts its own picker. The test answers it with a 64 x 48 PNG registered
        // at the picked content URI, then passes the crop result back to the writer.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(w).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The image shows in the editor as a RelativeLayout.
        waitFor(() -> find(w.findViewById(R.id.editor), RelativeLayout.class) != null);
        done.performClick();
        // The writer finishes once the upload and save are done.
        waitFor(w::isFinishing);
        wc.pause();

        BOARD b = board(c, "4", title);
        String img = b.getThumbUrl();
        // The post's thumbnail is the uploaded image, stored under /uploads/ on the server.
        assertTrue(img.startsWith(FcUrl.IP_ADR + "/uploads/"));
        String contents = new JSONObject(api("/board.php?apicall=loadContents", "boardId", b.getId())).getString("message");
        assertTrue(contents.contains("https://example.com/live"));
        // The uploaded image must be reachable before the edit.
        assertEquals(200, ((HttpURLConnection) new URL(img).openConnection()).getResponseCode());

        wc = edit(c, b, contents);
        BoardWriter e = wc.get();
        View edited = e.findViewById(R.id.complete);
        waitFor(() -> ((TextView) e.findViewById(R.id.textSize)).length() > 0 && !edited.isEnabled());
        // Tapping the image's " X " removes it from the post.
        text(e.findViewById(R.id.editor), " X ").performClick();
        find(e.findViewById(R.id.editor), EditText.class).setText("Edited " + title);
        waitFor(edited::isEnabled);
        edited.performClick();
        waitFor(e::isFinishing);
        wc.pause();
        assertEquals("Edited " + title, board(c, "4", "Edited " + title).getTitle());
        // After the edit saves without the image, its file no longer exists on the server.
        assertEquals(404, ((HttpURLConnection) new URL(img).openConnection()).getResponseCode());
    }

    /** POSTs a form to the stub server under FcUrl.IP_ADR and returns the body. */
    static String api(String path, String... kv) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection h = (HttpURLConnection) new URL(FcUrl.IP_ADR + path).openConnection();
        h.setDoOutput(true);
        h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        h.getOutputStream().write(b.toString().getBytes(UTF_8));
        return new String(h.getInputStream().readAllBytes(), UTF_8);
    }

    /** A server user (user.AUTH) with a unique uid; returns its id. */
    static String user(String provider, String uid, String name) throws Exception {
        // The server answers with the user under message, and its id is returned.
        return new JSONObject(api("/user.php?apicall=auth", "providerId", provider, "uid", uid, "displayName", name)).getJSONObject("message").getString("id");
    }

    /** Signs in through the sign-in stand-in, registers with the server and stores the user as the app does. */
    static String signIn(Context c, String name) throws Exception {
        // The sign-in intent comes from the app's own login helper, so the flow matches the app's.
        Activity s = Robolectric.buildActivity(StubSignInActivity.class, new Fc(c).getLogin().loginIntent()).setup().get();
        // nanoTime makes the name, and with it the server user, unique per call.
        find(s.getWindow().getDecorView(), EditText.class).setText(name + System.nanoTime());
        find(s.getWindow().getDecorView(), Button.class).performClick();
        FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
        Fc fc = new Fc(c);
        String r = api("/user.php?apicall=auth", "providerId", u.getProviderId(), "uid", u.getUid(), "displayName", u.getDisplayName());
        // The stored user is what board and the screens read as the signed-in user.
        fc.getPref().setUser(fc.getParse().user(new JSONObject(r).getString("message")));
        return fc.getPref().getUser().getId();
    }

    /** Signs the stand-in's user out; returns its name. */
    static String signOut(Context c) {
        // The name is read before the file is cleared.
        String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        // commit writes synchronously, so the sign-out is in effect when this returns.
        c.getSharedPreferences(FirebaseAuth.PREFS, 0).edit().clear().commit();
        return name;
    }

    /** Signs in as name on the sign-in screen the activity started, and returns the result to it. */
    static void signInFrom(Activity a, String name) {
        // Must be called right after the action that started sign-in, since it takes the
        // activity's next started intent.
        Intent login = shadowOf(a).getNextStartedActivity();
        Activity s = Robolectric.buildActivity(StubSignInActivity.class, login).setup().get();
        find(s.getWindow().getDecorView(), EditText.class).setText(name);
        find(s.getWindow().getDecorView(), Button.class).performClick();
        // The result carries RESULT_OK with an empty intent.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
    }

    /** A one-line post by userId on the server, read back through the app's board parser. */
    static BOARD post(Context c, String userId, String artistId, String text) throws Exception {
        // The contents are one INPUT node holding text, inserted without escaping, so text must
        // not contain quotes or backslashes.
        api("/board.php?apicall=create", "userId", userId, "artistId", artistId, "contents", "{\"nodes\":[{\"type\":\"INPUT\",\"content\":[\"" + text + "\"]}]}");
        // The post is found by a title equal to text, so the title is the post's first text.
        return board(c, artistId, text);
    }

    /** Opens BoardWriter to write a new post on the artist's board. */
    static ActivityController<BoardWriter> writeOn(Context c, String artistId) throws Exception {
        // The first artist that loadArtist returns for the id is the one passed to the writer.
        ARTIST artist = new Fc(c).getParse().artistList(api("/loadArtist.php", "targetArtistId", artistId)).get(0);
        return Robolectric.buildActivity(BoardWriter.class,
                new Intent(c, BoardWriter.class).putExtra("type", "create").putExtra("artist", artist)).setup();
    }

    /** Opens BoardWriter to edit the post, whose stored contents are given. */
    static ActivityController<BoardWriter> edit(Context c, BOARD b, String contents) {
        // The stored contents must be passed so the writer can rebuild the post.
        return Robolectric.buildActivity(BoardWriter.class, new Intent(c, BoardWriter.class)
                .putExtra("type", "edit").putExtra("board", b).putExtra("contents", contents)).setup();
    }

    static BOARD board(Context c, String artistId, String title) throws Exception {
        // Requires a stored user from signIn.
        String viewer = new Fc(c).getPref().getUser().getId();
        // boardId -1 asks for the list from the start; only the list this one call returns is
        // searched, and null comes back if no title matches exactly.
        for (Object o : new Fc(c).getParse().board(api("/board.php?apicall=loadList", "artistId", artistId, "boardId", "-1", "userId", String.valueOf(viewer))))
            if (((BOARD) o).getTitle().equals(title)) return (BOARD) o;
        return null;
    }

    private static int views(String artistId) throws IOException {
        // Non-digits are stripped before parsing. For example, a body of {"n":12} becomes "12".
        return Integer.parseInt(api("/view.php", "viewType", FcUrl.TYPE_ARTIST, "viewId", artistId).replaceAll("\\D", ""));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and pre-order: v itself is tested first, and the first match wins. Null
        // means none was found.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    static TextView text(View v, String text) {
        // Matches the whole text exactly, not a substring.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The list row (child of a RecyclerView) that shows the text. */
    static View row(View root, String text) {
        View v = text(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
