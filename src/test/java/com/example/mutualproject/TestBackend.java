package com.example.mutualproject;

import java.net.URI;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * Starts the backend replacement (stubs/server) once per JVM on the port of R.string.base_url.
 * Each Robolectric sandbox loads its own copy of this class, so the running server's stopper is
 * kept in the system properties: a new sandbox stops the other one's server and starts its own.
 */
public final class TestBackend {
    private static final String KEY = "mutualproject.backend.stop";
    private static BackendServer server;
    private static Runnable stopper;

    private TestBackend() {
    }

    public static synchronized BackendServer ensureStarted() {
        if (server != null && System.getProperties().get(KEY) == stopper) {
            return server;
        }
        Object other = System.getProperties().get(KEY);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        String url = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        server = BackendServer.start(URI.create(url).getPort());
        final BackendServer running = server;
        stopper = running::stop;
        System.getProperties().put(KEY, stopper);
        return server;
    }
}
