// Stand-in for the game's score server (the real one can't be had): keeps its records in memory.
// Run alone with `java stubs/GameServerStub.java <port>`, or start it from a test.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServerStub {
    private final HttpServer server;
    private final Map<String, Integer> idsByUid = new HashMap<>();
    private final Map<String, String> uidsByLogin = new HashMap<>();
    private final Map<Integer, Integer> bestScores = new HashMap<>();
    private int nextId = 1;

    public GameServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/smart_tennis/register.php", exchange -> answer(exchange, register(form(exchange))));
        server.createContext("/smart_tennis/get_next_page.php", exchange -> answer(exchange, nextPage(form(exchange))));
        server.createContext("/smart_tennis/top1.php", exchange -> answer(exchange, top(form(exchange))));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // An empty login, or one another UID holds, is refused; otherwise the UID gets or keeps its ID.
    private synchronized String register(Map<String, String> form) {
        String uid = form.getOrDefault("UID", "");
        String login = form.getOrDefault("login", "");
        String holder = uidsByLogin.get(login);
        if (login.isEmpty() || (holder != null && !holder.equals(uid))) {
            return "0";
        }
        uidsByLogin.put(login, uid);
        Integer id = idsByUid.get(uid);
        if (id == null) {
            id = nextId++;
            idsByUid.put(uid, id);
        }
        return id + "*" + uid;
    }

    private synchronized String nextPage(Map<String, String> form) {
        Integer id = idsByUid.get(form.getOrDefault("UID", ""));
        return id == null ? "0*" : "1000*" + id;
    }

    // Keeps each ID's best score and answers the sent score's 1-based rank among all best scores.
    private synchronized String top(Map<String, String> form) {
        int id;
        int score;
        try {
            id = Integer.parseInt(form.getOrDefault("ID", ""));
            score = Integer.parseInt(form.getOrDefault("Score", ""));
        } catch (NumberFormatException e) {
            return "0";
        }
        if (!idsByUid.containsValue(id)) {
            return "0";
        }
        bestScores.merge(id, score, Math::max);
        int rank = 1;
        for (int best : bestScores.values()) {
            if (best > score) {
                rank++;
            }
        }
        return "" + rank;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        GameServerStub stub = new GameServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Game server stand-in on http://127.0.0.1:" + stub.port());
    }
}
