/*
 * Stand-in for the mail web service
 * (https://gmaps.appmaker.example/bfwebservice/bfwebservice.asmx/SendEmail), which can't be reached
 * here. It serves HTTPS on 127.0.0.2:443 with the certificate in stubs/charity.jks and, as an .asmx
 * service does by default, takes POST alone: SendEmail decodes rSub, rMsg, rTo and rFrom from the
 * form body, keeps the mail in the outbox, prints it and answers the .asmx way, <string>...</string>.
 * stubs/hosts points gmaps.appmaker.example at this machine.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailService {
    /** Every mail accepted, its fields by parameter name (rSub, rMsg, rTo, rFrom). */
    public static final List<Map<String, String>> outbox = new CopyOnWriteArrayList<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(FeedServer.tls()));
        server.createContext("/bfwebservice/bfwebservice.asmx/SendEmail", MailService::sendEmail);
        server.start();
    }

    /** Takes the service down, as when it can't be reached; start() brings it up again. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void sendEmail(HttpExchange exchange) throws IOException {
        String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">%s</string>";
        if (!exchange.getRequestMethod().equals("POST")) {
            FeedServer.reply(exchange, 405, "text/plain", "The request format is not recognised: POST only");
            return;
        }
        Map<String, String> mail = FeedServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        mail.remove("pPhrase");
        if (mail.getOrDefault("rTo", "").isEmpty() || mail.getOrDefault("rFrom", "").isEmpty()) {
            FeedServer.reply(exchange, 500, "text/xml; charset=utf-8", String.format(answer, "rTo and rFrom are required"));
            return;
        }
        outbox.add(mail);
        System.out.println("Mail to " + mail.get("rTo") + " from " + mail.get("rFrom") + ": " + mail.get("rSub") + "\n" + mail.get("rMsg"));
        FeedServer.reply(exchange, 200, "text/xml; charset=utf-8", String.format(answer, "Sent"));
    }
}
