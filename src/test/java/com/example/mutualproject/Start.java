package com.example.mutualproject;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the backend replacement (stubs/server), then the app in its host, Robolectric:
 * `mvn -q -B test -Dtest=Start`. Its name matches none of
 * surefire's default includes, so `mvn test` skips it. Launches the manifest's LAUNCHER activity,
 * follows each activity it starts, and writes target/screens/NN-ClassName.png for each. The user
 * it plays allows what the app asks and skips the first run's guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final long STEP_MS = 100;
    /** How long each activity runs before the start gives up waiting for the next one. */
    private static final long WAIT_MS = Long.getLong("start.wait", 5000);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // the manifest's, onCreate() done
        System.out.println("[start] backend replacement on port " + TestBackend.ensureStarted().port());
        System.out.println("[start] application " + app.getClass().getName());
        // the user allows what the app asks: storage, the camera and drawing over other apps
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> previous = null;
        for (int n = 1; intent != null && n <= 20; n++) {
            String name = intent.getComponent().getClassName();
            System.out.println("[start] " + n + ": " + intent);
            Class<? extends Activity> activityClass;
            try {
                activityClass = app.getClassLoader().loadClass(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + name + " is not built yet (excluded from the build), stopping here");
                return;
            }
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(activityClass, intent).setup();
            if (previous != null) { // as Android: A paused, B resumed, A stopped (destroyed if finishing)
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            Intent next = run(app);
            screenshot(controller.get(), new File(screens,
                    String.format("%02d-%s.png", n, name.substring(name.lastIndexOf('.') + 1))));
            if (next == null && skipGuide(controller.get())) {
                next = run(app);
            }
            intent = next == null ? null : resolve(app, next);
            if (intent != null) {
                controller.pause();
            }
            previous = controller;
        }
    }

    /** Runs the main looper in simulated time, at the pace of real time for background threads. */
    private static Intent run(Application app) throws InterruptedException {
        for (long t = 0; t < WAIT_MS; t += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Intent next = shadowOf(app).getNextStartedActivity(); // activities' starts land here too
            if (next != null) {
                return next;
            }
            Thread.sleep(STEP_MS);
        }
        return null;
    }

    /** The first run's guide waits for its user, who skips it here. */
    private static boolean skipGuide(Activity activity) {
        View skip = activity.findViewById(R.id.tv_guide_skip);
        return skip != null && skip.getVisibility() == View.VISIBLE && skip.performClick();
    }

    /** The activity of this app that Android would open for the intent, or null. */
    private static Intent resolve(Application app, Intent next) {
        ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
        ActivityInfo activity = info == null ? null : info.activityInfo;
        if (activity == null || !activity.packageName.equals(app.getPackageName())) {
            System.out.println("[start] not an activity of this app, stopping: " + next);
            return null;
        }
        return new Intent(next).setComponent(new ComponentName(activity.packageName, activity.name));
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            System.out.println("[start] no window to capture: " + activity);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + png + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
