// Stand-in for the config/asset update server and the events endpoint that data/GameUpdater talks to (not here): serves config, assets zip, audio zip and world list on loopback.
package updateserver;

import com.lanvetix.curseofaros.data.assets.XorInputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the asset folder once at start and then answers:
 * GET /game/config (Java Properties), GET /assets.zip, GET /audio.zip, GET /worlds.json
 * (also /assets/worlds.json, the dev-mode path), and POST /t/&lt;name&gt; (events, printed).
 * Settings (system property, else environment variable, else default):
 * updateserver.port / UPDATE_SERVER_PORT (21600), updateserver.assets / UPDATE_SERVER_ASSETS
 * (folder "assets"), gameserver.port / GAME_SERVER_PORT (21539, the world-list port).
 */
public class UpdateServer {
    /** The key data/ZipFileHandle.read() hands to XorInputStream for every zip entry. */
    static final int ENTRY_KEY = -182759125;
    /** Fixed entry time, so the same files give the same zip bytes and checksum on every start. */
    static final long ENTRY_TIME = 1577836800000L;
    /** Top-level folder of the asset folder that goes into the audio zip instead of the assets zip. */
    static final String AUDIO_DIR = "audio";

    static String setting(String property, String env, String fallback) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) value = System.getenv(env);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(setting("updateserver.port", "UPDATE_SERVER_PORT", "21600"));
        int gamePort = Integer.parseInt(setting("gameserver.port", "GAME_SERVER_PORT", "21539"));
        Path assets = Paths.get(setting("updateserver.assets", "UPDATE_SERVER_ASSETS", "assets"));
        if (!Files.isDirectory(assets)) throw new IOException("asset folder not found: " + assets.toAbsolutePath());

        byte[] assetsZip = packAssets(assets);
        byte[] audioZip = packAudio(assets.resolve(AUDIO_DIR));
        String base = "http://127.0.0.1:" + port;
        String config = "assets_checksum=" + sha256Hex(assetsZip) + "\n"
                + "assets_url=" + base + "/assets.zip\n"
                + "audio_checksum_android=" + sha256Hex(audioZip) + "\n"
                + "audio_url_android=" + base + "/audio.zip\n"
                + "worldlist=" + base + "/worlds.json\n";
        // One world on this machine: the game-server stand-in (fields as EngineConfig.ServerInfo).
        String worlds = "[{\"id\":1,\"name\":\"World 1\",\"region\":\"us\",\"host\":\"localhost\",\"port\":" + gamePort
                + ",\"is_default\":true,\"include_in_randomization\":true,\"players\":1,\"members_only\":false"
                + ",\"country_code\":\"US\",\"closest_for\":[\"US\"],\"is_boosted\":false,\"is_hot\":false}]";

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/game/config", ex -> reply(ex, "text/plain; charset=utf-8", config.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/assets.zip", ex -> reply(ex, "application/zip", assetsZip));
        server.createContext("/audio.zip", ex -> reply(ex, "application/zip", audioZip));
        server.createContext("/worlds.json", ex -> reply(ex, "application/json", worlds.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/assets/worlds.json", ex -> reply(ex, "application/json", worlds.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/t/", UpdateServer::event);
        server.createContext("/", ex -> {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404");
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        System.out.println("Update server on " + base + " (assets " + assets.toAbsolutePath() + ", "
                + assetsZip.length + " bytes zipped; world port " + gamePort + ")");
        System.out.println("Client config URL: " + base + "/game/config  events URL: " + base + "/t/");
    }

    static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " (client "
                + ex.getRequestHeaders().getFirst("X-Client-Version") + ") -> " + body.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** POST /t/client_errors, /t/purchases ...: prints the event name and its JSON body. */
    static void event(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/t/".length());
        byte[] body = ex.getRequestBody().readAllBytes();
        System.out.println("event " + name + ": " + new String(body, StandardCharsets.UTF_8));
        byte[] ok = "{}".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, ok.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(ok);
        }
        ex.close();
    }

    /**
     * Every file under the folder (except the audio folder) becomes an entry, its bytes passed
     * through the client's own XorInputStream with the key ZipFileHandle reads it with: the XOR
     * is its own inverse, so the client's read gives the file back.
     */
    static byte[] packAssets(Path root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files(root)) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (name.startsWith(AUDIO_DIR + "/")) continue;
                // No zip file behind this stream and it is never closed (close() would close one).
                XorInputStream encoder = new XorInputStream(null, new ByteArrayInputStream(Files.readAllBytes(file)), ENTRY_KEY);
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(encoder.readAllBytes());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Entries keep their "audio/..." path: GameUpdater extracts them under local storage, where
     * AudioManager reads audio/music/&lt;id&gt;.ogg and audio/sounds/&lt;id&gt;.ogg. Not XORed. With no
     * audio files this is the empty zip (only the end record), which the client reads as done.
     */
    static byte[] packAudio(Path audio) throws IOException {
        List<Path> list = Files.isDirectory(audio) ? files(audio) : List.of();
        if (list.isEmpty()) {
            byte[] empty = new byte[22];
            empty[0] = 'P';
            empty[1] = 'K';
            empty[2] = 5;
            empty[3] = 6;
            return empty;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : list) {
                ZipEntry entry = new ZipEntry(AUDIO_DIR + "/" + audio.relativize(file).toString().replace('\\', '/'));
                entry.setTime(ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static List<Path> files(Path root) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    /** Lower-case hex SHA-256, as GameUpdater.sha256Hex computes it over the downloaded zip. */
    static String sha256Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
