// Stand-in for the iTunes Search API and the music sites' pages (saavn's and gaana's song search
// pages, a shared song's page with its og:title): a small local HTTP server on the loopback
// address answering from the catalogue file stubs/catalogue.json (system property
// "music.catalogue" names another). "{base}" in the catalogue becomes this server's address.
// Point the app at it with the system properties itunes.search.url = <base>/search,
// saavn.search.url = <base>/saavn/search/ and gaana.search.url = <base>/gaana/search/songs/.
// A shared link to <base>/song/<trackId> answers that song's page.
package in.app.symphony.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class MusicSitesServer {

    private static HttpServer server;
    private static JSONArray songs;

    /** Starts on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public static synchronized int start(int port) throws Exception {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("music.catalogue",
                "stubs/catalogue.json"))), StandardCharsets.UTF_8);
        songs = new JSONArray(text.replace("{base}", base));
        server.createContext("/", MusicSitesServer::answer);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.equals("/search")) {
                String term = "", limit = "50";
                String query = ex.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("term") && kv.length > 1) term = URLDecoder.decode(kv[1], "UTF-8");
                    if (kv[0].equals("limit") && kv.length > 1) limit = kv[1];
                }
                JSONArray results = new JSONArray();
                for (JSONObject song : find(term)) {
                    // The real iTunes API takes limit only up to 200; here any number is taken as
                    // given.
                    if (results.length() < Integer.parseInt(limit)) results.put(song);
                }
                send(ex, 200, "text/javascript; charset=utf-8", new JSONObject().put("resultCount",
                        results.length()).put("results", results).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/saavn/search/") || path.startsWith("/gaana/search/songs/")) {
                boolean saavn = path.startsWith("/saavn/");
                String q = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
                StringBuilder html = new StringBuilder("<html><head><title>Search results</title></head><body><ul>");
                for (JSONObject song : find(q.replace("-by-", "-"))) {
                    String link = saavn ? "https://www.saavn.com/s/song/" + slug(song.getString("trackName")) + "/"
                            + song.getLong("trackId") : "https://gaana.com/song/" + slug(song.getString("trackName"));
                    html.append("<li><a href=\"").append(link).append("\">").append(esc(song.getString("trackName")))
                            .append("</a> ").append(esc(song.getString("artistName"))).append("</li>");
                }
                sendHtml(ex, 200, html.append("</ul></body></html>").toString());
            } else if (path.startsWith("/song/") && song(path) != null) {
                JSONObject song = song(path);
                String title = esc(song.getString("trackName") + " - " + song.getString("artistName"));
                sendHtml(ex, 200, "<html><head><title>" + title + "</title>"
                        + "<meta property=\"og:title\" content=\"" + title + "\">"
                        + "<meta property=\"og:image\" content=\"" + esc(song.getString("artworkUrl100")) + "\">"
                        + "<meta property=\"og:description\" content=\"" + esc(song.getString("collectionName"))
                        + "\"></head><body><h1>" + title + "</h1></body></html>");
            } else if (path.startsWith("/art/")) {
                // A plain placeholder: one solid colour per track.
                BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
                Color c = Color.getHSBColor((path.split("/")[2].hashCode() % 360) / 360f, 0.6f, 0.8f);
                for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) img.setRGB(x, y, c.getRGB());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else if (path.startsWith("/preview/")) {
                // A two-second tone stands in for the 30-second preview.
                byte[] pcm = new byte[2 * 16000];
                for (int i = 0; i < pcm.length / 2; i++) {
                    short s = (short) (Math.sin(2 * Math.PI * 440 * i / 8000.0) * 8000);
                    pcm[2 * i] = (byte) s;
                    pcm[2 * i + 1] = (byte) (s >> 8);
                }
                AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
                ByteArrayOutputStream wav = new ByteArrayOutputStream();
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                        AudioFileFormat.Type.WAVE, wav);
                send(ex, 200, "audio/wav", wav.toByteArray());
            } else {
                sendHtml(ex, 404, "<html><head><title>Not found</title></head><body>Not found</body></html>");
            }
        } catch (Exception e) {
            sendHtml(ex, 500, "<html><body>" + esc(String.valueOf(e)) + "</body></html>");
        }
    }

    /** The songs whose name or artist hold every word of the query. */
    private static List<JSONObject> find(String query) throws Exception {
        // The real search also matches album names and ranks its results; here only track name and
        // artist are searched, and matches keep catalogue order.
        List<JSONObject> found = new ArrayList<>();
        String[] words = query.toLowerCase().replace("'", "").split("[^\\p{L}\\p{N}]+");
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            String text = (song.getString("trackName") + " " + song.getString("artistName")).toLowerCase().replace("'", "");
            boolean all = !query.trim().isEmpty();
            for (String word : words) all &= text.contains(word);
            if (all) found.add(song);
        }
        return found;
    }

    private static JSONObject song(String path) throws Exception {
        String[] parts = path.split("/");
        for (int i = 0; i < songs.length(); i++) {
            if (parts.length > 2 && String.valueOf(songs.getJSONObject(i).getLong("trackId")).equals(parts[2])) {
                return songs.getJSONObject(i);
            }
        }
        return null;
    }

    private static String slug(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9 ]", "").trim().replaceAll(" +", "-");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendHtml(HttpExchange ex, int code, String html) throws IOException {
        send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
