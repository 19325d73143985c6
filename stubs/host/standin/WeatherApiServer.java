// Stand-in for the weather API server, which can't be reached here: a small HTTPS server for
// GET /data/2.5/weather?lat&lon&units=metric&lang&appid that answers with the reading of the
// nearest place in stubs/weather-readings.csv, and 401 when appid is empty. It runs in its own
// process (java stubs/host/standin/WeatherApiServer.java); the app reaches it through the hosts
// file stubs/hosts and trusts its certificate in stubs/weather-api.p12.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherApiServer {

    public static void main(String[] args) throws Exception {
        List<String> readings = Files.readAllLines(Paths.get("stubs/weather-readings.csv"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/weather-api.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, readings));
        server.start();
        System.out.println("ready");
        System.out.flush();
        // Ends when the process that started it closes our standard input.
        while (System.in.read() != -1) {
        }
        server.stop(0);
    }

    static void answer(HttpExchange exchange, List<String> readings) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status;
        String body;
        // Only an empty or missing appid gets 401; any other key passes, where the weather API
        // rejects keys it doesn't know.
        if (query.getOrDefault("appid", "").isEmpty()) {
            status = 401;
            body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
        } else {
            try {
                // units is never read, so temperatures come back as stored in the readings file,
                // whatever unit the request asks for.
                double lat = Double.parseDouble(query.get("lat"));
                double lon = Double.parseDouble(query.get("lon"));
                String[] nearest = null;
                double best = Double.MAX_VALUE;
                for (String line : readings) {
                    if (line.startsWith("#") || line.isBlank()) {
                        continue;
                    }
                    String[] f = line.split(",");
                    double d = Math.pow(Double.parseDouble(f[0]) - lat, 2) + Math.pow(Double.parseDouble(f[1]) - lon, 2);
                    if (d < best) {
                        best = d;
                        nearest = f;
                    }
                }
                status = 200;
                // The body carries only coord and main's temp, feels_like and humidity; the
                // weather API's answer has more fields, such as weather, wind and name.
                body = String.format(Locale.ROOT, "{\"coord\":{\"lat\":%s,\"lon\":%s},\"main\":{\"temp\":%s,\"feels_like\":%s,\"humidity\":%s}}",
                        nearest[0], nearest[1], nearest[2], nearest[3], nearest[4]);
            } catch (RuntimeException e) {
                // A missing or unparsable lat or lon, or a readings file with no data lines
                // (nearest stays null), all give this same 400.
                status = 400;
                body = "{\"cod\":400,\"message\":\"wrong latitude or longitude\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server in its own process and returns once it listens. */
    public static Process launch() throws IOException {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "stubs/host/standin/WeatherApiServer.java")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        if (!"ready".equals(out.readLine())) {
            process.destroy();
            throw new IOException("the weather API stand-in did not start");
        }
        return process;
    }

    /** Stops a server that launch() started. */
    public static void stop(Process process) throws Exception {
        process.getOutputStream().close();
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroy();
        }
    }
}
