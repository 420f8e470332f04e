package com.example.tooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the LBS server and the app server on 127.0.0.1; both server settings point here.
 * The LBS path answers with {@link #status} and {@link #pois}; every other path with an empty page.
 * Each request is kept as "METHOD path?query body".
 */
final class TestServer {
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static volatile int status;
    static volatile String pois;

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
                boolean lbs = exchange.getRequestURI().getPath().equals("/user_auth/checkAuth");
                byte[] answer = (lbs ? pois : "<html></html>").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(lbs ? status : 200, answer.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(answer);
                }
            });
            server.start();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("tooth.server", base);
            System.setProperty("belnezo.lbs.server", base);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static void answer(int status, String pois) {
        requests.clear();
        TestServer.status = status;
        TestServer.pois = pois;
    }

    /** The first request whose text starts with the prefix, waiting for it while the main looper runs. */
    static String request(String prefix) {
        String[] found = new String[1];
        waitFor(() -> {
            for (String r : requests)
                if (r.startsWith(prefix)) {
                    found[0] = r;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds, for ten seconds at most; the clock stands still. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
