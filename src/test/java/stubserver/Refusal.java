package stubserver;

/**
 * Test hook: the server refuses one path with status 2 and msg until the hook is closed. The app's
 * request layer raises only for status 0 and 403, so a screen gets this refusal as its result.
 */
public final class Refusal implements AutoCloseable {
    private final StubServer server;
    private final String path;
    private final StubServer.Api route;

    public Refusal(StubServer server, String path, String msg) {
        this.server = server;
        this.path = path;
        route = server.routes.get(path);
        server.on(path, q -> { throw new StubServer.Fail(2, msg); });
    }

    @Override
    public void close() {
        server.on(path, route);
    }
}
