package com.telvator.annexworldwide;

import com.telvator.annexworldwide.app.AppConfig;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/**
 * Starts the shop server's stand-in (stubs/server) in this process on a free loopback port, once,
 * reloads its seed before each test and points AppConfig's URLs at it, as given, so a URL that a
 * test changed is set back.
 */
public class ShopServerRule extends ExternalResource {

    private static ShopServer server;
    private static final Map<Field, String> given = new HashMap<>();

    public static ShopServer server() {
        return server;
    }

    /** A URL on the stand-in that no route answers, so a request to it fails with HTTP 404. */
    public static String missing() {
        return server.url() + "/gone";
    }

    @Override
    protected void before() throws Throwable {
        if (server == null)
            server = ShopServer.start(0);
        server.reset();
        for (Field field : AppConfig.class.getFields())
            if (field.getType() == String.class) {
                given.putIfAbsent(field, (String) field.get(null));
                field.set(null, given.get(field).replaceFirst("^https://shop\\.example", server.url()));
            }
    }
}
