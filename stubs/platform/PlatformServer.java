package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game platform's server (not rebuilt here). It answers, over HTTPS with the
 * self-signed certificate of platform.example in stubs/platform/platform.p12 (password
 * "platform", the tests' trust store), the POSTs of
 * com.org.suspension.zk.model.HttpUtils under /outerinterface/: andsetname.php keeps an account's
 * name, getuserinfo.php answers it with a VIP level, getlianxi.php answers the QQ and email of a
 * game from stubs/platform/lianxi.properties. Answers are {"code":"0","data":{...}}, or a code
 * other than "0" with a msg. Started by whoever needs it: PlatformServer.start(8084).
 */
public class PlatformServer {
    private final HttpsServer server;
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Properties lianxi = new Properties();

    private PlatformServer(int port) throws IOException, GeneralSecurityException {
        try (InputStream in = new FileInputStream("stubs/platform/lianxi.properties")) {
            lianxi.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/platform/platform.p12")) {
            keys.load(in, "platform".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "platform".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/outerinterface/", this::handle);
        server.start();
    }

    public static PlatformServer start(int port) throws IOException, GeneralSecurityException {
        return new PlatformServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
            String path = exchange.getRequestURI().getPath();
            answer = answer(path.substring(path.lastIndexOf('/') + 1), request).toString();
        } catch (JSONException e) {
            answer = "{\"code\":\"1\",\"msg\":\"参数错误\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String script, JSONObject request) throws JSONException {
        String account = request.optString("accountid");
        JSONObject data = new JSONObject();
        switch (script) {
            case "andsetname.php":
                String name = request.optString("name");
                if (account.isEmpty() || name.isEmpty()) {
                    return fail("参数错误");
                }
                names.put(account, name);
                return ok(data).put("msg", "设置成功");
            case "getuserinfo.php":
                if (!names.containsKey(account)) {
                    return fail("账号不存在");
                }
                return ok(data.put("viplevel", "0").put("name", names.get(account)));
            case "getlianxi.php":
                String gameid = request.optString("gameid");
                if (!lianxi.containsKey(gameid + ".qq")) {
                    return fail("游戏不存在");
                }
                return ok(data.put("qq", lianxi.getProperty(gameid + ".qq")).put("email", lianxi.getProperty(gameid + ".email")));
            default:
                return fail("接口不存在");
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", "0").put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", "1").put("msg", msg);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }
}
