/*
 * Stand-in for the mail web service
 * (http://gmaps.appmaker.example/bfwebservice/bfwebservice.asmx/SendEmail), which can't be reached
 * here. It serves HTTP on 127.0.0.1:80: SendEmail decodes rSub, rMsg, rTo and rFrom, keeps the
 * mail in the outbox, prints it and answers the .asmx way, <string>...</string>.
 * stubs/hosts points gmaps.appmaker.example at this machine.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailService {
    /** Every mail accepted, its fields by parameter name (rSub, rMsg, rTo, rFrom). */
    public static final List<Map<String, String>> outbox = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/bfwebservice/bfwebservice.asmx/SendEmail", MailService::sendEmail);
        server.start();
    }

    private static void sendEmail(HttpExchange exchange) throws IOException {
        Map<String, String> mail = FeedServer.query(exchange);
        mail.remove("pPhrase");
        String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">%s</string>";
        if (mail.getOrDefault("rTo", "").isEmpty() || mail.getOrDefault("rFrom", "").isEmpty()) {
            FeedServer.reply(exchange, 500, "text/xml; charset=utf-8", String.format(answer, "rTo and rFrom are required"));
            return;
        }
        outbox.add(mail);
        System.out.println("Mail to " + mail.get("rTo") + " from " + mail.get("rFrom") + ": " + mail.get("rSub") + "\n" + mail.get("rMsg"));
        FeedServer.reply(exchange, 200, "text/xml; charset=utf-8", String.format(answer, "Sent"));
    }
}
