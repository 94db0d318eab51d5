package cn.garmevio.storage;

import java.io.IOException;

import app.config.AppConfig2;
import stubs.server.cloudalbum.CloudAlbumServer;

/**
 * One cloud album stand-in for all the album's tests, run after run: the storage's OSS client is
 * built once and keeps the address it first had. Signs in user u1 with token t1.
 */
public class AlbumServer {
    private static CloudAlbumServer server;

    public static synchronized CloudAlbumServer start() throws IOException {
        if (server == null) {
            server = new CloudAlbumServer();
        }
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.host());
        server.allow("u1", "t1");
        return server;
    }
}
