/*
 * Stand-in for Aria 3.3's entry point com.arialyy.aria.core.Aria (replacement written from the
 * app's calls; the served 3.8 has another API).
 */
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {
    /** obj is an Activity, a Service or the Application. */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(get(obj), obj);
    }

    public static AriaManager get(Object obj) {
        return AriaManager.getInstance((Context) obj);
    }
}
