// Stand-in for the YouTube Data API v3 server (not reachable from here): a small HTTP server on
// this machine that answers GET <base>/search?part=snippet&q=...[&maxResults=n] from a catalogue
// file (catalogue.json beside this file: videoId, title, description, publishedAt, color), listing
// the entries that share a word with the query, and serves the thumbnails it names
// (/vi/<videoId>/default.png, a 120x90 PNG in the entry's colour). VideoSearchTask reaches it when
// the pref_name setting "youtube_api_base_url" is http://127.0.0.1:<port>/youtube/v3/.
// Run: java -cp <classes>:<android-all jar (org.json)> youtubeapi.SearchServer [catalogue] [port]
package youtubeapi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchServer implements Runnable {
    private final JSONArray catalogue;
    private final ServerSocket serverSocket;

    /** Listens on 127.0.0.1 at the given port (0 = any free one); call start() to serve. */
    public SearchServer(File catalogueFile, int port) throws Exception {
        catalogue = new JSONArray(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** catalogue.json under stubs/youtubeapi, looked for from the working folder and two above it. */
    public static File defaultCatalogue() {
        for (String dir : new String[]{".", "../..", ".."}) {
            File f = new File(dir, "stubs/youtubeapi/catalogue.json");
            if (f.isFile())
                return f;
        }
        throw new IllegalStateException("stubs/youtubeapi/catalogue.json not found");
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The base URL to put in the "youtube_api_base_url" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/youtube/v3/";
    }

    public SearchServer start() {
        Thread thread = new Thread(this, "youtube-api-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(5000);
                serve(socket);
            } catch (Exception e) {
                if (!serverSocket.isClosed())
                    System.err.println("SearchServer: " + e);
            }
        }
    }

    private void serve(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers are not needed
        }
        String target = requestLine.split(" ")[1];
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String queryString = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        OutputStream out = socket.getOutputStream();
        // Any path that ends in /search is answered here, and the key and part parameters are
        // ignored. The real YouTube Data API requires an API key or an OAuth token.
        if (path.endsWith("/search")) {
            respond(out, "200 OK", "application/json; charset=UTF-8", search(queryString).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/vi/") && path.endsWith("/default.png") && find(path.split("/")[2]) != null) {
            respond(out, "200 OK", "image/png", png(120, 90, Integer.parseInt(find(path.split("/")[2]).getString("color").substring(1), 16)));
        } else {
            respond(out, "404 Not Found", "application/json", "{\"error\":{\"code\":404}}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject search(String queryString) throws Exception {
        String q = "";
        int max = 5;
        for (String pair : queryString.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("q") && kv.length > 1)
                q = URLDecoder.decode(kv[1], "UTF-8");
            // maxResults is used as given here, with no bounds check, while the real API accepts
            // only values from 0 to 50.
            if (kv[0].equals("maxResults") && kv.length > 1)
                max = Integer.parseInt(kv[1]);
        }
        Set<String> words = words(q);
        JSONArray items = new JSONArray();
        for (int i = 0; i < catalogue.length() && items.length() < max; i++) {
            JSONObject entry = catalogue.getJSONObject(i);
            Set<String> entryWords = words(entry.getString("title") + " " + entry.getString("description"));
            entryWords.retainAll(words);
            // An entry matches here when it shares any lower-cased word with the query, and
            // entries keep catalogue order. The real search ranks its results by relevance by
            // default.
            if (entryWords.isEmpty())
                continue;
            // Thumbnails point back at this server as PNG images. Real thumbnails are JPEG images
            // served from YouTube's own image host.
            JSONObject thumbnail = new JSONObject().put("url", "http://127.0.0.1:" + getPort() + "/vi/" + entry.getString("videoId") + "/default.png")
                    .put("width", 120).put("height", 90);
            items.put(new JSONObject().put("kind", "youtube#searchResult")
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", entry.getString("videoId")))
                    .put("snippet", new JSONObject().put("publishedAt", entry.getString("publishedAt")).put("title", entry.getString("title"))
                            .put("description", entry.getString("description")).put("thumbnails", new JSONObject().put("default", thumbnail))));
        }
        // The reply has no etag, regionCode or nextPageToken here, and totalResults counts only
        // this page. The real API gives an estimate of all matches.
        return new JSONObject().put("kind", "youtube#searchListResponse")
                .put("pageInfo", new JSONObject().put("totalResults", items.length()).put("resultsPerPage", max)).put("items", items);
    }

    private JSONObject find(String videoId) throws Exception {
        for (int i = 0; i < catalogue.length(); i++)
            if (catalogue.getJSONObject(i).getString("videoId").equals(videoId))
                return catalogue.getJSONObject(i);
        return null;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; )
            if (c != '\r')
                line.append((char) c);
        return line.toString();
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** A width x height PNG of one RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(png);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", pixels.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws Exception {
        SearchServer server = new SearchServer(args.length > 0 ? new File(args[0]) : defaultCatalogue(),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("YouTube Data API stand-in at " + server.baseUrl());
        server.run();
    }
}
