/*
 * Stand-in for the app's own upload host (http://temp.upload.example:80/upload) and file host
 * (http://temp.files.example:80/file/KEY), which can't be had here. The app's JVM reaches it as
 * its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so requests arrive with
 * absolute-form URIs and are matched on the URI's path.
 *
 *   java stubs/upload-server/uploadserver/UploadServer.java PORT DIR
 *
 * POST /upload (multipart/form-data, parts "hash" and "file") stores the file in DIR under
 * hash + the file name's extension and answers {"code":200,"key":"KEY"}; without either part it
 * answers {"code":400}. GET /file/KEY answers the stored bytes. Anything else answers 404.
 */
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UploadServer implements HttpHandler {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final File dir;

    public UploadServer(File dir) {
        this.dir = dir;
    }

    public static HttpServer start(int port, File dir) throws IOException {
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new UploadServer(dir));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Upload server on 127.0.0.1:" + server.getAddress().getPort() + ", files in " + args[1]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        File stored = path.startsWith("/file/") ? new File(dir, path.substring("/file/".length())) : null;
        if ("POST".equals(exchange.getRequestMethod()) && "/upload".equals(path)) {
            upload(exchange, body);
        } else if ("GET".equals(exchange.getRequestMethod()) && stored != null && stored.isFile()) {
            exchange.getResponseHeaders().add("Content-Type", contentType(stored.getName()));
            send(exchange, 200, Files.readAllBytes(stored.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        String hash = null;
        String fileName = null;
        byte[] file = null;
        if (at >= 0) {
            byte[] delimiter = ("--" + contentType.substring(at + "boundary=".length()).replace("\"", ""))
                    .getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = NAME.matcher(headers);
                Matcher partFileName = FILE_NAME.matcher(headers);
                String partName = name.find() ? name.group(1) : "";
                if ("hash".equals(partName)) {
                    hash = new String(content, StandardCharsets.UTF_8);
                } else if ("file".equals(partName) && partFileName.find()) {
                    fileName = partFileName.group(1);
                    file = content;
                }
                start = next;
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        if (hash == null || file == null) {
            send(exchange, 200, "{\"code\":400}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int dot = fileName.lastIndexOf('.');
        String key = hash + (dot >= 0 ? fileName.substring(dot) : "");
        Files.write(new File(dir, key).toPath(), file);
        send(exchange, 200, ("{\"code\":200,\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String key) {
        switch (key.substring(key.lastIndexOf('.') + 1).toLowerCase()) {
            case "gif":
                return "image/gif";
            case "jpg":
                return "image/jpeg";
            case "png":
                return "image/png";
            default:
                return "application/octet-stream";
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
