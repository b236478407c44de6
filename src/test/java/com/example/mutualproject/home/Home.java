/*
 * Base of the launch and home tests. Before each test it starts the test backend, grants storage
 * and camera, mounts external storage, and clears the home-grid list and pinned sites an earlier
 * test left behind. After each test it pauses, stops and destroys the launched activity. launch
 * records the controller that closeActivity tears down, and launchMain waits until the home page
 * is filled. The other statics lay lists out at fixed sizes so that rows exist to click or
 * measure.
 */
package com.example.mutualproject.home;

import static com.example.mutualproject.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.mutualproject.R;
import com.example.mutualproject.TestBackend;
import com.example.mutualproject.activity.MainActivity;
import com.example.mutualproject.bean.CollHomeTabBean;
import com.example.mutualproject.bean.HomeTabBean;
import com.example.mutualproject.model.HometabModel;
import com.example.mutualproject.utils.DBUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.ex.DbException;

/** The launch and home tests' steps: a fresh app whose user allows what it asks, the backend up. */
abstract class Home {
    /**
     * Set by launch; only the most recently launched activity is torn down after the test.
     */
    ActivityController<? extends Activity> controller;

    @Before
    public void freshApp() {
        TestBackend.ensureStarted();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what an earlier test's app left in the process and its database
        HometabModel.instance().getHometabList().clear();
        try {
            // Pinned sites live in CollHomeTabBean rows. The checked DbException is turned into a
            // test failure.
            DBUtils.getDB().delete(CollHomeTabBean.class);
        } catch (DbException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            // Takes the activity through the rest of its lifecycle, so it does not linger into the
            // next test in the same process.
            controller.pause().stop().destroy();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Remembered so that closeActivity can destroy it; a later launch in the same test
        // replaces it.
        controller = c;
        return c.get();
    }

    /** MainActivity once its home has loaded: no reply of its start is left to come. */
    MainActivity launchMain() {
        MainActivity main = launch(MainActivity.class, new Intent());
        List<HomeTabBean> tabs = HometabModel.instance().getHometabList();
        // The home page counts as ready when the tab list ends with the Tools cell, the
        // temperature text is set, and both news lists have rows.
        await(() -> !tabs.isEmpty() && tabs.get(tabs.size() - 1).type == HomeTabBean.TabType.Tools
                && main.wendu.length() > 0 && count(main.findViewById(R.id.headline_recylerView)) > 0
                && count(main.findViewById(R.id.recommend_recyclerView)) > 0);
        return main;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the app started, waited for. */
    static Intent nextStarted() {
        // The one-element array lets the lambda keep the intent it popped, because the check
        // itself consumes the queue entry.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    static int count(View view) {
        RecyclerView list = (RecyclerView) view;
        // Returns 0 when the view is missing or has no adapter yet, so waits can poll before the
        // list exists. A view that is not a RecyclerView fails the cast.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The list's row at position, laid out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Laying the list out at a full 1080x1920 screen creates view holders for the visible
        // rows. A position outside that area gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }
}
