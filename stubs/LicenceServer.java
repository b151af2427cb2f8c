/*
 * STAND-IN for the licence server, which is outside code and cannot be had here. It is not the
 * real server: it answers the desktop licence client (com.brarirex.licence.Licensing) on
 * POST /licence/check and ALWAYS REFUSES, with reason "no_key" when the request carries no key
 * and "unknown_key" otherwise. It listens on the loopback address only.
 *
 * Run:  java stubs/LicenceServer.java [port]      (port 47110 by default, the client's default)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenceServer {
    private static final Pattern KEY = Pattern.compile("\"key\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 47110;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/licence/check", LicenceServer::check);
        server.start();
        System.out.println("licence stand-in listening on 127.0.0.1:" + port);
    }

    private static void check(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            answer(ex, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = KEY.matcher(body);
        String reason = m.find() && !m.group(1).isBlank() ? "unknown_key" : "no_key";
        answer(ex, 200, "{\"valid\":false,\"reason\":\"" + reason + "\"}");
    }

    private static void answer(HttpExchange ex, int code, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
