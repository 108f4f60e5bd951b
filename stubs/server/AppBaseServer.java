// Stand-in for the app's backend, the appBase HTTP API (not to be had here), JDK only.
// Start: java stubs/server/AppBaseServer.java <port>   (from the project's root; base URL
// http://127.0.0.1:<port>/kaiming/). Estates, buildings, units, rooms and the first owners come
// from stubs/server/estates.txt; SMS codes are "sent" by printing them.
package appbase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppBaseServer {
    private final Map<Integer, String[]> places = new LinkedHashMap<>(); // id -> kind, parent id, name
    private final List<Map<String, String>> owners = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();           // phone -> last code sent
    private final Map<String, String> tokens = new HashMap<>();          // token -> phone
    private final List<String> urls = new ArrayList<>();                 // request URLs, as an access log keeps them
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = new AppBaseServer().start(Integer.parseInt(args[0]));
        System.out.println("appBase stand-in: http://127.0.0.1:" + port + "/kaiming/");
    }

    public AppBaseServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/estates.txt"))) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 4) {
                continue;
            }
            if (f[0].equals("owner")) {
                addOwner(Map.of("phone", f[1], "password", f[2], "roomId", f[3], "ownerName", f[4]));
            } else {
                places.put(Integer.valueOf(f[1]), new String[]{f[0], f[2], f[3]});
            }
        }
    }

    /** Serves on 127.0.0.1:port (0: any free port); gives the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code "sent" to phone, as the owner would read it from the SMS. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    /** The URLs of the requests served so far. */
    public synchronized List<String> urls() {
        return new ArrayList<>(urls);
    }

    /** Copies of phone's owner records. */
    public synchronized List<Map<String, String>> records(String phone) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> o : owners) {
            if (o.get("phone").equals(phone)) {
                list.add(new HashMap<>(o));
            }
        }
        return list;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        urls.add(ex.getRequestURI().toString());
        // Parameters come from the query string and from a form body, as a servlet reads them.
        String raw = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((raw == null ? "" : raw) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String phone = q.get("phone");
        String json;
        switch (path.endsWith("/appBase/" + name) ? name : "") {
            case "qurBaseInfo": json = ok(children("org", "0")); break;
            case "qurHouseInfoAll": json = ok(children("house", q.get("orgId"))); break;
            case "qurUnitInfoAll": json = ok(children("unit", q.get("houseId"))); break;
            case "qurRoomInfoAll": json = ok(children("room", q.get("unitId"))); break;
            case "sendSmsCode":
                if (records(phone).isEmpty()) {
                    json = fail("该手机号尚未注册");
                    break;
                }
                // fall through: an owner gets a code the same way as a new registration
            case "sendRegSmsLog":
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                json = ok(null);
                break;
            case "insertOwnerInfo": json = insertOwnerInfo(q); break;
            case "appAuth":
                boolean match = records(phone).stream().anyMatch(o -> o.get("password").equals(q.get("password")));
                json = match ? ok(newToken(phone)) : fail("手机号或密码错误");
                break;
            case "checkSmsCode":
                boolean right = q.get("smsCode") != null && q.get("smsCode").equals(codes.get(phone))
                        && !records(phone).isEmpty();
                if (right) {
                    codes.remove(phone);
                }
                json = right ? ok(newToken(phone)) : fail("验证码错误");
                break;
            case "qryOwnerListByToken":
                String owner = tokens.get(q.get("token"));
                json = owner == null ? fail("登录已失效") : ok(records(owner));
                break;
            case "updateOwnerPush":
                for (Map<String, String> o : owners) {
                    if (o.get("phone").equals(phone)) {
                        o.put("pushToken", q.get("pushToken"));
                        o.put("deviceType", q.get("deviceType"));
                    }
                }
                json = records(phone).isEmpty() ? fail("没有该业主") : ok(null);
                break;
            case "getOwnerInfoCacheByPhone":
                List<Object> rooms = new ArrayList<>();
                for (Map<String, String> o : records(phone)) {
                    rooms.add(Map.of("ownerId", Integer.valueOf(o.get("ownerId")), "roomDesc", roomDesc(o.get("roomId"))));
                }
                json = rooms.isEmpty() ? answer(0, "没有开门码", null) : answer(1, "success", rooms);
                break;
            default: json = fail("unknown call " + path);
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String insertOwnerInfo(Map<String, String> q) {
        String phone = q.get("phone"), roomId = q.get("roomId"), sent = codes.get(phone);
        if (sent == null || q.get("code") == null || Integer.parseInt(sent) != Integer.parseInt(q.get("code"))) {
            return fail("验证码错误");
        }
        String[] room = roomId == null ? null : places.get(Integer.valueOf(roomId));
        if (room == null || !room[0].equals("room")) {
            return fail("户室不存在");
        }
        if (records(phone).stream().anyMatch(o -> o.get("roomId").equals(roomId))) {
            return fail("该手机号已登记此户室");
        }
        codes.remove(phone);
        addOwner(q);
        return answer(0, "注册成功", null);
    }

    private void addOwner(Map<String, String> fields) {
        Map<String, String> owner = new HashMap<>(fields);
        owner.put("ownerId", String.valueOf(owners.size() + 1));
        owners.add(owner);
    }

    private String newToken(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return token;
    }

    private List<Object> children(String kind, String parent) {
        List<Object> list = new ArrayList<>();
        places.forEach((id, p) -> {
            if (p[0].equals(kind) && p[1].equals(parent)) {
                list.add(Map.of(kind + "Id", id, kind + "Name", p[2]));
            }
        });
        return list;
    }

    /** Estate, building, unit and room names of a room, joined. */
    private String roomDesc(String roomId) {
        String desc = "";
        for (String[] p = places.get(Integer.valueOf(roomId)); p != null; p = places.get(Integer.valueOf(p[1]))) {
            desc = p[2] + desc;
        }
        return desc;
    }

    private static String ok(Object body) {
        return answer(0, "success", body);
    }

    private static String fail(String msg) {
        return answer(-1, msg, null);
    }

    private static String answer(int retCode, String retMsg, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", retCode);
        m.put("retMsg", retMsg);
        m.put("body", body);
        return json(m);
    }

    private static String json(Object v) {
        if (v == null || v instanceof Number) {
            return String.valueOf(v);
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                sb.append(sb.length() == 0 ? "[" : ",").append(json(o));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : v.toString().toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }
}
