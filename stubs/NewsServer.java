/*
 * Stand-in for the news server (mobile.news.example, mobile.newsportal.example),
 * which cannot be had. It answers whatever host a request names, so the
 * emulator's JVM reaches it as its HTTP proxy. It serves a folder of articles:
 *   <id>.txt   "title:", "date:" (yyyy-MM-dd HH:mm:ss), "tag:", "cat:" lines,
 *              a blank line, then the text
 *   <id>.png or <id>.jpg   the article's picture (pic_count 1), else none
 *   app.jad    the JAD of the update check
 *   feed.json  if present, served as the feed instead of the one built
 * Paths: /feed.json, /text/<id>.txt, /image/<id>.0.<width>.<quality>.<format>,
 * /app.jad; 404 for anything else. gzip when the request accepts it.
 * Run: java stubs/NewsServer.java <folder> <port> [delay ms before answering]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class NewsServer {
    private static File folder;
    private static long delay;

    public static void main(String[] args) throws IOException {
        folder = new File(args[0]);
        delay = args.length > 2 ? Long.parseLong(args[2]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", NewsServer::handle);
        server.start();
        System.out.println("news server stand-in on port " + args[1] + ", folder " + folder);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        boolean gzipped = accept != null && accept.contains("gzip");
        System.out.println("GET " + exchange.getRequestURI() + (gzipped ? " gzip" : ""));
        try {
            Thread.sleep(delay);
            byte[] body = answer(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (gzipped) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                    gzip.write(body);
                }
                body = packed.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            System.out.println("error " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static byte[] answer(String path) throws IOException {
        if (path.equals("/app.jad") || path.equals("/feed.json")) {
            File file = new File(folder, path.substring(1));
            if (file.exists()) {
                return Files.readAllBytes(file.toPath());
            }
            return path.equals("/feed.json") ? feed().getBytes(StandardCharsets.UTF_8) : null;
        }
        if (path.matches("/text/\\d+\\.txt")) {
            String[] article = read(path.substring(6, path.length() - 4));
            return article == null ? null : ("{\"text\":" + quote(article[4]) + "}").getBytes(StandardCharsets.UTF_8);
        }
        if (path.matches("/image/\\d+\\.0\\.\\d+\\.\\d\\.(png|jpg)")) {
            String[] parts = path.substring(7).split("\\.");
            File source = picture(parts[0]);
            return source == null ? null : picture(source, Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), parts[4]);
        }
        return null;
    }

    private static String feed() throws IOException {
        StringBuilder feed = new StringBuilder("{\"feed\":[");
        File[] files = folder.listFiles((dir, name) -> name.matches("\\d+\\.txt"));
        for (int i = 0; files != null && i < files.length; i++) {
            String id = files[i].getName().replace(".txt", "");
            String[] a = read(id);
            feed.append(i > 0 ? "," : "").append("{\"id\":").append(id).append(",\"title\":").append(quote(a[0]))
                .append(",\"date\":").append(quote(a[1])).append(",\"id_tag\":").append(a[2]).append(",\"cat\":").append(a[3])
                .append(",\"pic_count\":").append(picture(id) == null ? 0 : 1).append("}");
        }
        return feed.append("]}").toString();
    }

    // title, date, tag, cat, text
    private static String[] read(String id) throws IOException {
        File file = new File(folder, id + ".txt");
        if (!file.exists()) {
            return null;
        }
        String[] article = {"", "", "0", "0", ""};
        String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", -1);
        int i = 0;
        for (; i < lines.length && !lines[i].trim().isEmpty(); i++) {
            String[] field = lines[i].split(":", 2);
            int index = java.util.Arrays.asList("title", "date", "tag", "cat").indexOf(field[0].trim());
            if (index >= 0 && field.length == 2) {
                article[index] = field[1].trim();
            }
        }
        article[4] = String.join("\n", java.util.Arrays.copyOfRange(lines, Math.min(i + 1, lines.length), lines.length)).trim();
        return article;
    }

    private static File picture(String id) {
        for (String ext : new String[] {".png", ".jpg"}) {
            File file = new File(folder, id + ext);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    // the picture scaled to the width, as png or as jpg of quality 0 (low) to 3 (best)
    private static byte[] picture(File source, int width, int quality, String format) throws IOException {
        BufferedImage image = ImageIO.read(source);
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (format.equals("png")) {
            ImageIO.write(scaled, "png", out);
            return out.toByteArray();
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(0.3f + 0.2f * quality);
        writer.setOutput(new MemoryCacheImageOutputStream(out));
        writer.write(null, new IIOImage(scaled, null, null), param);
        writer.dispose();
        return out.toByteArray();
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                q.append('\\').append(c);
            } else if (c == '\n') {
                q.append("\\n");
            } else if (c < 0x20) {
                q.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                q.append(c);
            }
        }
        return q.append('"').toString();
    }
}
