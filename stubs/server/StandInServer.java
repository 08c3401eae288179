/*
 * Stand-in for the game's and the account service's servers, which are not rebuilt. One small
 * program on 127.0.0.1 (stubs/hosts maps the hosts the code names here) that answers each endpoint
 * the client calls from the request and the data file (data.properties beside this file).
 *
 *   java stubs/server/StandInServer.java [data file]
 *
 * Port 80: the account service (api.php), port 8000: the push server info, port 50005: the world list,
 * push.port: the push socket (frames as MessageUtil defines them).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    private final Properties data;
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    /** Every request seen, as "host path?query", in order; push frames, engine answers and Baidu log-ins decoded. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** Activated devices: IMEI -> the device data last posted for it (or ""). */
    public final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    /** Registered push clients: client id -> its socket. */
    public final Map<String, Socket> pushClients = new ConcurrentHashMap<String, Socket>();
    /**
     * Clients that have had their one message of this registration (the client shows one message per
     * registration), each with the messages held for its next registrations.
     */
    private final Map<String, Queue<String>> held = new HashMap<String, Queue<String>>();
    private ServerSocket pushServer;

    public StandInServer(Properties data) {
        this.data = data;
    }

    public static Properties load(String file) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        return properties;
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(load(args.length > 0 ? args[0] : "stubs/server/data.properties")).start();
        System.out.println("stand-in servers on 127.0.0.1:80, 8000, 50005");
    }

    public void start() throws IOException {
        listen(80, this::api);
        listen(8000, this::push);
        listen(50005, this::worlds);
        pushServer = new ServerSocket(Integer.parseInt(data.getProperty("push.port")), 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = pushServer.accept();
                    new Thread(() -> pushClient(client)).start();
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        try {
            pushServer.close();
            for (Socket client : pushClients.values()) {
                client.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        pushClients.clear();
        synchronized (this) {
            held.clear();
        }
    }

    /**
     * Sends a push message to a registered client, or holds it for the client's next registration if
     * this one has had its message; false if the client is not connected.
     */
    public synchronized boolean push(String clientId, String title, String content) throws IOException {
        Socket client = pushClients.get(clientId);
        if (client == null) {
            return false;
        }
        String json = "{\"id\":\"" + System.currentTimeMillis() + "\",\"title\":\"" + quote(title)
                + "\",\"content\":\"" + quote(content) + "\"}";
        if (held.containsKey(clientId)) {
            held.get(clientId).add(json);
        } else {
            held.put(clientId, new ArrayDeque<String>());
            send(client, 2, json);
        }
        return true;
    }

    /** A registration: the reply (6) with push.wait seconds, then the first message held for it. */
    private synchronized void register(String id, Socket client) throws IOException {
        pushClients.put(id, client);
        send(client, 6, data.getProperty("push.wait", "20"));
        Queue<String> waiting = held.remove(id);
        if (waiting != null && !waiting.isEmpty()) {
            send(client, 2, waiting.remove());
            held.put(id, waiting);
        }
    }

    /** One push client: a register frame (1) is a registration, a beat (7) gets a beat unless push.beats=ignore. */
    private void pushClient(Socket client) {
        String id = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                if (in.readByte() != (byte) 0xFE) {
                    continue;
                }
                int type = in.readByte() - '0';
                byte[] length = new byte[14];
                in.readFully(length);
                byte[] payload = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
                in.readFully(payload);
                if (in.readByte() != (byte) 0xFF) {
                    continue;
                }
                requests.add("push " + type + " " + new String(payload, StandardCharsets.UTF_8));
                if (type == 1) {
                    id = new String(payload, StandardCharsets.UTF_8);
                    register(id, client);
                } else if (type == 7 && !"ignore".equals(data.getProperty("push.beats"))) {
                    send(client, 7, "");
                }
            }
        } catch (IOException e) {
            if (id != null) {
                pushClients.remove(id, client);
            }
        }
    }

    private static synchronized void send(Socket client, int type, String payload) throws IOException {
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFE);
        frame.write('0' + type);
        frame.write(String.format("%014d", data.length).getBytes(StandardCharsets.US_ASCII));
        frame.write(data);
        frame.write(0xFF);
        client.getOutputStream().write(frame.toByteArray());
        client.getOutputStream().flush();
    }

    private interface Handler {
        /** A String (sent as UTF-8), bytes, or null for 404. */
        Object answer(String path, Map<String, String> params) throws Exception;
    }

    private void listen(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, handler));
        server.start();
        servers.add(server);
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> params = parse(query);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        Object answer;
        try {
            answer = handler.answer(path, params);
        } catch (Exception e) {
            answer = null;
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : answer == null ? new byte[0] : ((String) answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The account service, its h5 pay page, and the Baidu payment server. */
    private Object api(String path, Map<String, String> p) throws Exception {
        switch (path) {
        case "/pay.php":
            return payPage(p);
        case "/ajax_mobile_login.xhtml":
            return baiduLogin(p);
        case "/ajax_create_mobile_order.xhtml":
            return baiduOrder(p);
        case "/non_bankcard_payment.xhtml":
            return "<html><body>" + quote(p.getOrDefault("customInfo", "")) + " " + p.getOrDefault("payAmount", "")
                    + "<a href=\"bdgame://alipay|amount=" + p.getOrDefault("payAmount", "") + "\">Alipay</a>"
                    + "<a href=\"bdgame://close\">close</a></body></html>";
        case "/api.php":
            break;
        case "/image.png":
            if (p.containsKey("q")) {
                // the engine's GET carries its query Crypt-encoded as "q"
                p = parse(new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(p.get("q"))),
                        StandardCharsets.UTF_8));
            }
            return image(Integer.parseInt(p.getOrDefault("w", "64")), Integer.parseInt(p.getOrDefault("h", "64")));
        default:
            if (path.startsWith("/pack/")) {
                String pack = data.getProperty("pack." + path.substring(6));
                return pack == null ? null : pack.getBytes(StandardCharsets.UTF_8);
            }
            return path.startsWith("/w") ? engine(path, p) : null;
        }
        String action = p.getOrDefault("a", "");
        switch (action) {
        case "activate": {
            String imei = p.getOrDefault("imei", "");
            if (!signed(p.get("sign"), imei)) {
                return "{\"errcode\":\"1\",\"rspb\":\"sign error\"}";
            }
            devices.putIfAbsent(imei, "");
            return "{\"errcode\":\"0\",\"rspb\":\"ok\"}";
        }
        case "mobileData": {
            String device = p.getOrDefault("data", "");
            if (!signed(p.get("sign"), device, p.get("type"))) {
                return code("0", "sign error");
            }
            Matcher id = Pattern.compile("\"deviceId\":\"([^\"]*)\"").matcher(device);
            devices.put(id.find() ? id.group(1) : "", device);
            return code("1", "ok");
        }
        case "checkWhiteList": {
            String phone = p.getOrDefault("phone", "");
            if (!signed(p.get("sign"), phone)) {
                return code("0", "sign error");
            }
            return code("1", list("whitelist").contains(phone) ? "1" : "0");
        }
        case "checkWoaSid": {
            String token = md5(p.getOrDefault("phone", "") + ":" + data.getProperty("woa.app"));
            return code("1", token.equals(p.get("token")) ? "1" : "0");
        }
        case "payRouter": {
            if (!signed(p.get("sign"), p.get("phone"), p.get("method"), p.get("channel"), p.get("ext"),
                    p.get("itemname"), p.get("money"), p.get("notifyurl"), p.get("ordersn"))) {
                return code("0", "sign error");
            }
            String item = p.getOrDefault("itemname", "");
            String payType = data.getProperty("paytype." + item, data.getProperty("paytype.default", "0"));
            return "{\"code\":\"1\",\"paytype\":\"" + payType + "\",\"params\":\"" + quote(payParams(payType, p)) + "\"}";
        }
        case "checkPayResult": {
            boolean paid = list("paid").contains(p.getOrDefault("ordersn", ""));
            return code("1", "{\"status\":\"" + (paid ? "1" : "0") + "\"}");
        }
        default:
            return code("0", "unknown action " + action);
        }
    }

    /** The parameters a pay route needs, from the order. */
    private String payParams(String payType, Map<String, String> p) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("orderid", p.getOrDefault("ordersn", ""));
        params.put("notifyurl", p.getOrDefault("notifyurl", ""));
        params.put("phone", p.getOrDefault("phone", ""));
        if (payType.equals("1")) {
            params.put("company", "stand-in");
            params.put("game", p.getOrDefault("channel", ""));
            params.put("product1", p.getOrDefault("itemname", ""));
            params.put("product2", p.getOrDefault("money", ""));
            params.put("custompay", "0");
            params.put("smspay", "1");
        } else if (payType.equals("2")) {
            params.put("server_id", "1");
            params.put("server_name", "World 1");
            params.put("api_key", data.getProperty("app.key"));
            params.put("secret_key", md5(data.getProperty("app.key")));
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : params.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(quote(e.getValue())).append('"');
        }
        return json.append('}').toString();
    }

    /** The h5 pay page for the order the game sends (DES under the first 8 bytes of des.key). */
    private String payPage(Map<String, String> p) throws Exception {
        String order = new String(des(Cipher.DECRYPT_MODE, data.getProperty("des.key").substring(0, 8),
                Base64.getMimeDecoder().decode(p.getOrDefault("data", ""))), StandardCharsets.UTF_8);
        Map<String, String> o = parse(order);
        return "<html><body><p>" + quote(o.get("itemname")) + " " + o.get("money") + "</p>"
                + "<button onclick=\"gameplus.closeWindow()\">OK</button></body></html>";
    }

    /** The Baidu payment server's log-in: the session comes back under the game's api key. */
    private String baiduLogin(Map<String, String> p) throws Exception {
        String login = new String(des(Cipher.DECRYPT_MODE, "CHANGEME",
                Base64.getMimeDecoder().decode(p.getOrDefault("loginInfo", ""))), StandardCharsets.UTF_8);
        requests.add("baidu login " + login);
        String apiKey = field(login, "apiKey");
        String phone = field(login, "phoneNum");
        if (phone.isEmpty() || apiKey.length() < 8) {
            return "{\"result\":\"-1\",\"message\":\"bad log-in\"}";
        }
        String session = "{\"apiKey\":\"" + apiKey + "\",\"userId\":\"" + md5(phone).substring(0, 10)
                + "\",\"sign\":\"" + p.getOrDefault("sign", "") + "\",\"timestamp\":\"" + field(login, "timestamp") + "\"}";
        return "{\"result\":\"1\",\"message\":\"" + Base64.getEncoder().encodeToString(
                des(Cipher.ENCRYPT_MODE, apiKey, session.getBytes(StandardCharsets.UTF_8))) + "\"}";
    }

    /** The Baidu payment server's order: an Alipay order string for the amount asked. */
    private String baiduOrder(Map<String, String> p) throws Exception {
        String info = new String(des(Cipher.DECRYPT_MODE, "CHANGEME",
                Base64.getMimeDecoder().decode(p.getOrDefault("orderInfo", ""))), StandardCharsets.UTF_8);
        String order = "out_trade_no=\"" + md5(info).substring(0, 12) + "\"&total_fee=\""
                + info.replaceAll(".*\"amount\":(\\d+).*", "$1") + "\"";
        return "{\"result\":\"1\",\"message\":\"" + Base64.getEncoder().encodeToString(
                des(Cipher.ENCRYPT_MODE, "CHANGEME", order.getBytes(StandardCharsets.UTF_8))) + "\"}";
    }

    /**
     * A world server's answer to the engine: the values it sent (each Crypt-encoded, in Base64, and
     * the query as "q"), decoded with crypt.key, echoed back Crypt-encoded as a JSON object.
     */
    private byte[] engine(String path, Map<String, String> p) throws Exception {
        StringBuilder json = new StringBuilder("{\"path\":\"").append(quote(path)).append('"');
        for (Map.Entry<String, String> e : p.entrySet()) {
            String value = new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(e.getValue())),
                    StandardCharsets.UTF_8);
            json.append(",\"").append(quote(e.getKey())).append("\":\"").append(quote(value)).append('"');
        }
        String answer = json.append('}').toString();
        requests.add("engine " + answer);
        return crypt(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of one solid colour at the size asked for (for pages and shares that show a picture). */
    private static byte[] image(int width, int height) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(0x3949AB));
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The game's cipher (com.valvirio.million.util.Crypt): AES under the MD5 of crypt.key. */
    private byte[] crypt(int mode, byte[] bytes) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(
                data.getProperty("crypt.key", "").getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher.doFinal(bytes);
    }

    private static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher.doFinal(data);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** The push server's address, for a client that sends its id (3DES under des.key); ret -1: none to give. */
    private String push(String path, Map<String, String> p) throws Exception {
        if (!path.equals("/push.php") || !"serverInfo".equals(p.get("a"))) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(data.getProperty("des.key").getBytes(), "DESede"));
        String info = new String(cipher.doFinal(Base64.getMimeDecoder().decode(p.getOrDefault("_d", ""))),
                StandardCharsets.UTF_8);
        Matcher id = Pattern.compile("\"_c\":\"([^\"]+)\"").matcher(info);
        if (!id.find() || data.getProperty("push.host", "").isEmpty()) {
            return "{\"ret\":-1}";
        }
        return "{\"ret\":1,\"host\":\"" + data.getProperty("push.host") + "\",\"port\":"
                + data.getProperty("push.port") + ",\"id\":\"" + id.group(1) + "\"}";
    }

    /** The world list, for a client that sends its device data. */
    private String worlds(String path, Map<String, String> p) {
        if (!path.equals("/world_list.php") || !p.getOrDefault("data_str", "").startsWith("{")) {
            return null;
        }
        StringBuilder json = new StringBuilder("[");
        for (String id : list("worlds")) {
            String[] w = data.getProperty("world." + id).split("\\|");
            json.append(json.length() > 1 ? "," : "").append("{\"world_id\":").append(w[0])
                    .append(",\"name\":\"").append(quote(w[1])).append("\",\"member_count\":").append(w[2])
                    .append(",\"world_status\":").append(w[3]).append(",\"url_root\":\"").append(w[4])
                    .append("\",\"url_top\":\"").append(w[5]).append("\",\"url_pr\":\"").append(w[6])
                    .append("\",\"billing_flag\":").append(w[7]).append('}');
        }
        return json.append(']').toString();
    }

    private List<String> list(String key) {
        String value = data.getProperty(key, "").trim();
        return value.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(value.split("\\s+"));
    }

    /** The account service's signature: MD5 of each value followed by '|', then the app key. */
    private boolean signed(String sign, String... values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value == null ? "" : value).append('|');
        }
        return md5(text.append(data.getProperty("app.key")).toString()).equals(sign);
    }

    private static String code(String code, String data) {
        return "{\"code\":\"" + code + "\",\"data\":\"" + quote(data) + "\"}";
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
