/*
 * Stand-in for Aria 3.3's AriaManager (com.arialyy.aria replacement, written from the app's
 * calls): keeps the download records in the app's preferences across restarts, runs at most
 * two downloads at once (others wait), and delivers task events on the main thread to the
 * committed X$$DownloadListenerProxy of each registered object.
 */
package com.arialyy.aria.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AriaManager {
    private static final String TAG = "AriaManager";
    public static final Object LOCK = new Object();
    public static final int START = 0, RESUME = 1, STOP = 2, CANCEL = 3, FAIL = 4, COMPLETE = 5, RUNNING = 6;
    private static final int MAX_RUNNING = 2;
    private static final Map<Context, AriaManager> MANAGERS = new WeakHashMap<>();

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final Map<String, DownloadEntity> records = new LinkedHashMap<>();
    private final Map<Object, AbsSchedulerListener<DownloadTask, AbsNormalEntity>> listeners = new LinkedHashMap<>();
    private final LinkedList<DownloadTask> waiting = new LinkedList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int running;

    /**
     * One manager per application. A new application (a new process) reads the records again,
     * and the tasks of the ones before it end.
     */
    static AriaManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        synchronized (LOCK) {
            AriaManager manager = MANAGERS.get(app);
            if (manager == null) {
                for (AriaManager old : MANAGERS.values()) {
                    old.dropTasks();
                }
                manager = new AriaManager(app);
                MANAGERS.put(app, manager);
            }
            return manager;
        }
    }

    private AriaManager(Context app) {
        prefs = app.getSharedPreferences("aria_records", Context.MODE_PRIVATE);
        List<DownloadEntity> saved = gson.fromJson(prefs.getString("download", "[]"),
                new TypeToken<List<DownloadEntity>>() { }.getType());
        for (DownloadEntity entity : saved) {
            // A task that was active when the process ended stands stopped.
            int s = entity.getState();
            if (s == AbsNormalEntity.STATE_WAIT || s == AbsNormalEntity.STATE_RUNNING
                    || s == AbsNormalEntity.STATE_PRE || s == AbsNormalEntity.STATE_POST_PRE) {
                entity.setState(AbsNormalEntity.STATE_STOP);
            }
            records.put(entity.getKey(), entity);
        }
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Unregisterer());
        }
    }

    /** Removes the record of a download (type 1), cancelling its task; the file stays. */
    public void delRecord(int type, String key) {
        if (type != 1) {
            return;
        }
        end(key, CANCEL);
        synchronized (this) {
            records.remove(key);
        }
        save();
    }

    public synchronized DownloadEntity getRecord(String key) {
        return records.get(key);
    }

    public synchronized List<DownloadEntity> getRecords() {
        return new ArrayList<>(records.values());
    }

    public synchronized void save() {
        prefs.edit().putString("download", gson.toJson(new ArrayList<>(records.values()))).apply();
    }

    /** Records the entity and runs its task, or queues it while two others run. */
    public void start(DownloadEntity entity) {
        DownloadTask task;
        synchronized (this) {
            records.put(entity.getKey(), entity);
            if (TaskManager.getInstance().getTask(entity.getKey()) != null) {
                return;
            }
            task = new DownloadTask(this, entity);
            TaskManager.getInstance().addTask(entity.getKey(), task);
            if (running >= MAX_RUNNING) {
                entity.setState(AbsNormalEntity.STATE_WAIT);
                waiting.add(task);
                task = null;
            } else {
                running++;
            }
        }
        save();
        if (task != null) {
            pool.execute(task);
        }
    }

    /**
     * Ends the task of key with STOP or CANCEL: a waiting task at once, a running one at its
     * next read.
     */
    public void end(String key, int event) {
        DownloadTask task = (DownloadTask) TaskManager.getInstance().getTask(key);
        if (task == null) {
            return;
        }
        boolean wasWaiting;
        synchronized (this) {
            wasWaiting = waiting.remove(task);
        }
        task.end(event);
        if (wasWaiting) {
            task.getEntity().setState(event == CANCEL ? AbsNormalEntity.STATE_CANCEL : AbsNormalEntity.STATE_STOP);
            TaskManager.getInstance().removeTask(key);
            save();
            post(event, task);
        }
    }

    /** Called by a task's thread when it ends: frees its slot, starts the next waiting task. */
    public void finish(DownloadTask task, int event) {
        DownloadTask next = null;
        synchronized (this) {
            TaskManager.getInstance().removeTask(task.getKey());
            running--;
            if (!waiting.isEmpty()) {
                next = waiting.removeFirst();
                running++;
            }
        }
        save();
        post(event, task);
        if (next != null) {
            pool.execute(next);
        }
    }

    /** Delivers the event on the main thread to every object registered at that moment. */
    public void post(final int event, final DownloadTask task) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<AbsSchedulerListener<DownloadTask, AbsNormalEntity>> targets;
                synchronized (listeners) {
                    targets = new ArrayList<>(listeners.values());
                }
                for (AbsSchedulerListener<DownloadTask, AbsNormalEntity> l : targets) {
                    switch (event) {
                        case START: l.onTaskStart(task); break;
                        case RESUME: l.onTaskResume(task); break;
                        case STOP: l.onTaskStop(task); break;
                        case CANCEL: l.onTaskCancel(task); break;
                        case FAIL: l.onTaskFail(task); break;
                        case COMPLETE: l.onTaskComplete(task); break;
                        default: l.onTaskRunning(task); break;
                    }
                }
            }
        });
    }

    /**
     * Registers obj if the committed com.arialyy.aria.ProxyClassCounter lists its class: events
     * then reach it through the class named obj's class name + "$$DownloadListenerProxy".
     */
    @SuppressWarnings("unchecked")
    public void register(Object obj) {
        String name = obj.getClass().getName();
        try {
            Object counter = Class.forName("com.arialyy.aria.ProxyClassCounter").newInstance();
            Set<String> names = (Set<String>) counter.getClass().getMethod("getDownloadCounter").invoke(counter);
            if (names == null || !names.contains(name)) {
                Log.e(TAG, name + " has no download listener proxy");
                return;
            }
            AbsSchedulerListener<DownloadTask, AbsNormalEntity> proxy = (AbsSchedulerListener<DownloadTask, AbsNormalEntity>)
                    Class.forName(name + "$$DownloadListenerProxy").newInstance();
            proxy.setListener(obj);
            synchronized (listeners) {
                listeners.put(obj, proxy);
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "register " + name + ": " + e);
        }
    }

    public void unRegister(Object obj) {
        synchronized (listeners) {
            listeners.remove(obj);
        }
    }

    /** The tasks of a previous application end with it. */
    private void dropTasks() {
        for (DownloadEntity entity : getRecords()) {
            DownloadTask task = (DownloadTask) TaskManager.getInstance().getTask(entity.getKey());
            if (task != null) {
                task.end(STOP);
                TaskManager.getInstance().removeTask(entity.getKey());
            }
        }
    }

    /** A destroyed activity is unregistered, as it never does so itself. */
    private class Unregisterer implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            unRegister(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
