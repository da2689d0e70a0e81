/*
 * Drives the board screens (BoardViewer, BoardWriter) and their row adapters under Robolectric
 * against the test server started in the static block. Helpers imported from BoardJobsTest sign
 * users in, create posts and call the server API directly, so each test can set up server state
 * before opening a screen. Each test then changes views, waits with waitFor for asynchronous
 * results such as replies from the server or image loads, and checks view state, toasts, started
 * intents and what the server now holds. The only shared state is the application context field,
 * and settle runs after each test.
 */
package com.brinora.moogab.kpop_world;

import static com.brinora.moogab.kpop_world.BoardJobsTest.api;
import static com.brinora.moogab.kpop_world.BoardJobsTest.board;
import static com.brinora.moogab.kpop_world.BoardJobsTest.edit;
import static com.brinora.moogab.kpop_world.BoardJobsTest.find;
import static com.brinora.moogab.kpop_world.BoardJobsTest.post;
import static com.brinora.moogab.kpop_world.BoardJobsTest.signIn;
import static com.brinora.moogab.kpop_world.BoardJobsTest.text;
import static com.brinora.moogab.kpop_world.BoardJobsTest.user;
import static com.brinora.moogab.kpop_world.BoardJobsTest.writeOn;
import static com.brinora.moogab.kpop_world.TestSupport.texts;
import static com.brinora.moogab.kpop_world.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinora.moogab.kpop_world.Activity.BoardViewer;
import com.brinora.moogab.kpop_world.Activity.BoardWriter;
import com.brinora.moogab.kpop_world.Adapter.LIST_BOARD;
import com.brinora.moogab.kpop_world.Adapter.LIST_REPLY;
import com.brinora.moogab.kpop_world.Adapter.RECYCLER_BOARD;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.REPLY;
import com.bumptech.glide.Glide;
import com.firebase.ui.auth.StubSignInActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Rules behind jobs 14 and 15: reply and post length limits, owner-only edit/delete, report reason. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    static { TestSupport.server(); }

    /**
     * JUnit runs this after each test, whether it passed or failed.
     */
    @After
    public void settle() { TestSupport.settle(); }
    /**
     * JUnit builds a new instance for each test method, so this field is read again for every
     * test.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    // Post and reply rows: a row rebound from a photo to none keeps the grey profile once the photo arrives.
    @Test
    public void reboundRowKeepsDefaultProfile() {
        // The two posts differ only in their thumbnail: the first has a remote photo URL, the
        // second "default". Binding position 0 and then 1 to the same holder copies a recycled row
        // going from a photo to none.
        ArrayList<Object> posts = new ArrayList<>();
        for (String thumb : new String[]{FcUrl.IP_ADR + "/thumb/Kai.png", "default"})
            posts.add(new BOARD("1", "1", "NOVA", "1", "t", "", "", "", thumb, "Kai", "", "0", "0", "0"));
        RecyclerView rv = new RecyclerView(c);
        rv.setLayoutManager(new LinearLayoutManager(c));
        RECYCLER_BOARD adapter = new RECYCLER_BOARD(Glide.with(c), c, null);
        adapter.setDataSet(posts);
        // A single holder is created and bound twice, the way RecyclerView reuses a scrolled-off
        // row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        ArrayList<BOARD> list = new ArrayList<>();
        for (Object p : posts) list.add((BOARD) p);
        LIST_BOARD listAdapter = new LIST_BOARD(c, list, new Fc(c).getFunc());
        FrameLayout parent = new FrameLayout(c);
        // The row built for position 0 is passed back as convertView for position 1, which is how
        // ListView recycles rows.
        View listRow = listAdapter.getView(1, listAdapter.getView(0, null, parent), parent);
        ArrayList<REPLY> replies = new ArrayList<>();
        // Reply thumbnails come from the post thumbnails with the name swapped, so reply 0 has a
        // photo URL and reply 1 keeps "default".
        for (BOARD b : list) replies.add(new REPLY("1", "1", "1", "r", "", "", b.getUserThumb().replace("Kai", "Mina"), "Mina", "0", "0"));
        // LIST_REPLY is built from a real BoardViewer, set up with the first post in the
        // "board_item" extra.
        LIST_REPLY replyAdapter = new LIST_REPLY(Robolectric.buildActivity(BoardViewer.class, new Intent(c, BoardViewer.class).putExtra("board_item", list.get(0))).setup().get(), replies);
        View replyRow = replyAdapter.getView(1, replyAdapter.getView(0, null, parent), parent);
        ImageView[] thumbs = {row.itemView.findViewById(R.id.userThumb), listRow.findViewById(R.id.userThumb), replyRow.findViewById(R.id.appIcon)};
        // These drawables are captured just after the rebind; any photo load still pending from
        // the first binding must not replace them.
        Drawable[] grey = {thumbs[0].getDrawable(), thumbs[1].getDrawable(), thumbs[2].getDrawable()};
        // This gives a late photo load two seconds to arrive; waitFor keeps polling until the
        // deadline has passed.
        long loaded = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > loaded);
        // assertSame checks identity, so the test fails if any new drawable has been set, even one
        // that looks the same.
        for (int i = 0; i < thumbs.length; i++) assertSame("row " + i, grey[i], thumbs[i].getDrawable());
    }

    // Reply length: send is enabled only for 1..2200 trimmed characters.
    @Test
    public void replyLength() throws Exception {
        String me = signIn(c, "len");
        BoardViewer v = viewer(post(c, me, "5", "Length " + me));
        EditText input = v.findViewById(R.id.inputReply);
        View send = v.findViewById(R.id.sendReply);
        // With an empty input, send starts disabled.
        assertFalse(send.isEnabled());
        // A new char array is filled with '\0', so replacing it gives exactly 2200 'a' characters.
        String max = new String(new char[2200]).replace('\0', 'a');
        // Spaces only trim to 0 characters; "a" is 1; the padded maximum trims to 2200, which is
        // allowed; max plus "a" is 2201; "" is 0. The expected states are in the parallel array
        // below.
        String[] texts = {"   ", "a", " " + max + " ", max + "a", ""};
        boolean[] enabled = {false, true, true, false, false};
        for (int i = 0; i < texts.length; i++) {
            input.setText(texts[i]);
            // The message holds the untrimmed length, for example "2202 chars" for the padded
            // case.
            assertEquals(texts[i].length() + " chars", enabled[i], send.isEnabled());
        }
    }

    // Post length: the "n / 2200" counter sums trimmed text; outside 1..2200 it turns red and nothing is sent; an unchanged edit cannot be sent.
    @Test
    public void postLength() throws Exception {
        String me = signIn(c, "poster");
        // The controller is kept so the writer can be paused before the edit part of the test.
        ActivityController<BoardWriter> wc = writeOn(c, "6");
        BoardWriter w = wc.get();
        TextView size = w.findViewById(R.id.textSize);
        View done = w.findViewById(R.id.complete);
        // The body field is the first EditText found under the editor view.
        EditText body = find(w.findViewById(R.id.editor), EditText.class);
        // The counter shows 2 because "  hi  " trims to "hi".
        body.setText("  hi  ");
        waitFor(() -> size.getText().toString().equals("2 / 2200") && done.isEnabled());
        assertEquals(Color.GRAY, size.getCurrentTextColor());
        // The body is the user id followed by enough 'x' characters to make 2201, one over the
        // limit. For example, a 5-character id gets 2196 x's.
        String tooLong = me + new String(new char[2201 - me.length()]).replace('\0', 'x');
        body.setText(tooLong);
        waitFor(() -> size.getText().toString().equals("2201 / 2200") && !done.isEnabled());
        assertEquals(Color.RED, size.getCurrentTextColor());
        // The button is clicked while invalid; it still being visible afterwards is what the test
        // takes to mean nothing was sent.
        done.performClick();
        assertEquals(View.VISIBLE, done.getVisibility());
        wc.pause();

        BOARD b = post(c, me, "6", "Original " + me);
        // The contents stored on the server are fetched so the edit screen opens with the same
        // text the post was created with.
        String contents = new JSONObject(api("/board.php?apicall=loadContents", "boardId", b.getId())).getString("message");
        wc = edit(c, b, contents);
        View edit = wc.get().findViewById(R.id.complete);
        EditText text = find(wc.get().findViewById(R.id.editor), EditText.class);
        // A change enables the button, and typing the original text back disables it again. So the
        // check compares against the stored text, not just whether a key was pressed.
        text.setText("Changed");
        waitFor(edit::isEnabled);
        text.setText("Original " + me);
        waitFor(() -> !edit.isEnabled());
        wc.pause();
    }

    // Owner only: the post's and a reply's edit/delete menu shows for their author alone, and acts on the server.
    @Test
    public void ownerEditsAndDeletes() throws Exception {
        // The other author has a unique uid from nanoTime, so repeated runs never reuse an
        // account.
        String other = user("google.com", "o" + System.nanoTime(), "Other");
        String me = signIn(c, "owner");
        BOARD theirs = post(c, other, "7", "Theirs " + me);
        // The reply is created on the server as the other user, so it shows in the viewer without
        // any UI steps.
        api("/reply.php?apicall=create", "userId", other, "boardId", theirs.getId(), "contents", "their reply");
        BoardViewer v = viewer(theirs);
        // The test waits until the reply list has loaded exactly one row.
        waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() == 1);
        // For a reader who is not the owner, the post menu is GONE, while the reply row's menu
        // below is INVISIBLE and keeps its space in the row.
        assertEquals(View.GONE, v.findViewById(R.id.more).getVisibility());
        // The row is reached as the grandparent of the reply's text view, so this depends on how
        // deep the row layout is.
        View row = (View) text(v.getWindow().getDecorView(), "their reply").getParent().getParent();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.more).getVisibility());

        BOARD mine = post(c, me, "7", "Mine " + me);
        api("/reply.php?apicall=create", "userId", me, "boardId", mine.getId(), "contents", "my reply");
        BoardViewer m = viewer(mine);
        waitFor(() -> m.getAdapter() != null && m.getAdapter().getCount() == 1);
        View myRow = (View) text(m.getWindow().getDecorView(), "my reply").getParent().getParent();
        myRow.findViewById(R.id.more).performClick();
        // Item 0 is Edit; right after it is chosen, send is still disabled.
        menu(0);
        View send = m.findViewById(R.id.sendReply);
        assertFalse(send.isEnabled());
        EditText input = m.findViewById(R.id.inputReply);
        // Under Robolectric the activity reports a current focus only when one is set through the
        // shadow.
        shadowOf(m).setCurrentFocus(input);
        input.setText("my edited reply");
        send.performClick();
        waitFor(() -> m.getAdapter().getItem(0).getContents().equals("my edited reply"));
        // The edit is checked in the adapter and again on the server.
        assertTrue(api("/reply.php?apicall=load", "boardId", mine.getId()).contains("my edited reply"));
        myRow.findViewById(R.id.more).performClick();
        // Item 1 deletes the reply; the row count drops to 0 and the server's count reply contains
        // the quoted "0".
        menu(1);
        waitFor(() -> m.getAdapter().getCount() == 0);
        assertTrue(api("/reply.php?apicall=count", "boardId", mine.getId()).contains("\"0\""));

        View more = m.findViewById(R.id.more);
        // As the owner, the post's own menu is shown.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        menu(0);
        // Edit on the post starts BoardWriter in "edit" mode, carrying the current contents.
        Intent edit = shadowOf(m).getNextStartedActivity();
        assertEquals(BoardWriter.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("type"));
        assertTrue(edit.getStringExtra("contents").contains("Mine " + me));
        more.performClick();
        menu(1);
        // Delete finishes the viewer with isDelete in its result, and the post can no longer be
        // found on the server.
        waitFor(m::isFinishing);
        assertTrue(shadowOf(m).getResultIntent().getBooleanExtra("isDelete", false));
        assertNull(board(c, "7", "Mine " + me));
    }

    // Report: without a chosen reason nothing is sent; a signed-out reader must sign in to reply.
    @Test
    public void reportNeedsReason() throws Exception {
        // Only the author is created; no one signs in here, so the viewer opens as a reader.
        String author = user("google.com", "r" + System.nanoTime(), "Author");
        BOARD b = post(c, author, "8", "Report me " + author);
        BoardViewer v = viewer(b);
        // The blinder covers the reply area; tapping it starts the sign-in activity instead of
        // allowing a reply.
        assertEquals(View.VISIBLE, v.findViewById(R.id.replyCup_blinder).getVisibility());
        v.findViewById(R.id.replyCup_blinder).performClick();
        assertEquals(StubSignInActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.report).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no reason chosen shows a toast and leaves the dialog open.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(c.getString(R.string.pleaseSelectReportReason), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ListView reasons = d.getListView();
        // Choosing the reason at position 1 (its id argument is also 1) lets the second confirm go
        // through.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success toast comes only after the server answers, so the test waits for it.
        waitFor(() -> "Reported. Thank you.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
    }

    /**
     * This opens a viewer for the post and waits until its title appears anywhere in the window's
     * text.
     */
    private BoardViewer viewer(BOARD b) {
        BoardViewer v = Robolectric.buildActivity(BoardViewer.class, new Intent(c, BoardViewer.class).putExtra("board_item", b)).setup().get();
        waitFor(() -> texts(v.getWindow().getDecorView()).contains(b.getTitle()));
        return v;
    }

    /** Taps the index-th item of the shown popup menu (0 Edit, 1 Delete). */
    private void menu(int index) {
        // The popup menu's ListView is found under the content view of the latest popup window the
        // application shadow recorded.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        items.performItemClick(items.getChildAt(index), index, index);
    }

    // Saving an image: long press, "Save image"; without the permission it is asked first and the save follows the grant.
    @Test
    public void saveImageAfterPermission() throws Exception {
        String me = signIn(c, "saver");
        // The image URL is built from the "kpop.api" system property so it points at the test
        // server.
        String img = System.getProperty("kpop.api") + "/thumb/save.png";
        // The post contents are JSON nodes: an INPUT node with the title text and an img node with
        // the image URL.
        api("/board.php?apicall=create", "userId", me, "artistId", "5", "contents",
                "{\"nodes\":[{\"type\":\"INPUT\",\"content\":[\"Photo " + me + "\"]},{\"type\":\"img\",\"content\":[\"" + img + "\"]}]}");
        BOARD b = board(c, "5", "Photo " + me);
        BoardViewer v = Robolectric.buildActivity(BoardViewer.class, new Intent(c, BoardViewer.class).putExtra("board_item", b)).setup().get();
        View editor = v.findViewById(R.id.editor);
        // The test waits until the image view exists and its drawable has loaded before
        // long-pressing it.
        waitFor(() -> find(editor, AppCompatImageView.class) != null && find(editor, AppCompatImageView.class).getDrawable() != null);
        find(editor, AppCompatImageView.class).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing "Save image" without the permission records a permission request instead of
        // saving.
        ShadowActivity.PermissionsRequest asked = shadowOf(v).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // No toast yet, because the save waits for the grant.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The grant is passed back with the recorded request code, and the save then runs and
        // shows its toast.
        v.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image saved.", ShadowToast.getTextOfLatestToast());
    }
}
