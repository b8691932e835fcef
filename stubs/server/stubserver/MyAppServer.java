// Stand-in for the venue's MyApp web service (http://www.appserver.example/MyApp/index.php), which
// can't be had here: written from the app's own calls, it answers each request from a data file
// (the venue's events and messages, each client's card and each card's open tab), read anew at
// every request. The app reaches it through the JVM's http.proxyHost/http.proxyPort settings.
// Run: MyAppServer DATA_FILE PORT (port 0 takes a free one).
package stubserver;

import br.eti.leonardotavares.woodsapp.utils.Cripto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Handles every request on one context path: each POST carries a form field named data that goes
 * through Cripto.Descriptografar and must then be a JSON object with controller, method and a data
 * array whose first element holds the parameters. The reply is built by answer, passed through
 * ascii and then Cripto.Criptografar. The data file is read again for each call, so edits to it
 * show on the next request, while sent lives as long as the server.
 */
public class MyAppServer implements HttpHandler {

    /** A failure that the app sees as a non-2xx status. */
    private static class Failure extends Exception {
        /**
         * handle sends this as the HTTP status, and the message as the plain body, skipping ascii
         * and Cripto.
         */
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dataFile;
    /** The ids of the messages already sent to each client. */
    private final Map<String, Set<Integer>> sent = new HashMap<>();
    /**
     * Set only by start, so start must run before stop.
     */
    private HttpServer server;

    public MyAppServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        // With port 0, the port printed is the one the system chose, which start reads back.
        int port = new MyAppServer(Paths.get(args[0])).start(Integer.parseInt(args[1]));
        System.out.println("MyApp stand-in on 127.0.0.1:" + port + ", data from " + args[0]);
    }

    /** Starts serving on 127.0.0.1 and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MyApp/index.php", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // These placeholders let the log line print even when decoding fails before call and
        // params are known.
        String call = "?";
        JsonObject params = null;
        int status = 200;
        String body;
        try {
            JsonObject request = gson.fromJson(Cripto.Descriptografar(formField(exchange, "data")), JsonObject.class);
            call = request.get("controller").getAsString() + "/" + request.get("method").getAsString();
            params = request.getAsJsonArray("data").get(0).getAsJsonObject();
            // Steps run in this order: answer builds the JSON, ascii rewrites non-ASCII
            // characters, then the result is encrypted.
            body = Cripto.Criptografar(ascii(answer(call, params)));
        } catch (Failure e) {
            status = e.status;
            body = e.getMessage();
        } catch (Exception e) {
            status = 400;
            body = "bad request: " + e;
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + call + " " + params + " -> " + status
                + (status == 200 ? "" : " " + body));
        // Success bodies are pure ASCII after ascii(); a non-ASCII character in an error message
        // becomes '?' here.
        byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON answer to one call: compact, ending with its Data member, as the app cuts it. */
    private String answer(String call, JsonObject params) throws Failure, IOException {
        JsonObject venue;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            venue = gson.fromJson(reader, JsonObject.class);
        }
        switch (call) {
            case "MyAppController/NotifyUseToServer":
                System.out.println("use: " + param(params, "appname") + " " + param(params, "appguid")
                        + " by client " + param(params, "clientguid"));
                return reply(200, new JsonObject());
            case "WoodsAppController/GetSchedule":
                // Called only to require clientguid; every client gets the same schedule.
                param(params, "clientguid");
                return reply(200, venue.getAsJsonArray("eventos"));
            case "WoodsAppController/GetCardNumber": {
                String client = param(params, "clientguid");
                JsonElement card = venue.getAsJsonObject("cartoes").get(client);
                if (card == null)
                    throw new Failure(404, "no card for client " + client);
                JsonObject data = new JsonObject();
                data.add("cartao", card);
                // Example: with cartoes {"c1":"42"} and a key "42" in comandas, client c1 gets
                // ReturnCode 201; without that key it gets 200.
                return reply(venue.getAsJsonObject("comandas").has(card.getAsString()) ? 201 : 200, data);
            }
            case "WoodsAppController/GetInvoice": {
                String cardNumber = param(params, "cardnumber");
                JsonObject tab = venue.getAsJsonObject("comandas").getAsJsonObject(cardNumber);
                if (tab == null)
                    throw new Failure(404, "no open tab for card " + cardNumber);
                StringBuilder consumo = new StringBuilder();
                for (JsonElement item : tab.getAsJsonArray("itens"))
                    consumo.append(consumo.length() == 0 ? "" : ",").append(gson.toJson(item));
                JsonObject invoice = new JsonObject();
                invoice.add("comanda", tab.get("comanda"));
                invoice.add("nome", tab.get("nome"));
                // The app turns #, _ and * back into {, " and }
                invoice.addProperty("consumo", consumo.toString().replace('{', '#').replace('"', '_').replace('}', '*'));
                JsonArray data = new JsonArray();
                data.add(invoice);
                return reply(200, data);
            }
            case "WoodsAppController/GetMessagesNotRead": {
                // A lastid that is not an integer throws NumberFormatException, which handle
                // answers with 400.
                int lastId = Integer.parseInt(param(params, "lastid"));
                Set<Integer> sentToClient = sent.computeIfAbsent(param(params, "clientguid"), k -> new HashSet<>());
                JsonArray data = new JsonArray();
                for (JsonElement message : venue.getAsJsonArray("mensagens")) {
                    int id = message.getAsJsonObject().get("id").getAsInt();
                    // Set.add returns false for an id already sent, so each message reaches a
                    // client at most once per server run. Example: ids 1, 2, 3 with lastid 1 send
                    // 2 and 3; repeating lastid 1 sends nothing.
                    if (id > lastId && sentToClient.add(id))
                        data.add(message);
                }
                return reply(200, data);
            }
            default:
                // The data file has already been read by now, so a bad data file yields 400 even
                // for an unknown call.
                throw new Failure(400, "unknown method " + call);
        }
    }

    private String reply(int returnCode, JsonElement data) {
        // Built by hand so that ReturnCode comes first and Data last.
        return "{\"ReturnCode\":" + returnCode + ",\"Data\":" + gson.toJson(data) + "}";
    }

    private static String param(JsonObject params, String name) throws Failure {
        if (!params.has(name))
            throw new Failure(400, "missing " + name);
        // A JSON null value makes getAsString throw UnsupportedOperationException, which handle
        // answers with 400.
        return params.get(name).getAsString();
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        // The \A delimiter reads the whole body as one token; an empty body makes next() throw,
        // and handle answers with 400.
        String form = new Scanner(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.US_ASCII))
                .useDelimiter("\\A").next();
        for (String pair : form.split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return "";
    }

    /** Each non-ASCII character as &#NNN;, which StrUtil.ajusteAcentuacao reads back. */
    private static String ascii(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray())
            out.append(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
        return out.toString();
    }
}
