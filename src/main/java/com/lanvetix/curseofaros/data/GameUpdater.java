/*
 * Keeps the game's downloadable content in step with a remote properties config. checkForUpdates
 * fetches that config on a background thread and loads it into the shared static config. It then
 * starts the audio download and the world-list refresh, and compares the SHA-256 of local
 * assets.zip with the published checksum, streaming a new archive when they differ and reporting
 * progress through UpdateCallback. The flags musicReady, musicDownloading and musicProgress and
 * the worlds array are written by background threads and read elsewhere. All network calls go
 * through the HttpClient abstraction, which is backed by HttpURLConnection or OkHttp depending on
 * platform. openZipAsset and openLocalAsset decide where asset paths are read from.
 */
package com.lanvetix.curseofaros.data;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.utils.ServerPinger;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.Connection;
import okhttp3.ConnectionSpec;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class GameUpdater {
    /**
     * When true, checkForUpdates reads the assets_checksum_qa and assets_url_qa keys instead of
     * the normal ones, so it must be set before the check starts.
     */
    public static boolean qaMode;

    /**
     * A system property wins over the UPDATER_CONFIG_URL environment variable, which wins over the
     * built-in default; it is resolved once at class load.
     */
    private static String configUrl = System.getProperty("updater.config_url", System.getenv().getOrDefault("UPDATER_CONFIG_URL", "https://cdn.gamestudio.example/game/config"));
    /**
     * Set by the audio thread once the local audio matches the published checksum, and cleared
     * again if that thread fails.
     */
    public static boolean musicReady;
    /**
     * Guards downloadAudio against starting a second download; it is cleared only when the audio
     * thread ends.
     */
    public static boolean musicDownloading;
    /**
     * Percentage from 0 to 100 of the audio archive extracted so far, written from the audio
     * thread.
     */
    public static double musicProgress;
    /**
     * Stays null until refreshWorlds parses a non-empty list, and is replaced only by such a list.
     */
    public static EngineConfig.ServerInfo[] worlds;

    /**
     * Both methods are called from the downloader thread, not the render thread; pctProgress runs
     * from 0 to 100. The out-of-date path calls only onProgress and returns without onFinished.
     */
    public interface UpdateCallback {
        void onProgress(String msg, float pctProgress);
        void onFinished(boolean success, Throwable error);
    }

    /**
     * Created lazily by sendEvent on its first call.
     */
    private static Executor eventExecutor;

    /**
     * The parser reads world lists, and the writer serializes event payloads.
     */
    private static final Gson gsonParser = new Gson();
    private static final Gson gsonWriter = new Gson();

    /**
     * Cleared and reloaded by each checkForUpdates; downloadAudio and refreshWorlds read it and
     * are started only after it has loaded.
     */
    public static Properties config = new Properties();

    /**
     * Returns the lowercase hex SHA-256 of the whole local assets.zip, or "0" in debug builds,
     * when the file is missing, or on any error.
     */
    public static String getAssetsChecksum() {
        if(GameApp.isDebug) return "0";
        try{
            FileHandle assets = Gdx.files.local("assets.zip");
            if(assets.exists()){
                return sha256Hex(assets.readBytes());
            }
        } catch(Exception ex){
            ex.printStackTrace();
            return "0";
        }
        return "0";
    }

    /**
     * Compares the published audio checksum with the value saved in audio.zip.sha256. Both are
     * parsed as base-16 BigIntegers, so case and leading zeros don't matter: "00ab" and "AB" both
     * become 171. The saved value is the published checksum copied after a full extraction, not a
     * hash computed from the local files.
     */
    private static void downloadAudio(){
        // The flag is set on the caller's thread before the worker starts, so a repeated call
        // returns here until the worker clears it.
        if(musicDownloading) return;
        musicDownloading = true;
        musicProgress = 0.0;
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = createHttpClient();
                try{
                    // iOS uses the _ios keys; every other platform uses the _android keys.
                    String audioChecksum = Gdx.app.getType() == ApplicationType.iOS ? config.getProperty("audio_checksum_ios") : config.getProperty("audio_checksum_android");
                    String localAudioChecksum;
                    FileHandle audioSha = Gdx.files.local("audio.zip.sha256");

                    // With no saved checksum, "0" forces a download unless the published value is
                    // also zero.
                    if(audioSha.exists()) localAudioChecksum = audioSha.readString();
                    else localAudioChecksum = "0";

                    // A missing config key gives null here, which makes the constructor throw; the
                    // catch below then leaves musicReady false.
                    BigInteger checksum = new BigInteger(audioChecksum, 16);
                    BigInteger audioBigInt = new BigInteger(localAudioChecksum, 16);

                    if(!checksum.equals(audioBigInt)){
                        System.out.println("Downloading music...");
                        String audioUrl = Gdx.app.getType() == ApplicationType.iOS ? config.getProperty("audio_url_ios") : config.getProperty("audio_url_android");

                        HttpResponse response = client.get(audioUrl);
                        String clenString = response.getHeader("Content-Length");
                        // Fallback size when the server sends no usable length
                        int clen = 10000000;
                        if(clenString != null && !clenString.isEmpty()){
                            try{
                                // A non-numeric header, or one above Integer.MAX_VALUE, keeps the
                                // 10,000,000-byte fallback.
                                clen = Integer.parseInt(clenString);
                            }catch(Exception e){

                            }
                        }
                        InputStream audioStream = response.openStream();
                        ZipInputStream zis = new ZipInputStream(audioStream);

                        // Entries are resolved against the local storage root, not this directory,
                        // so archive paths must carry their own folder prefix.
                        FileHandle audioCache = Gdx.files.local("audio");
                        audioCache.mkdirs();
                        ZipEntry entry = zis.getNextEntry();
                        byte[] buffer = new byte[10000];
                        int progress = 0;
                        while(entry != null){
                            System.out.println("Extracting " + entry.getName());
                            FileHandle currentFile = Gdx.files.local(entry.getName());
                            // Entries whose canonical path leaves local storage, such as "../x",
                            // are skipped. The loop advances to the next entry before continue,
                            // otherwise it would revisit the same one forever.
                            if(!isInsideLocalStorage(currentFile)){
                                System.err.println("Skipping " + entry.getName());
                                entry = zis.getNextEntry();
                                continue;
                            }
                            // Creates the folders that nested entries need before their file is
                            // opened.
                            currentFile.parent().mkdirs();
                            OutputStream fileStream = currentFile.write(false);
                            int read;
                            while((read = zis.read(buffer)) != -1){
                                fileStream.write(buffer, 0, read);
                                progress += read;

                                // progress counts decompressed bytes while clen is the transfer
                                // size, so the ratio can pass 100, which the next line clamps. For
                                // example, 2,500,000 extracted bytes against a 2,000,000-byte
                                // download reads 125, shown as 100.
                                musicProgress = (double) progress / (double) clen * 100.0;
                                if(musicProgress > 100.0) musicProgress = 100.0;
                            }
                            fileStream.flush();
                            fileStream.close();
                            entry = zis.getNextEntry();
                        }

                        zis.close();
                        // The checksum is written only after every entry is extracted, so an
                        // interrupted run keeps the old value and the next run downloads again.
                        audioSha.writeString(audioChecksum, false);
                        System.out.println("Local audio hash updated! Music ready.");
                        musicReady = true;
                        musicDownloading = false;
                        musicProgress = 100.0;
                    } else{
                        musicDownloading = false;
                        musicReady = true;
                    }

                } catch (Throwable t){
                    GameApp.reportError(t);
                    System.err.println("Music download error.");
                    musicDownloading = false;
                    musicReady = false;
                    musicProgress = 0.0;
                }
            }
        }, "thread-audiodownloader");
        downloadThread.start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
     * separator stops a sibling such as "/data/local2" from matching the base "/data/local"; the
     * base itself also fails the test.
     */
    private static boolean isInsideLocalStorage(FileHandle file) throws IOException {
        String base = Gdx.files.local("").file().getCanonicalPath();
        String target = file.file().getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * The first progress message and the embedded-test shortcut run on the caller's thread;
     * everything else runs on the downloader thread. When the test archive is bundled, no network
     * request is made.
     */
    public static void checkForUpdates(UpdateCallback cb){
        cb.onProgress("Checking for updates...", 0);
        if(Gdx.files.internal("embed/assets-test.zip").exists()){
            cb.onProgress("Up to date!", 100);
            cb.onFinished(true, null);
            return;
        }

        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = createHttpClient();
                long st = System.currentTimeMillis();
                try {
                    // Any transport error, or a non-2xx status from OkHttpFetcher, throws into the
                    // catch below and reports failure.
                    String configStr = client.get(configUrl).readString();
                    System.out.println("Checksum took " + (System.currentTimeMillis() - st) + "ms");
                    // Clearing before loading ensures keys removed on the server do not survive
                    // from an earlier check.
                    config.clear();
                    config.load(new StringReader(configStr));

                    // The audio download and world refresh below start before the out-of-date
                    // test, so they run whatever the asset outcome is.
                    String checksum = config.getProperty(qaMode ? "assets_checksum_qa" : "assets_checksum");
                    String assetsUrl = config.getProperty(qaMode ? "assets_url_qa" : "assets_url");

                    // Start download audio thread
                    downloadAudio();

                    // Check server worlds
                    refreshWorlds(null);

                    // The marker may appear anywhere in the trimmed value. startSession is posted
                    // with postRunnable so it runs on the libGDX main loop rather than this worker
                    // thread.
                    if (checksum != null && checksum.trim().contains("OUT_OF_DATE")) {
                        cb.onProgress("Your game is out of date. Please update to the latest version!", 0);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                GameApp.errorReporter.startSession();
                            }
                        });
                        return;
                    }

                    FileHandle assets = Gdx.files.local("assets.zip");
                    // "0" parses to zero, so a missing archive always differs from a non-zero
                    // published checksum.
                    String localChecksum = "0";
                    if (assets.exists()) {
                        localChecksum = sha256Hex(assets.readBytes());
                    }

                    // A missing checksum key arrives as null and throws here, which ends in
                    // onFinished(false, ...).
                    BigInteger checkBigInt = new BigInteger(checksum, 16);
                    BigInteger localBigInt = new BigInteger(localChecksum, 16);

                    // Numeric comparison treats "0a1f" and "A1F" as the same value, so no download
                    // happens for them.
                    if (!checkBigInt.equals(localBigInt)) {
                        cb.onProgress("Downloading update...", 0);
                        long st2 = System.currentTimeMillis();
                        HttpResponse response = client.get(assetsUrl);

                        String clenString = response.getHeader("Content-Length");
                        // Uses the same 10,000,000-byte fallback rule as the audio download.
                        int clen = 10000000;
                        if (clenString != null && !clenString.isEmpty()) {
                            try {
                                clen = Integer.parseInt(clenString);
                            } catch (Exception e) {

                            }
                        }

                        InputStream assetStream = response.openStream();
                        // write(false) truncates assets.zip and overwrites it while streaming. An
                        // aborted transfer leaves a partial file whose hash mismatches, so the
                        // next check downloads again.
                        OutputStream fileStream = Gdx.files.local("assets.zip").write(false);
                        byte[] buffer = new byte[10000];
                        int progress = 0;
                        int read;
                        while ((read = assetStream.read(buffer)) != -1) {
                            progress += read;

                            // For example, with clen 2,000,000 and 500,000 bytes received, pct is
                            // 25.0; a report is sent for each buffer of up to 10,000 bytes.
                            double pct = (double) progress / (double) clen * 100.0;
                            if (pct > 100.0) pct = 100.0;

                            fileStream.write(buffer, 0, read);

                            cb.onProgress("Downloading update...", (float) pct);
                        }
                        fileStream.flush();
                        fileStream.close();
                        assetStream.close();
                        response.close();
                        System.out.println("Asset download took " + (System.currentTimeMillis() - st2) + "ms");
                        // Success is reported only after the file has been flushed and closed, so
                        // readers see the complete archive.
                        cb.onFinished(true, null);
                    } else {
                        cb.onProgress("Up to date.", 100);
                        cb.onFinished(true, null);
                    }
                } catch (Throwable t) {
                    GameApp.reportError(t);
                    // The message shows the exception's simple class name and its text, for
                    // example "IOException: HTTP 404 for ...".
                    cb.onProgress("Error downloading update!\n" + t.getClass().getSimpleName() + ": " + t.getMessage(), 0);
                    cb.onFinished(false, t);
                }
            }
        }, "thread-assetdownloader");
        downloadThread.start();
    }

    /**
     * Sent as X-Client-Version on every request; it falls back to "1.0.0" if the error reporter
     * throws.
     */
    private static String getClientVersion(){
        try{
            return GameApp.errorReporter.getVersion();
        } catch(Throwable t){
            GameApp.reportError(t);
            return "1.0.0";
        }
    }

    /**
     * Sources in priority order: loose files three levels up in debug builds, then the bundled
     * test archive, then the downloaded assets.zip. The test archive is copied to local storage
     * because ZipFileHandle opens its source through file(). The copy is made only when absent, so
     * an existing local copy is never refreshed.
     */
    public static FileHandle openZipAsset(String path){
        if(GameApp.isDebug) return Gdx.files.absolute("../../../assets/").child(path);
        if(Gdx.files.internal("embed/assets-test.zip").exists()){
            if(!Gdx.files.local("assets-test.zip").exists()) Gdx.files.internal("embed/assets-test.zip").copyTo(Gdx.files.local("assets-test.zip"));
            return new ZipFileHandle(Gdx.files.local("assets-test.zip"), path);
        } else return new ZipFileHandle(Gdx.files.local("assets.zip"), path);
    }

    /**
     * Same debug redirect as openZipAsset; otherwise a plain file in local storage, outside any
     * archive.
     */
    public static FileHandle openLocalAsset(String path){
        if(GameApp.isDebug) return Gdx.files.absolute("../../../assets/").child(path);
        else return Gdx.files.local(path);
    }

    // HTTP Abstraction Layer
    interface HttpClient {
        /**
         * Callers must either call readString, which consumes and closes the response, or close it
         * themselves.
         */
        HttpResponse post(String url, String contentType, byte[] body) throws Exception;
        HttpResponse get(String url) throws Exception;
    }

    /**
     * Chosen on iOS and on Android below SDK 23. setFollowRedirects is a static switch affecting
     * every HttpURLConnection in the process. getInputStream throws for error statuses, so
     * failures surface as exceptions.
     */
    static class HttpUrlClient implements HttpClient {
        @Override
        public HttpResponse post(String url, String contentType, byte[] body) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36 Edg/96.0.1054.43");
            con.addRequestProperty("X-Client-Version", getClientVersion());
            con.addRequestProperty("Content-Type", contentType);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestMethod("POST");
            HttpURLConnection.setFollowRedirects(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            // The body must be written and closed before getInputStream, which sends the request
            // and waits for the reply.
            OutputStream os = con.getOutputStream();
            os.write(body);
            os.flush();
            os.close();

            InputStream is = con.getInputStream();
            return new HttpUrlResponse(con, is);
        }

        @Override
        public HttpResponse get(String url) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36 Edg/96.0.1054.43");
            con.addRequestProperty("X-Client-Version", getClientVersion());

            con.setDoOutput(false);
            con.setDoInput(true);
            con.setRequestMethod("GET");
            HttpURLConnection.setFollowRedirects(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            InputStream is = con.getInputStream();
            return new HttpUrlResponse(con, is);
        }
    }

    /**
     * Prints each OkHttp call phase as seconds since the latest callStart, for example "0.042
     * dnsEnd" when DNS finished 42 ms after start.
     */
    static class OkHttpTimingListener extends EventListener {
        private long callStartNanos;

        private void logEvent(String name) {
            long nowNanos = System.nanoTime();
            // callStart resets the reference time before the elapsed time is computed, so it
            // always prints 0.000.
            if (name.equals("callStart")) {
                callStartNanos = nowNanos;
            }
            long elapsedNanos = nowNanos - callStartNanos;
            System.out.printf("%.3f %s%n", elapsedNanos / 1000000000d, name);
        }

        @Override public void satisfactionFailure(@NotNull Call call, @NotNull Response response) {
            logEvent("satisfactionFailure");
        }

        @Override public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
            logEvent("secureConnectEnd");
        }

        @Override public void secureConnectStart(@NotNull Call call) {
            logEvent("secureConnectStart");
        }

        @Override public void callEnd(Call call) {
            logEvent("callEnd");
        }

        @Override public void callStart(Call call) {
            System.out.println("Req: " + call.request().url());
            logEvent("callStart");
        }

        @Override public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
            logEvent("connectEnd");
        }

        @Override public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException ioe) {
            logEvent("connectFailed");
        }

        @Override public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
            logEvent("connectStart");
        }

        @Override public void connectionAcquired(@NotNull Call call, @NotNull Connection connection) {
            logEvent("connectionAcquired");
        }

        @Override public void connectionReleased(@NotNull Call call, @NotNull Connection connection) {
            logEvent("connectionReleased");
        }

        @Override public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            logEvent("dnsEnd");
        }

        @Override public void dnsStart(Call call, String domainName) {
            logEvent("dnsStart");
        }

        @Override public void proxySelectEnd(@NotNull Call call, @NotNull HttpUrl url, @NotNull List<Proxy> proxies) {
            logEvent("proxySelectEnd");
        }

        @Override public void proxySelectStart(@NotNull Call call, @NotNull HttpUrl url) {
            logEvent("proxySelectStart");
        }

        @Override public void requestBodyEnd(@NotNull Call call, long byteCount) {
            logEvent("requestBodyEnd");
        }

        @Override public void requestBodyStart(@NotNull Call call) {
            logEvent("requestBodyStart");
        }

        @Override public void requestFailed(@NotNull Call call, @NotNull IOException ioe) {
            logEvent("requestFailed");
        }

        @Override public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
            logEvent("requestHeadersEnd");
        }

        @Override public void requestHeadersStart(@NotNull Call call) {
            logEvent("requestHeadersStart");
        }

        @Override public void responseBodyEnd(@NotNull Call call, long byteCount) {
            logEvent("responseBodyEnd");
        }

        @Override public void responseBodyStart(@NotNull Call call) {
            logEvent("responseBodyStart");
        }

        @Override public void responseFailed(@NotNull Call call, @NotNull IOException ioe) {
            logEvent("responseFailed");
        }

        @Override public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
            logEvent("responseHeadersEnd");
            // Prints the negotiated protocol, such as h2 or http/1.1.
            System.out.println(response.protocol());
        }

        @Override public void responseHeadersStart(@NotNull Call call) {
            logEvent("responseHeadersStart");
        }
    }

    /**
     * The OkHttpClient is static, so all instances share one connection pool. get closes the
     * response and throws on non-2xx statuses, while post returns the response whatever its
     * status.
     */
    static class OkHttpFetcher implements HttpClient {
        private static final OkHttpClient client = buildOkHttpClient();
        @Override
        public HttpResponse post(String url, String contentType, byte[] body) throws Exception {
            // The body is created without a media type; the Content-Type header carries the given
            // type instead.
            Request request = new Request.Builder().post(RequestBody.create(body)).header("Content-Type", contentType).url(url).header("X-Client-Version", getClientVersion()).build();
            return new OkHttpResponse(client.newCall(request).execute());
        }

        @Override
        public HttpResponse get(String url) throws Exception {
            Request request = new Request.Builder().url(url).header("X-Client-Version", getClientVersion()).build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                int code = response.code();
                response.close();
                throw new IOException("HTTP " + code + " for " + url);
            }
            return new OkHttpResponse(response);
        }
    }

    /**
     * readString reads and closes the body and returns null after reporting an IO error;
     * openStream is for streaming large bodies.
     */
    static interface HttpResponse {
        String readString();
        InputStream openStream();
        String getHeader(String key);
        void close();
    }

    static class HttpUrlResponse implements HttpResponse {
        private HttpURLConnection con;
        private InputStream is;
        @Override
        public String readString() {
            try {
                // Reads the whole stream and then closes it, so openStream is useless afterwards.
                String result = StreamUtils.copyStreamToString(is);
                is.close();
                return result;
            } catch(IOException ex){
                GameApp.reportError(ex);
                return null;
            }
        }

        @Override
        public InputStream openStream() {
            return is;
        }

        @Override
        public String getHeader(String key) {
            // Returns null when the header is absent.
            return con.getHeaderField(key);
        }

        HttpUrlResponse(HttpURLConnection con, InputStream is){
            this.con = con;
            this.is = is;
        }

        /**
         * Closes only the stream and ignores any error, so close can be called after readString.
         */
        @Override
        public void close() {
            try{
                is.close();
            } catch(Throwable t){

            }
        }
    }

    static class OkHttpResponse implements HttpResponse {

        private final Response response;

        @Override
        public String readString() {
            try {
                // The finally block closes the response on both success and failure.
                String ret = response.body().string();
                return ret;
            } catch (IOException ex) {
                GameApp.reportError(ex);
                return null;
            } finally {
                response.close();
            }
        }

        @Override
        public InputStream openStream() {
            // The stream belongs to the response body; closing the response also closes this
            // stream.
            return response.body().byteStream();
        }

        @Override
        public String getHeader(String key) {
            return response.header(key);
        }

        public OkHttpResponse(Response response){
            this.response = response;
        }

        @Override
        public void close() {
            try {
                response.close();
            } catch(Throwable ex){

            }
        }
    }

    /**
     * Starts from the cipher suites of COMPATIBLE_TLS, adds one ECDSA CBC suite, and accepts TLS
     * 1.0 to 1.3. The null check covers a spec that lists no explicit suites. Adding CLEARTEXT
     * lets the client fetch plain http URLs as well.
     */
    private static OkHttpClient buildOkHttpClient(){

        final List<CipherSuite> enabledCiphers = new LinkedList<>();
        List<CipherSuite> oldCiphers = ConnectionSpec.COMPATIBLE_TLS.cipherSuites();
        if(oldCiphers != null) enabledCiphers.addAll(oldCiphers);
        enabledCiphers.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA);

        ConnectionSpec cs = new ConnectionSpec.Builder(true)
                .cipherSuites(
                        enabledCiphers.toArray(new CipherSuite[0])
                )
                .tlsVersions(
                        TlsVersion.TLS_1_3,
                        TlsVersion.TLS_1_2,
                        TlsVersion.TLS_1_1,
                        TlsVersion.TLS_1_0)
                .build();

        return new OkHttpClient.Builder().connectionSpecs(
                Arrays.asList(
                        cs,
                        ConnectionSpec.CLEARTEXT
                )
        ).build();
    }

    /**
     * iOS and Android below SDK 23 get HttpURLConnection; all other platforms get OkHttp. A new
     * wrapper is made on each call, but OkHttp's underlying client is shared.
     */
    private static HttpClient createHttpClient(){
        boolean webView = Gdx.app.getType() == ApplicationType.Android && GameApp.errorReporter.getSdkLevel() < 23;

        if(Gdx.app.getType() == ApplicationType.iOS || webView) return new HttpUrlClient();
        else return new OkHttpFetcher();
    }

    /**
     * Fire-and-forget event sending. The URL is the events base plus name, so "login" posts to
     * ".../t/login", with data serialized by Gson as UTF-8 JSON. The response is closed unread,
     * and failures are only printed.
     */
    public static void sendEvent(String name, Object data){
        try{
            if(eventExecutor == null) eventExecutor = Executors.newCachedThreadPool();
            eventExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        HttpClient client = createHttpClient();
                        client.post(System.getProperty("updater.events_url", System.getenv().getOrDefault("UPDATER_EVENTS_URL", "https://events.gamestudio.example/t/")) + name,
                                "application/json",
                                gsonWriter.toJson(data).getBytes(StandardCharsets.UTF_8)
                        ).close();
                    } catch(Throwable t){
                        t.printStackTrace();
                    }
                }
            });
        } catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Masking with 0xff maps each signed byte to 0–255, and single digits are padded: byte 0x0a
     * gives "a", then "0a". The result is 64 lowercase hex characters, or "" if SHA-256 is
     * unavailable.
     */
    public static String sha256Hex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(data);

            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            GameApp.reportError(ex);
            return "";
        }
    }

    /**
     * A null url falls back to the config's worldlist key, and with neither there is nothing to
     * do. Runs on its own thread and replaces worlds only with a non-empty parsed array, then
     * refreshes pings, so an empty or failed response keeps the old list.
     */
    public static void refreshWorlds(String url) {
        String configKey = "worldlist";
        Thread worldThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = createHttpClient();
                    String url_ = url != null ? url : config.getProperty(configKey);
                    if (url_ == null) return;
                    String worldData = client.get(url_).readString();
                    EngineConfig.ServerInfo[] servers = gsonParser.fromJson(worldData, EngineConfig.ServerInfo[].class);
                    if (servers != null && servers.length > 0) {
                        worlds = servers;
                        ServerPinger.refreshPings();
                    }
                } catch (Exception ex) {
                    GameApp.reportError(ex);
                    System.err.println("Failed to update worlds!");
                }
            }
        }, "thread-worldupdater");
        worldThread.start();
    }

    /**
     * Always uses OkHttpFetcher, whatever the platform, to GET the config URL on a throwaway
     * thread. The response is closed unread and all errors are ignored.
     */
    public static void warmUpConnection(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String url = configUrl;
                    new OkHttpFetcher().get(url).close();
                } catch(Throwable t){

                }
            }
        }).start();
    }
}
