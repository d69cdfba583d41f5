/*
 * Builds the whole resource set in memory when the server is constructed. This is a version.json
 * that lists, for each category, its zips' URLs, creation times and sizes. Each zip holds silent
 * WAV files, and the se and voice zips also hold a sound.json or voice.json. The SHA-1 hex of
 * version.json becomes the resource hash. main loads a PKCS12 keystore, routes every path through
 * handle over HTTPS on loopback, and exits when its parent process does. preBuyPoint keeps a
 * random UUID token per known point id in a concurrent map, and buyPoint removes that token, so a
 * reused or unknown token is priced "-1".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the game's own server, for this machine only: HTTPS on loopback.
 * <ul>
 * <li>POST /api/set/data answers the actions "top" (the current resource set's hash and the
 * address of its version.json), "preBuyPoint" (a new payment token for a known point) and
 * "buyPoint" (the price of the point that the payment token was issued for).</li>
 * <li>GET /resource/... serves the resource set: version.json and the zips it names, each holding
 * sound files and sound.json or voice.json.</li>
 * <li>GET /sound/... serves the sound zips that a page asks the app to download.</li>
 * </ul>
 * Usage: java -cp CLASSPATH GameServer PORT KEYSTORE PASSWORD. It prints "ready" once it listens
 * and stops with the process that started it.
 */
public class GameServer {
    private static final Map<Integer, Integer> POINT_PRICES = Map.of(1, 100, 2, 500, 3, 1000);

    private final String mBase;
    private final Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();
    private final Map<String, Integer> mPaymentTokens = new ConcurrentHashMap<String, Integer>();
    private String mResourceHash;

    GameServer(int port) throws Exception {
        mBase = "https://localhost:" + port;
        buildResourceSet();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        GameServer game = new GameServer(port);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", game::handle);
        server.start();
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        System.out.println("ready");
        System.out.flush();
    }

    /** The resource set: per category a list of zips, newest last, and the sound zips. */
    private void buildResourceSet() throws Exception {
        JSONArray sound = new JSONArray()
                .put(soundEntry("11", "bgm", "bgm_02.wav", "-1"))
                .put(soundEntry("12", "bgm", "bgm_03.wav", "-1"))
                .put(soundEntry("21", "se", "se_02.wav", "0"));
        JSONArray voice = new JSONArray().put(new JSONObject()
                .put("voice_id", "31").put("voice_type", "1").put("voice_name", "voice")
                .put("voice_sub_name", "").put("voice_cd", "v02").put("file_name", "voice_02.wav")
                .put("volume", "1.0").put("play_type", "1").put("page", "").put("condition", "")
                .put("story_ticket_cd", "").put("chara_cd", "").put("hash", "").put("start", "0")
                .put("end", "0"));
        JSONObject version = new JSONObject();
        version.put("bgm", new JSONArray()
                .put(zipEntry("bgm_20260101.zip", "20260101000000", zip("bgm_02.wav", silence())))
                .put(zipEntry("bgm_20260201.zip", "20260201000000", zip("bgm_03.wav", silence()))));
        version.put("se", new JSONArray()
                .put(zipEntry("se_20260101.zip", "20260101000000",
                        zip("se_02.wav", silence(), "sound.json", sound.toString().getBytes(StandardCharsets.UTF_8)))));
        version.put("voice", new JSONArray()
                .put(zipEntry("voice_20260101.zip", "20260101000000",
                        zip("voice_02.wav", silence(), "voice.json", voice.toString().getBytes(StandardCharsets.UTF_8)))));
        byte[] versionJson = version.toString().getBytes(StandardCharsets.UTF_8);
        mFiles.put("/resource/version.json", versionJson);
        mResourceHash = sha1(versionJson);
        mFiles.put("/sound/event_voice.zip", zip("event_voice.wav", silence()));
    }

    private static JSONObject soundEntry(String id, String type, String file, String loop) throws JSONException {
        return new JSONObject().put("sound_id", id).put("sound_type", type).put("file_name", file)
                .put("loop_count", loop).put("volume", "1.0").put("hash", "").put("start", "0").put("end", "0");
    }

    private JSONObject zipEntry(String name, String createdAt, byte[] zip) throws JSONException {
        mFiles.put("/resource/" + name, zip);
        return new JSONObject().put("zip_url", mBase + "/resource/" + name)
                .put("zip_created_at", createdAt).put("zip_size", zip.length);
    }

    /** A zip of the given name/content pairs. */
    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                ZipEntry entry = new ZipEntry((String) entries[i]);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A tenth of a second of silence as a WAV file. */
    private static byte[] silence() {
        int samples = 800;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        return b.array();
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte d : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", d));
        }
        return hex.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.equals("/api/set/data")) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                JSONObject answer = answer(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                if (answer == null) {
                    send(exchange, 400, "application/json", "{\"header\":{\"status\":400}}".getBytes());
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (exchange.getRequestMethod().equals("GET") && mFiles.containsKey(path)) {
                send(exchange, 200, path.endsWith(".json") ? "application/json" : "application/zip", mFiles.get(path));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes());
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The answer to one request body, or null for a request this server refuses. */
    private JSONObject answer(JSONObject request) throws JSONException {
        if (!request.has("header")) {
            return null;
        }
        JSONObject action = request.getJSONArray("requests").getJSONObject(0);
        JSONObject header = new JSONObject().put("status", 200);
        JSONObject data = new JSONObject();
        switch (action.getString("action")) {
            case "top":
                header.put("resource_hash", mResourceHash).put("resource_url", mBase + "/resource/version.json");
                break;
            case "preBuyPoint": {
                int pointId = action.getJSONObject("data").getInt("point_id");
                if (!POINT_PRICES.containsKey(pointId)) {
                    return null;
                }
                String token = UUID.randomUUID().toString();
                mPaymentTokens.put(token, pointId);
                data.put("payment_token", token);
                break;
            }
            case "buyPoint": {
                Integer pointId = mPaymentTokens.remove(action.getJSONObject("data").getString("payment_token"));
                data.put("price", pointId == null ? "-1" : String.valueOf(POINT_PRICES.get(pointId)));
                break;
            }
            default:
                return null;
        }
        return new JSONObject().put("header", header).put("response", new JSONArray().put(new JSONObject().put("data", data)));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
