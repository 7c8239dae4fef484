package com.ads;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app reaches over HTTP, which can't be had: the update server
 * (app-server.example, MainActivity's "check for update") and the ad servers (ad-server.example):
 * the interstitial fetch endpoint (AdFetcher), the cached-native ad server (NativeAdCache: any URL
 * whose query has ad_count), and the hosts of tracking URLs and ad APKs. It listens on this
 * machine as the JVM's HTTP proxy (start() sets http.proxyHost/http.proxyPort), so the app's URLs
 * stay. .../apps/update?pack=P gets {"code":200,"versionCode":N} for a package handed to
 * serveVersion, else {"code":404}. It has no ads of its own: each ad handed to
 * serveInterstitial/serveNative is served once, and with none left it answers no fill; a file
 * handed to serveFile is served at its URL; anything else gets 404. Every URL asked for is kept in
 * requests(). Run by hand after the build: java -cp "target/classes:target/lib/*"
 * com.ads.ServerStandIn 8099 com.fast.charge.pro=2, and the app's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099.
 */
public class ServerStandIn {
    /** Seconds a served native ad stays valid. */
    static final long TTL = 3600;
    private static final Pattern AD_COUNT = Pattern.compile("[?&]ad_count=(\\d+)");
    private static final Pattern PACK = Pattern.compile("[?&]pack=([^&]*)");
    private static final Map<String, Integer> versions = new HashMap<>();
    private static final ArrayDeque<AdItem> interstitials = new ArrayDeque<>();
    private static final ArrayDeque<AppnextAdData> natives = new ArrayDeque<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    public static void start() throws IOException {
        start(0);
    }

    /** Starts once on the port (0: a free one), then (again) points the JVM's HTTP proxy at it. */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static synchronized void serveInterstitial(AdItem item) {
        interstitials.add(item);
    }

    public static synchronized void serveNative(AppnextAdData ad) {
        natives.add(ad);
    }

    /** The update server's version code for the package; null: it doesn't know the package. */
    public static synchronized void serveVersion(String pack, Integer versionCode) {
        if (versionCode == null) {
            versions.remove(pack);
        } else {
            versions.put(pack, versionCode);
        }
    }

    public static synchronized void serveFile(String url, byte[] body) {
        files.put(url, body);
    }

    public static List<String> requests() {
        return requests;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String url = exchange.getRequestURI().toString();
        requests.add(url);
        byte[] body = null;
        synchronized (ServerStandIn.class) {
            Matcher count = AD_COUNT.matcher(url);
            Map<String, Object> json = new HashMap<>();
            if (url.startsWith(AdFetcher.ENDPOINT)) {
                List<AdItem> items = new ArrayList<>();
                if (!interstitials.isEmpty()) {
                    items.add(interstitials.poll());
                }
                json.put("status", AdConstants.STATUS_SUCCESS);
                json.put("data", Collections.singletonMap("items", items));
            } else if (count.find()) {
                List<AppnextAdData> ads = new ArrayList<>();
                for (int n = Integer.parseInt(count.group(1)); n > 0 && !natives.isEmpty(); n--) {
                    ads.add(natives.poll());
                }
                json.put("status", AdConstants.STATUS_OK);
                json.put("ttl", ads.isEmpty() ? 0 : TTL);
                json.put("serverTime", System.currentTimeMillis());
                json.put("ads", ads);
            } else if (exchange.getRequestURI().getPath().endsWith("/apps/update")) {
                Matcher pack = PACK.matcher(url);
                Integer versionCode = pack.find() ? versions.get(URLDecoder.decode(pack.group(1), "UTF-8")) : null;
                body = (versionCode == null ? "{\"code\":404}" : "{\"code\":200,\"versionCode\":" + versionCode + "}").getBytes("UTF-8");
            } else {
                body = files.get(url);
            }
            if (!json.isEmpty()) {
                body = new Gson().toJson(json).getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(body != null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body != null && body.length > 0 ? body.length : -1);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    /** Arguments: port, then package=versionCode pairs. */
    public static void main(String[] args) throws IOException {
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            versions.put(pair[0], Integer.parseInt(pair[1]));
        }
        start(Integer.parseInt(args[0]));
        System.out.println("Server stand-in on 127.0.0.1:" + server.getAddress().getPort() + " " + versions);
    }
}
