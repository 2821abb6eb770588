// Stand-in for the app's backend (the server behind Constants.host), which cannot be had here.
// JDK only. It reads a data file (backend-data.txt beside it: settings, calls and payout requests
// per user) and answers the app's POSTs on loopback, computing each answer from that data and the
// payout requests made since it started.
// Run: java -cp target/classes backend.BackendServer <port> stubs/backend/backend-data.txt
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter MOMENT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final Pattern USER_ID = Pattern.compile("\"user_id\"\\s*:\\s*\"([^\"]*)\"");

    private final Map<String, Integer> settings = new HashMap<>();
    /** call|user_id|earning|duration|date|start_time|username */
    private final List<String[]> calls = new ArrayList<>();
    /** payout|user_id|amount|date|status */
    private final List<String[]> payouts = new ArrayList<>();
    private final HttpServer server;

    public BackendServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            if (line.startsWith("#") || line.isBlank()) continue;
            String[] f = line.trim().split("\\|");
            if (f[0].equals("call")) {
                calls.add(f);
            } else if (f[0].equals("payout")) {
                payouts.add(f);
            } else if (f.length == 2) {
                settings.put(f[0], Integer.parseInt(f[1]));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher user = USER_ID.matcher(body);
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        String answer = answer(path[0], path.length > 1 ? Integer.parseInt(path[1]) : 0, user.find() ? user.group(1) : "");
        byte[] bytes = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String what, int page, String user) {
        List<String[]> mine = calls.stream().filter(c -> c[1].equals(user))
                .sorted(Comparator.comparing((String[] c) -> LocalDateTime.parse(c[4] + " " + c[5], MOMENT)))
                .collect(Collectors.toList());
        int freeCalls = settings.get("freecalls");
        // The calls after the first freeCalls earn, newest first.
        List<String[]> earning = new ArrayList<>(mine.subList(Math.min(freeCalls, mine.size()), mine.size()));
        Collections.reverse(earning);
        List<String[]> requests = new ArrayList<>();
        for (int i = payouts.size() - 1; i >= 0; i--) {
            if (payouts.get(i)[1].equals(user)) requests.add(payouts.get(i));
        }
        requests.sort(Comparator.comparing((String[] p) -> LocalDate.parse(p[3], DAY)).reversed());
        int current = earning.stream().mapToInt(c -> Integer.parseInt(c[2])).sum()
                - requests.stream().mapToInt(p -> Integer.parseInt(p[2])).sum();
        switch (what) {
            case "paymentrequest":
                if (current <= 0) return "{\"status\":0}";
                payouts.add(new String[]{"payout", user, "" + current, LocalDate.now(ZoneOffset.UTC).format(DAY), "0"});
                return "{\"status\":1}";
            case "earnhistory":
                return "{\"earnlimit\":" + settings.get("limit") + ",\"totearncount\":" + Math.max(0, freeCalls - mine.size())
                        + ",\"currentearn\":" + current + "," + page(earning, page,
                        c -> "{\"earning\":" + c[2] + ",\"duration\":" + quote(c[3]) + ",\"date\":" + quote(c[4])
                                + ",\"start_time\":" + quote(c[5]) + ",\"username\":" + quote(c[6]) + "}");
            case "transactionhistory":
                return "{" + page(requests, page,
                        p -> "{\"reqamount\":" + p[2] + ",\"reqdate\":" + quote(p[3]) + ",\"reqstatus\":" + p[4] + "}");
            default:
                return null;
        }
    }

    /** status 1 with that page of the rows as value, or status 0 when the page has none. */
    private String page(List<String[]> rows, int page, Function<String[], String> json) {
        int size = settings.get("pagesize");
        int from = (page - 1) * size;
        if (page < 1 || from >= rows.size()) return "\"status\":0}";
        return "\"status\":1,\"value\":[" + rows.subList(from, Math.min(rows.size(), from + size)).stream()
                .map(json).collect(Collectors.joining(",")) + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("backend listening on http://127.0.0.1:" + backend.port() + "/");
    }
}
