package com.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's update server (app-server.example), which can't be had. It listens on
 * this machine and answers GET .../apps/update?pack=PACKAGE from the data it is given (package ->
 * version code): {"code":200,"versionCode":N}, or {"code":404} for a package it doesn't know.
 * The app's URL stays; the JVM's proxy setting points the host at this server:
 * java -cp target/classes com.ads.UpdateServer 8099 com.fast.charge.pro=2
 * and the app's JVM runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099.
 */
public class UpdateServer {
    private final ServerSocket serverSocket;
    private final Map<String, Integer> versions;

    /** Port 0 takes a free port (see getPort). */
    public UpdateServer(int port, Map<String, Integer> versions) throws IOException {
        this.versions = versions;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "UpdateServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                answer(socket);
            } catch (Exception e) {
                // a broken request or the closed socket: go on or stop with the loop
            }
        }
    }

    private void answer(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        String[] requestLine = in.readLine().split(" ");
        while (!in.readLine().isEmpty()) {
            // headers are not needed
        }
        // Through a proxy the target is the whole URL, else only the path and query.
        URI uri = URI.create(requestLine[1]);
        int status = 404;
        String body = "";
        if ("GET".equals(requestLine[0]) && uri.getPath().endsWith("/apps/update")) {
            Integer versionCode = versions.get(query(uri.getRawQuery(), "pack"));
            status = 200;
            body = versionCode == null ? "{\"code\":404}" : "{\"code\":200,\"versionCode\":" + versionCode + "}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json"
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }

    private static String query(String rawQuery, String name) throws Exception {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /** Arguments: port, then package=versionCode pairs. */
    public static void main(String[] args) throws Exception {
        Map<String, Integer> versions = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            versions.put(pair[0], Integer.parseInt(pair[1]));
        }
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), versions);
        System.out.println("Update server stand-in on 127.0.0.1:" + server.getPort() + " " + versions);
        Thread.currentThread().join();
    }
}
