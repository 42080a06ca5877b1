/*
 * Server stand-in: a plain replacement for the management server behind the console applets,
 * which commands other machines and is not rebuilt here. It is a small HTTP server on 127.0.0.1
 * that serves, under /console/,
 *  - the console pages, one per applet, each with its <applet> tag and parameters (a query string
 *    on a page sets the value of a parameter of that name, e.g. tree.html?language=fr);
 *  - blank placeholder GIFs of a real size for the images the applets ask for;
 *  - the applet jars, from each part's target/ folder under the repository root;
 *  - the CGI programs the applets call (any path ending in one of their names), answered by
 *    ConsoleModel from the data in model.txt.
 *
 * java -jar stubs/target/stubs.jar [port]   (from the repository root; the port may also be given
 * as -Dstubs.port, default 8080, and the repository root as -Dstubs.root, default ".")
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ConsoleServer {

    final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final File root;
    public final ConsoleModel model;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.port", 8080);
        ConsoleServer server = start(port, new File(System.getProperty("stubs.root", ".")));
        System.out.println("Server stand-in on " + server.url("/console/"));
    }

    public static ConsoleServer start(int port, File root) throws IOException {
        try (InputStream data = ConsoleServer.class.getResourceAsStream("/model.txt")) {
            return new ConsoleServer(port, root, ConsoleModel.load(data));
        }
    }

    private ConsoleServer(int port, File root, ConsoleModel model) throws IOException {
        this.root = root;
        this.model = model;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/console/", this::handle);
        http.setExecutor(workers);
        http.start();
    }

    public URL url(String path) throws IOException {
        return new URL("http", "127.0.0.1", http.getAddress().getPort(), path);
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = null;
            String type = "text/plain; charset=UTF-8";
            if (name.endsWith(".exe")) {
                Map<String, String> fields = form(query);
                fields.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
                String answer = model.answer(name, fields);
                body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            } else if (name.endsWith(".html")) {
                body = page(path.substring("/console/".length()), form(query));
                type = "text/html; charset=UTF-8";
            } else if (name.endsWith(".gif")) {
                body = placeholder(name);
                type = "image/gif";
            } else if (name.matches("\\d{3}_part\\.jar")) {
                File jar = new File(root, name.replace(".jar", "") + "/target/" + name);
                body = jar.isFile() ? Files.readAllBytes(jar.toPath()) : null;
                type = "application/java-archive";
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Decodes URL-encoded form fields (UTF-8 under the escapes). */
    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty())
            return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A console page, each parameter named in the query set to the query's value. */
    private static byte[] page(String resource, Map<String, String> settings) throws IOException {
        try (InputStream in = ConsoleServer.class.getResourceAsStream("/console/" + resource)) {
            if (in == null)
                return null;
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (Map.Entry<String, String> s : settings.entrySet()) {
                Pattern param = Pattern.compile("(<param name=\"" + Pattern.quote(s.getKey()) + "\" value=\")[^\"]*\"");
                html = param.matcher(html).replaceAll("$1" + Matcher.quoteReplacement(s.getValue()) + "\"");
            }
            return html.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A blank GIF: buttons (*_u.gif, *_d.gif) 90x24, the progress strip 32x32, icons 16x16. */
    static byte[] placeholder(String name) throws IOException {
        int width = 16, height = 16;
        if (name.endsWith("_u.gif") || name.endsWith("_d.gif")) {
            width = 90;
            height = 24;
        } else if (name.equals("progress.gif")) {
            width = height = 32;
        }
        byte[] grey = { (byte) 0xc0, (byte) 0xc0 };
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
                new IndexColorModel(1, 2, grey, grey, grey));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }
}
