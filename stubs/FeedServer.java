/*
 * Stand-in for the charity's web server (https://charity.example/rss.aspx), which can't be reached
 * here. It serves HTTPS on 127.0.0.1:443 with the self-signed certificate in stubs/charity.jks and
 * answers GET /rss.aspx from the items kept in stubs/store.xml:
 *   category=X&audience=Y  an RSS channel of the store's items in category X for audience Y
 *   audiencelist=1         the audiences that the store holds, one item each
 * and GET /images/NAME with the picture stubs/images/NAME that the store's items name (404 if none).
 * stubs/hosts points charity.example at this machine.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FeedServer {
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/rss.aspx", FeedServer::answer);
        server.createContext("/images/", FeedServer::picture);
        server.start();
    }

    /** TLS with the self-signed certificate in stubs/charity.jks, which the mail stand-in shares. */
    static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/charity.jks")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        return tls;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel><title>Harbor Aid</title>\n");
        try {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("stubs/store.xml")).getElementsByTagName("item");
            Set<String> audiences = new LinkedHashSet<>();
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                String audience = text(item, "audience");
                audiences.add(audience);
                if (text(item, "category").equalsIgnoreCase(query.get("category")) && audience.equals(query.get("audience"))) {
                    rss.append("<item>");
                    for (Node field = item.getFirstChild(); field != null; field = field.getNextSibling()) {
                        String name = field.getNodeName();
                        if (field instanceof Element && !name.equals("category") && !name.equals("audience")) {
                            rss.append('<').append(name).append('>').append(escape(field.getTextContent())).append("</").append(name).append('>');
                        }
                    }
                    rss.append("</item>\n");
                }
            }
            if ("1".equals(query.get("audiencelist"))) {
                for (String audience : audiences) rss.append("<item><title>").append(audience).append("</title></item>\n");
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", e.toString());
            return;
        }
        reply(exchange, 200, "application/rss+xml; charset=utf-8", rss.append("</channel></rss>\n").toString());
    }

    private static void picture(HttpExchange exchange) throws IOException {
        File file = new File("stubs" + exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            reply(exchange, 404, "text/plain", "not found");
            return;
        }
        reply(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String text(Element item, String name) {
        NodeList found = item.getElementsByTagName(name);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The decoded parameters of the request's query string. */
    static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    /** The decoded parameters of a query string or form body (name=value&...). */
    static Map<String, String> form(String raw) {
        Map<String, String> parameters = new HashMap<>();
        if (raw == null) return parameters;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return parameters;
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
