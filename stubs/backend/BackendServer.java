// Stand-in for the app's backend (not available here): an HTTPS server on port 443 for both host names, which
// the JVM's hosts file points here, working from stubs/backend-users.json, copied to target/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static final Path SEED = Paths.get("stubs/backend-users.json");
    private static final Path WORK = Paths.get("target/backend-users.json");
    private static final Pattern CALL = Pattern.compile("/app/api/(v1|web)/([\\w-]+)\\.php(\\w*)");
    private static final SecureRandom RANDOM = new SecureRandom();
    public static JSONObject data;
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        Files.copy(SEED, WORK, StandardCopyOption.REPLACE_EXISTING);
        data = new JSONObject(Files.readString(WORK));
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes());
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        Matcher call = CALL.matcher(exchange.getRequestURI().getPath());
        String answer = null;
        try {
            if (call.matches()) {
                synchronized (BackendServer.class) {
                    answer = answer(call.group(2), call.group(3), params,
                            exchange.getRemoteAddress().getAddress().getHostAddress());
                    Files.writeString(WORK, data.toString(2));
                }
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] bytes = (answer == null ? "not found" : answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                (answer != null && answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(String script, String hash, Map<String, String> params, String address)
            throws JSONException {
        if (script.equals("login")) {
            JSONObject user = user("mobile", params.get("mobile"));
            return user == null || !user.getString("password").equals(params.get("password"))
                    ? reply(true, "Wrong mobile number or password")
                    : ok("username_hash", user.getString("hash")).put("mobile", user.getString("mobile")).toString();
        }
        if (script.equals("geo")) {
            return ok("country", data.getJSONObject("geo").optString(address, "")).toString();
        }
        JSONObject user = user("hash", hash);
        if (user == null || user.getBoolean("blocked")) {
            return reply(true, user == null ? "Unknown user, please log in again" : "Your account is blocked");
        }
        switch (script) {
            case "user_data":
                JSONObject row = new JSONObject();
                for (String key : new String[]{"fname", "point", "email", "reg_date", "invalid_click", "fcm"}) {
                    row.put(key, user.get(key));
                }
                return ok("datas", new JSONArray().put(row)).toString();
            case "update-fcm":
                user.put("fcm", params.get("fcm"));
                return reply(false, "Push id saved");
            case "cap-start":
                user.put("token", 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1));
                return ok("token", user.getInt("token")).toString();
            case "invalid-click":
                user.put("invalid_click", user.getInt("invalid_click") + 1);
                return reply(false, "Invalid click recorded: clicking ads blocks the account");
            case "cap-claim":
                if (!String.valueOf(user.remove("token")).equals(params.get("token"))) {
                    return reply(true, "This claim is not valid");
                }
                int reward = data.getInt("reward");
                user.put("point", user.getInt("point") + reward);
                user.getJSONArray("work").put(LocalDate.now() + ": " + reward + " points");
                return reply(false, "You earned " + reward + " points");
            case "team":
                JSONArray team = new JSONArray();
                JSONArray users = data.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject member = users.getJSONObject(i);
                    if (member.getString("refer").equals(user.getString("mobile"))) {
                        team.put(member.getString("fname") + " " + member.getString("mobile"));
                    }
                }
                return page("My team", team);
            case "notice":
                return page("Notices", data.getJSONArray("notices"));
            case "payments":
                return page("Payments", user.getJSONArray("payments"));
            case "withdraw":
                return page("Withdraw", new JSONArray().put("Your points: " + user.getInt("point")));
            case "work-history":
                return page("Work history", user.getJSONArray("work"));
            default:
                return null;
        }
    }

    private static JSONObject user(String key, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(String key, Object value) throws JSONException {
        return new JSONObject().put("error", false).put(key, value);
    }

    private static String reply(boolean error, String message) throws JSONException {
        return new JSONObject().put("error", error).put("message", message).toString();
    }

    private static String page(String title, JSONArray rows) throws JSONException {
        StringBuilder page = new StringBuilder("<html><body><h1>" + title + "</h1><ul>");
        for (int i = 0; i < rows.length(); i++) {
            page.append("<li>").append(rows.get(i));
        }
        return page + "</ul></body></html>";
    }
}
