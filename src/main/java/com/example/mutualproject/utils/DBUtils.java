/*
 * Hands out one shared xUtils DbManager for mutualproject.db and builds it lazily on the first
 * getDB call. The database lives in the folder the platform uses for this app's databases. The
 * manager and the Application it was built for are kept in static fields.
 */
package com.example.mutualproject.utils;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The app's xUtils database (tables DownBean, TimeBean, VersionBean, WeatherBean, AllCollectBean,
 * JiLuBean, CollHomeTabBean, created on first use).
 */
public class DBUtils {
    private static final String DB_NAME = "mutualproject.db";
    private static DbManager db;
    private static Application dbApp;

    public static DbManager getDB() {
        Application app = x.app();
        // The manager is rebuilt when nothing is cached yet or when x.app() now returns a
        // different Application than the cached one.
        if (db == null || dbApp != app) {
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbDir(app.getDatabasePath(DB_NAME).getParentFile())
                    .setDbVersion(1)
                    .setAllowTransaction(true);
            db = x.getDb(config);
            dbApp = app;
        }
        return db;
    }
}
