package com.tencent.smtt.webkit.h5video;

import static host.Await.await;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import host.NativeHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * A loopback server of posters for the tests and the README example: /poster.png is a 4x3 PNG,
 * /moved redirects to it. fetch runs a PosterDownloader, as the engine does, until the poster is set.
 */
public class LoopbackPosters {
    public static String base;
    private static HttpServer server;

    public static void start() throws IOException {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] poster = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().equals("/moved")) {
                    exchange.getResponseHeaders().add("Location", base + "/poster.png");
                    exchange.sendResponseHeaders(302, -1);
                } else {
                    exchange.sendResponseHeaders(200, poster.length);
                    exchange.getResponseBody().write(poster);
                }
                exchange.close();
            }
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }

    /** What the proxy was told of the poster (its size); fails if it is told nothing. */
    public static String fetch(String url, H5VideoProxy proxy) throws InterruptedException {
        NativeHost.clear();
        PosterDownloader downloader = new PosterDownloader(url, proxy, false);
        downloader.start();
        await(() -> !NativeHost.calls().isEmpty());
        downloader.cancelAndReleaseQueue();
        return NativeHost.calls().get(0);
    }
}
