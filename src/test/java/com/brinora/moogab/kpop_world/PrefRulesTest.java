/*
 * Checks the rules FcPref keeps, using an FcPref built from Fc on the Robolectric application,
 * whose stored values the tests also read and clear through the default SharedPreferences. The
 * favourites test adds and removes VIDEO lists built by list and reads the stored order back with
 * ids. The review test counts plays with plays and presses CustomDialog buttons in between. The
 * cache test forces an old stored time to reach the clearing branch.
 */
package com.brinora.moogab.kpop_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinora.moogab.kpop_world.Dialog.CustomDialog;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcPref;
import com.brinora.moogab.kpop_world.Item.VIDEO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules FcPref keeps for favourites, the review request and the image cache. */
@RunWith(RobolectricTestRunner.class)
public class PrefRulesTest {
    static { TestSupport.server(); }

    @After
    public void settle() { TestSupport.settle(); }

    /**
     * JUnit 4 makes a new test-class instance for each test method, so every test gets its own
     * FcPref.
     */
    private final FcPref pref = new Fc(RuntimeEnvironment.getApplication()).getPref();

    // Favourites: new ones go first in their order, repeats are skipped (false when nothing is new), remove drops them.
    @Test
    public void favourites() {
        assertTrue(pref.addFavorite(list("a", "b")));
        // Only c and d are new; a is skipped, and c and d go in front in the order given, giving
        // [c, d, a, b].
        assertTrue(pref.addFavorite(list("c", "a", "d")));
        assertEquals("[c, d, a, b]", ids());
        assertTrue(pref.getFavoriteRefresh());
        // The flag is reset here so the next two lines can show that an add with nothing new
        // leaves it false.
        pref.setFavoriteRefresh(false);
        assertFalse(pref.addFavorite(list("b")));
        assertFalse(pref.getFavoriteRefresh());
        // "x" was never stored, so removing it has to be ignored rather than fail.
        pref.removeFavorite(list("a", "x"));
        assertEquals("[c, d, b]", ids());
        assertTrue(pref.getFavoriteRefresh());
    }

    // Review: asked at 50 plays; "later" asks again 50 plays on, twice at most; "rate" opens the store and ends it.
    @Test
    public void reviewRequest() {
        // The activity is the context for CustomDialog and records the intent the rate button
        // starts.
        Activity activity = Robolectric.setupActivity(Activity.class);
        plays(49);
        assertFalse(pref.isRequestReview());
        plays(1);
        assertTrue(pref.isRequestReview());
        new CustomDialog(activity).findViewById(R.id.dialog_later).performClick();
        plays(49);
        assertFalse(pref.isRequestReview());
        plays(1);
        assertTrue(pref.isRequestReview());
        new CustomDialog(activity).findViewById(R.id.dialog_later).performClick();
        // After the second "later", 50 more plays no longer ask, so "later" works twice at most.
        plays(50);
        assertFalse(pref.isRequestReview());

        // Clearing the default preferences resets the play count and the "later" count, so the
        // rate path starts again from zero.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        plays(50);
        new CustomDialog(activity).findViewById(R.id.dialog_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        plays(50);
        assertFalse(pref.isRequestReview());
    }

    // Image cache: the first call only stores the time; an old stored time says clear and is renewed.
    @Test
    public void imageCacheClear() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Taken before the first call, so a stored time at or above it must have been written
        // during this test.
        long before = System.currentTimeMillis();
        // With no stored time the call returns false but saves the current time.
        assertFalse(pref.isImageCachClear());
        assertTrue(sp.getLong(FcPref.LAST_CACHE_CLEAR_TIME, 0) >= before);
        assertFalse(pref.isImageCachClear());
        // A stored time of 1 ms is far in the past, so the next call reports a clear and writes a
        // new time.
        sp.edit().putLong(FcPref.LAST_CACHE_CLEAR_TIME, 1).commit();
        assertTrue(pref.isImageCachClear());
        assertTrue(sp.getLong(FcPref.LAST_CACHE_CLEAR_TIME, 0) >= before);
    }

    private void plays(int n) {
        for (int i = 0; i < n; i++) pref.addPlayCount();
    }

    /**
     * The first VIDEO argument is the id that getId returns, which is what ids compares.
     */
    private static ArrayList<Object> list(String... ids) {
        ArrayList<Object> l = new ArrayList<>();
        for (String id : ids) l.add(new VIDEO(id, "1", "t" + id, "c", "c", "1:00", null));
        return l;
    }

    private String ids() {
        ArrayList<String> l = new ArrayList<>();
        // Entries come back in stored order, and List.toString gives the "[c, d, a, b]" form the
        // asserts compare.
        for (Object o : pref.loadVideoList(FcPref.TYPE_FAVORITE_LIST)) l.add(((VIDEO) o).getId());
        return l.toString();
    }
}
