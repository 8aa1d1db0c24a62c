/*
 * Stand-in for the game's servers (plugin update check and download, game info, pingback, CDN log):
 * one plain HTTP server on 127.0.0.1:80 (JDK com.sun.net.httpserver), and the same on 443 over HTTPS with the key
 * that the build makes (stubs/target/tls, trusted by the test JVM). The code's *.example host names
 * reach it through the hosts file beside this module (stubs/hosts). What it answers comes from what a
 * game registered here: the plugins offered (offer) and the games' info (game); every request is recorded.
 */
package com.selnorio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

    private static HttpServer server;
    private static final List<URI> requests = new ArrayList<>();
    private static final Map<String, String[]> offers = new HashMap<>();
    private static final Map<String, File> files = new HashMap<>();
    private static final Map<String, String> games = new HashMap<>();
    private static final Map<String, String> sexes = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        String keystore = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (FileInputStream in = new FileInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", GameServer::handle);
            https.start();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Clears what was offered, registered and recorded. */
    public static synchronized void reset() {
        requests.clear();
        offers.clear();
        files.clear();
        games.clear();
        sexes.clear();
    }

    /** Offers the plugin file for gameId: newer than any installed plugin whose version code is below versionCode. */
    public static synchronized void offer(String gameId, String sdkVersion, int versionCode, File file, String forceUpdate) throws IOException {
        files.put(file.getName(), file);
        offers.put(gameId, new String[] {sdkVersion, String.valueOf(versionCode), file.getName(), md5(file), forceUpdate});
    }

    /** Registers a game's info as game.info and GameInfo/info answer it. */
    public static synchronized void game(String gameId, String gameName, String qipuId, String opGroup, String opMode) {
        games.put(gameId, "\"game_name\":\"" + gameName + "\",\"qipu_id\":\"" + qipuId
                + "\",\"op_group\":\"" + opGroup + "\",\"game_type\":\"" + opGroup + "\",\"op_mode\":\"" + opMode + "\"");
    }

    /** Registers the game's sex attribute, as GameInfo/info answers it. */
    public static synchronized void gameSex(String gameId, int sex) {
        sexes.put(gameId, ",\"game_sex_attribute\":\"" + sex + "\"");
    }

    /** The requests received so far whose path starts with the given one. */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (URI uri : requests) {
            if (uri.getPath().startsWith(path)) found.add(query(uri));
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = query(uri);
        int status = 200;
        byte[] body;
        synchronized (GameServer.class) {
            requests.add(uri);
            if (path.endsWith("/plugin/update")) {
                String[] offer = offers.get(query.get("game_id"));
                if (offer != null && offer[0].equals(query.get("sdk_version"))
                        && Integer.parseInt(offer[1]) > Integer.parseInt(query.get("apk_version"))) {
                    body = ("{\"status\":1,\"data\":{\"download_url\":\"https://gameapi.example/plugin/file/" + offer[2]
                            + "\",\"md5\":\"" + offer[3] + "\",\"mobile_sdk_version\":\"" + offer[0]
                            + "\",\"sdk_version\":\"" + offer[1] + "\",\"force_update\":\"" + offer[4] + "\"}}").getBytes(StandardCharsets.UTF_8);
                } else {
                    body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/plugin/file/") && files.containsKey(path.substring(13))
                    && files.get(path.substring(13)).exists()) {
                body = Files.readAllBytes(files.get(path.substring(13)).toPath());
            } else if (path.endsWith("/game.info")) {
                String game = games.get(query.get("id"));
                body = (game != null ? "{\"ret\":\"200\",\"data\":{" + game + "}}" : "{\"ret\":\"404\"}").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/GameInfo/info")) {
                String game = games.get(query.get("game_id"));
                String sex = sexes.getOrDefault(query.get("game_id"), "");
                body = (game != null ? "{\"code\":\"200\",\"data\":{" + game + sex + "}}" : "{\"code\":\"404\"}").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/v5/yx/")) {
                body = new byte[0];
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> map = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
