package com.example.mutualproject;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** Test helpers the test packages share. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Turns the main looper, its clock 20 ms a turn, until cond holds (requests answer on other
     * threads; 15 s at most). It turns at least once, so ButterKnife takes taps again.
     */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames lay views out
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Static state a new process would not have: xUtils keeps the first test's application (and
     * with it the database), FileProvider its folders, ButterKnife a tap whose re-enabling never ran.
     */
    public static void freshProcess() throws Exception {
        reset(RuntimeEnvironment.getApplication());
    }

    /** After a test that called freshProcess: the next test's application takes xUtils' place again. */
    public static void endProcess() throws Exception {
        reset(null);
    }

    private static void reset(Application app) throws Exception {
        set(x.Ext.class, "app", app);
        set(FileProvider.class, "sCache", new HashMap<>());
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
