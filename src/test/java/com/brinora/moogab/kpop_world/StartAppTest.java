/*
 * Runs the launch path under Robolectric with native graphics, so drawing produces real pixels for
 * the screenshots. Splash hands off to Personal_Info after a delay, the agree button starts Main,
 * and every pager tab is shown, checked for one expected text and saved through show. A second
 * Splash launch then goes straight to Main. The decline test finishes Personal_Info without
 * storing consent, and a new Splash still opens Personal_Info.
 */
package com.brinora.moogab.kpop_world;

import static com.brinora.moogab.kpop_world.TestSupport.texts;
import static com.brinora.moogab.kpop_world.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brinora.moogab.kpop_world.Activity.Main;
import com.brinora.moogab.kpop_world.Activity.Personal_Info;
import com.brinora.moogab.kpop_world.Activity.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Job 1, and the README's start command: Splash, Personal_Info, "agree", Main with its five tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    static { TestSupport.server(); }

    @After
    public void settle() { TestSupport.settle(); }
    /**
     * Simple class names of the tab fragments, in pager order, used to find the fragment of the
     * current page.
     */
    private static final String[] TABS = {"NEWS", "COMMUNITY", "VIDEO", "ARTIST", "FAVORITE"};

    @Test
    public void launchAgreeAndReachMain() throws Exception {
        // setup runs the activity through create, start and resume, so its views are laid out
        // before show draws them.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        show("splash", splash);
        // Runs the main-looper tasks due in the next two seconds, which must include Splash's
        // delayed handoff.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Personal_Info.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent Splash started is passed on, so Personal_Info gets the same extras it would
        // get on a device.
        Personal_Info info = Robolectric.buildActivity(Personal_Info.class, next).setup().get();
        show("personal_info", info);
        info.findViewById(R.id.person_ok).performClick();
        next = shadowOf(info).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.vhl_viewpager);
        // One text per tab index; a page passes when its text contains this string, so a prefix is
        // enough.
        String[] expected = {"PULSE returns", "Write a post", "TOP 30", "NOVA", "No favorites yet"};
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            // The fragment list is not ordered by pager position, so the page is found by matching
            // its class name to TABS.
            View page = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass().getSimpleName().equals(TABS[pager.getCurrentItem()])).findFirst().get().getView();
            // The loop index is not effectively final, so it is copied before the lambda uses it.
            String want = expected[i];
            waitFor(() -> texts(page).contains(want));
            show("main_tab" + i, main);
        }

        // Consent is stored: the next launch goes straight to Main.
        Splash again = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesWithoutConsent() {
        // Built without an intent, so Personal_Info starts as if opened directly.
        Personal_Info info = Robolectric.buildActivity(Personal_Info.class).setup().get();
        info.findViewById(R.id.person_no).performClick();
        assertTrue(info.isFinishing());
        // Robolectric gives each test a fresh application, so with no agreement stored here Splash
        // opens Personal_Info again.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Personal_Info.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Prints what the screen shows and writes its screenshot to target/screens. */
    static void show(String name, Activity activity) throws Exception {
        // The decor view covers the whole window, including content and decorations.
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==\n" + texts(root));
        // Bitmap.createBitmap throws on a zero width or height, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs returns false when the folder already exists,
        // which is ignored.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
