/*
 * /config logs the UTF-8 request body and returns the config file; /track logs the query and
 * answers an empty 200; any other path keeps only its last name and is served from the config's
 * folder, or gets 404 if no such file.
 */
package hd123;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the HD123 ad server (an ad service, not rebuilt). On this machine's loopback it
 * answers /config with the given JSON file, serves the files beside that file (the house ads'
 * pictures and APKs) with their lengths, and prints each config and tracking request.
 */
public class HD123Server {
    private final HttpServer server;

    public HD123Server(int port, final File config, final PrintStream log) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/config")) {
                    log.println("HD123 server: config for " + new String(readAll(exchange.getRequestBody()), "UTF-8"));
                    reply(exchange, config);
                } else if (path.equals("/track")) {
                    log.println("HD123 server: track " + exchange.getRequestURI().getQuery());
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    reply(exchange, new File(config.getParentFile(), new File(path).getName()));
                }
                exchange.close();
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, data.length);
        OutputStream os = exchange.getResponseBody();
        os.write(data);
        os.close();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public void stop() {
        server.stop(0);
    }
}
