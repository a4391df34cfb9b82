// Stand-in for the app's backend (not the real service), for tests and the start command:
// serves the placeholder images/videos the catalogue names (with Range support) and avatar uploads.
package stub.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Files {
    static final int VIDEO_BYTES = 64 * 1024;
    /** Videos are sent 8 KB every 40 ms, about half a second for one. */
    static final int VIDEO_CHUNK = 8 * 1024;
    static final long CHUNK_MS = 40;
    /** Paths ("files/...") named anywhere in the catalogue. */
    private final Set<String> known = new HashSet<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private int uploadCount;

    Files(Catalogue cat) {
        collect(BackendServer.GSON.toJsonTree(cat));
    }

    private void collect(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> collect(x.getValue()));
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(this::collect);
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/")) known.add(e.getAsString());
    }

    void get(HttpExchange ex, String path) throws IOException {
        byte[] data = uploads.get(path);
        if (data == null && (known.contains(path) || path.matches("files/app/ttkj-[0-9.]+\\.apk"))) data = make(path);
        if (data == null) {
            BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream";
        // Range: bytes=a-b | bytes=a- | bytes=-n (one range), for resumed downloads.
        int from = 0, to = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().matches("bytes=\\d*-\\d*")) {
            String[] ab = range.trim().substring(6).split("-", -1);
            if (ab[0].isEmpty()) from = Math.max(0, data.length - Integer.parseInt(ab[1]));
            else {
                from = Integer.parseInt(ab[0]);
                if (!ab[1].isEmpty()) to = Math.min(to, Integer.parseInt(ab[1]));
            }
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                BackendServer.send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = to - from + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : len);
        try (OutputStream os = ex.getResponseBody()) {
            // Videos come at a network's pace, so downloading one takes a moment, as on a device.
            int chunk = ext.equals("mp4") ? VIDEO_CHUNK : Math.max(len, 1);
            for (int at = from; !head && at <= to; at += chunk) {
                os.write(data, at, Math.min(chunk, to - at + 1));
                if (chunk < len) {
                    os.flush();
                    pause(CHUNK_MS);
                }
            }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Placeholder content, the same bytes every time for a path. */
    static byte[] make(String path) throws IOException {
        Random rnd = new Random(path.hashCode());
        if (path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
            int rgb = rnd.nextInt(0xffffff);
            for (int y = 0; y < 9; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        if (path.endsWith(".html")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            return ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        // Videos and packages: a header naming the file, then seeded bytes (not decodable media).
        byte[] data = new byte[VIDEO_BYTES];
        rnd.nextBytes(data);
        byte[] head = ((path.endsWith(".mp4") ? "\0\0\0\u0018ftypmp42" : "PK") + path).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, data, 0, Math.min(head.length, data.length));
        return data;
    }

    /** The avatar upload: keeps the multipart "file" part and answers its URL as plain text. */
    synchronized String upload(BackendServer srv, String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        String text = new String(body, StandardCharsets.ISO_8859_1); // byte-for-byte
        Matcher m = Pattern.compile("name=\"file\"(?:; *filename=\"([^\"]*)\")?[^\n]*\r\n(?:[^\r\n]+\r\n)*\r\n").matcher(text);
        if (!b.find() || !m.find()) throw new BackendServer.Fail(400, "no multipart file part");
        int end = text.indexOf("\r\n--" + b.group(1), m.end());
        String name = m.group(1) == null ? "avatar.png" : m.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/upload/" + (++uploadCount) + "_" + name;
        uploads.put(path, text.substring(m.end(), end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1));
        return srv.url(path);
    }
}
