package com.prilavex.peiyin;

import stubserver.StubServer;

/**
 * Starts stubs/server once per test JVM on a free port and points the app's server setting at it.
 */
public class TestServer {
    private static StubServer server;

    public static synchronized StubServer ensureStarted() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("peiyin.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }
}
