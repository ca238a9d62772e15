package com.telvator.annexworldwide;

import com.telvator.annexworldwide.app.AppConfig;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import shopserver.ShopServer;

/**
 * Starts the shop server's stand-in (stubs/server) in this process on a free loopback port, once,
 * reloads its seed before each test and points AppConfig's URLs at it.
 */
public class ShopServerRule extends ExternalResource {

    private static ShopServer server;

    public static ShopServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        if (server == null)
            server = ShopServer.start(0);
        server.reset();
        for (Field field : AppConfig.class.getFields())
            if (field.getType() == String.class)
                field.set(null, ((String) field.get(null)).replaceFirst("^(https://shop\\.example|http://127\\.0\\.0\\.1:\\d+)", server.url()));
    }
}
