// Stand-in web server for the Unsplash API (GET /photos) and the Google Web Fonts API
// (GET /webfonts/v1/webfonts), which can't be reached here; it also serves the listed files.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInServer {

    HttpServer server;
    File photoDir;
    File fontDir;

    public static StandInServer start(File photoDir, File fontDir) throws IOException {
        StandInServer s = new StandInServer();
        s.photoDir = photoDir;
        s.fontDir = fontDir != null ? fontDir : new File("/usr/share/fonts/truetype/dejavu");
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.answer(exchange);
            }
        });
        s.server.start();
        System.out.println("StandInServer at " + s.getUrl());
        return s;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String url = getUrl();
        // Every listed file comes back in one array, with query parameters such as page and
        // per_page ignored, whereas Unsplash pages its list; each entry carries only an id and
        // three urls, all pointing at the same file.
        if (path.equals("/photos")) {
            StringBuilder json = new StringBuilder("[");
            boolean first = true;
            for (String name : list(photoDir, ".png", ".jpg", ".jpeg")) {
                String file = quote(url + "/files/photos/" + encode(name));
                json.append(first ? "" : ",").append("{\"id\":").append(quote(name))
                        .append(",\"urls\":{\"regular\":").append(file).append(",\"small\":").append(file)
                        .append(",\"thumb\":").append(file).append("}}");
                first = false;
            }
            send(exchange, 200, "application/json", json.append("]").toString().getBytes("UTF-8"));
        } else if (path.equals("/webfonts/v1/webfonts")) {
            StringBuilder json = new StringBuilder("{\"items\":[");
            boolean first = true;
            for (String name : list(fontDir, ".ttf")) {
                json.append(first ? "" : ",").append("{\"family\":").append(quote(name.substring(0, name.length() - 4)))
                        .append(",\"files\":{\"regular\":").append(quote(url + "/files/fonts/" + encode(name))).append("}}");
                first = false;
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes("UTF-8"));
        } else if (path.startsWith("/files/photos/") || path.startsWith("/files/fonts/")) {
            File dir = path.startsWith("/files/photos/") ? photoDir : fontDir;
            File file = new File(dir, new File(path).getName());
            String lower = path.toLowerCase();
            if (file.isFile())
                send(exchange, 200, lower.endsWith(".ttf") ? "font/ttf" : lower.endsWith(".png") ? "image/png" : "image/jpeg",
                        Files.readAllBytes(file.toPath()));
            else
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
        }
    }

    /** Names of the files in dir ending (case-insensitively) with one of the extensions, sorted. */
    static List<String> list(File dir, String... extensions) {
        List<String> names = new ArrayList<>();
        String[] all = dir.list();
        if (all == null)
            return names;
        Arrays.sort(all);
        for (String name : all) {
            for (String ext : extensions) {
                if (name.toLowerCase().endsWith(ext) && new File(dir, name).isFile()) {
                    names.add(name);
                    break;
                }
            }
        }
        return names;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
