package com.brinora.moogab.kpop_world;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.brinora.moogab.kpop_world.Fc.Fc;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubApiServer;

/** Starts the stub API server once, points FcUrl at it, and waits for the main looper's answers. */
public final class TestSupport {
    /** Answers one request at a time, so a test holding its lock holds every answer. */
    static StubApiServer stubServer;

    static {
        if (System.getProperty("kpop.api") == null) {
            stubServer = StubApiServer.start(0);
            System.setProperty("kpop.api", "http://127.0.0.1:" + stubServer.port() + "/API");
            System.setProperty("kpop.video", "http://127.0.0.1:" + stubServer.port());
        }
    }

    private TestSupport() {}

    public static void server() {}

    /** Runs what a test left on the main looper (ButterKnife's click re-enabling) before Robolectric drops it. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the activity up with the server held from its first fragment's attach, runs the steps, closes the
     * activity, then lets the held answers come and runs them for a second.
     */
    public static <A extends FragmentActivity> void leaveHeld(ActivityController<A> ac, Consumer<A> steps) {
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        ac.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                if (held.getCount() == 0) return;
                new Thread(() -> { synchronized (stubServer) { held.countDown(); try { release.await(); } catch (InterruptedException e) { } } }).start();
                try { held.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
        }, false);
        steps.accept(ac.setup().get());
        ac.pause().stop().destroy();
        release.countDown();
        long gone = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > gone);
    }

    /** Swaps the app's request queue for one whose every request fails as with no network while the steps run. */
    public static void offline(Runnable steps) {
        try {
            Field queue = Fc.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            Object online = queue.get(null);
            RequestQueue none = new RequestQueue(new NoCache(), request -> { throw new NoConnectionError(new ConnectException("Connection refused")); });
            none.start();
            queue.set(null, none);
            try { steps.run(); } finally { queue.set(null, online); none.stop(); }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity's fragment of the class with this simple name. */
    public static Fragment fragment(FragmentActivity a, String name) {
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getClass().getSimpleName().equals(name)).findFirst().get();
    }

    /** Detaches and attaches the fragment, so that its view is made again, and returns the new view. */
    public static View remake(FragmentActivity a, String name) {
        Fragment f = fragment(a, name);
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        return f.getView();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
