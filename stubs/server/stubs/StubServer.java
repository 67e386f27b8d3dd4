// Stand-in for the store (store.example) and ticket (tickets.example) servers, which can't be had here.
// It listens on 127.0.0.1:443 with the certificate that link-resources.sh makes; the tests' hosts file
// points both names at it. It keeps what the app sends in memory and serves module files from a folder.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** Reviews by module id, each {username, comment}. */
    public final Map<String, List<String[]>> reviews = new ConcurrentHashMap<>();
    /** Downloads counted by module id. */
    public final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    /** Tickets received, each with its msg, ticket and email. */
    public final List<Map<String, String>> tickets = Collections.synchronizedList(new ArrayList<>());
    private final File files;
    private final HttpsServer server;

    /** Starts the server; files is the folder whose files it serves by name. */
    public StubServer(File files) throws Exception {
        this.files = files;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String answer = "missing field";
        if (name.equals("xposed_community_api.php") && "reviews".equals(p.get("action")) && p.containsKey("id")) {
            JSONArray list = new JSONArray();
            for (String[] review : reviews.getOrDefault(p.get("id"), new ArrayList<>())) {
                list.put(new JSONObject(Map.of("username", review[0], "comment", review[1])));
            }
            answer = new JSONObject(Map.of("reviews", list)).toString();
        } else if (name.equals("xposed_community_api.php") && "addreview".equals(p.get("action"))) {
            if (has(p, "u", "id", "c")) {
                reviews.computeIfAbsent(p.get("id"), k -> Collections.synchronizedList(new ArrayList<>()))
                        .add(new String[]{p.get("u"), p.get("c")});
                answer = "success";
            }
        } else if (name.equals("updateAppDownload.php")) {
            if (has(p, "id")) {
                downloads.merge(p.get("id"), 1, Integer::sum);
                answer = "success";
            }
        } else if (name.equals("insertTicket.php")) {
            if (has(p, "msg", "ticket", "email")) {
                tickets.add(p);
                answer = "success";
            }
        } else {
            File file = new File(files, name);
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean has(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (!p.containsKey(key)) return false;
        }
        return true;
    }

    private static Map<String, String> params(String form) {
        Map<String, String> p = new HashMap<>();
        if (form == null || form.isEmpty()) return p;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
