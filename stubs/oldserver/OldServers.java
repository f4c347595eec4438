/*
 * Replacement servers of the oldest version's libraries, started together on localhost: the front
 * server (FrontServer), the REST server's map referentials with the tile server (MapServer) and its account API
 * (AccountServer, whose host answers the map referentials and tiles too: the app sets one REST host for both),
 * all over TLS since the libraries
 * write "https://" before their host settings. The libraries reach them through their own host settings
 * (APIURL.defaultUrlBase, APIRestRequest.defaultUrlBase, APIURL.mobileStaticUrlBase) set to the hosts
 * these servers give. Beside them, in plain HTTP: the ad SDK's server (AdServer) and the collector of the
 * audience trackers' hits (stubserver.CollectorServer: MTPTracker.statisticsServerUrl's /hits and the
 * measurement's end point, R.string.notDeprecatedBaseUrlMobileStatic + /static/hits).
 *
 * The TLS certificate is made at start (the JDK's keytool, CN=localhost), and trustInThisProcess() makes
 * this process's default TLS settings trust it, as a device trusts its servers' certificates.
 *
 *   java -cp <class path> oldserver.OldServers [first port]
 *
 * prints the hosts. The data files are read from stubs/oldserver/data (found from the working directory
 * up), or from the folder that -Doldserver.data names.
 */
package oldserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.CollectorServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class OldServers {

    private static final char[] PASSWORD = "oldserver".toCharArray();
    private static OldServers shared;

    private final List<OldServer> servers = new ArrayList<>();
    private final Certificate certificate;
    private final SSLContext tls;
    public final FrontServer front;
    public final MapServer map;
    public final AccountServer account;
    public final AdServer ads;
    public final CollectorServer hits;

    private OldServers(File dataDir, int firstPort) throws IOException {
        KeyStore keyStore = makeKeyStore();
        try {
            certificate = keyStore.getCertificate("old");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            OldGeo geo = new OldGeo(load(dataDir, "geo.json"));
            int port = firstPort;
            front = add(new FrontServer(geo), port, tls);
            map = add(new MapServer(), port > 0 ? ++port : 0, tls);
            account = add(new AccountServer(load(dataDir, "accounts.json"), geo), port > 0 ? ++port : 0, tls);
            // the REST host (APIRestRequest.defaultUrlBase) serves the account API and the map referentials
            account.alsoServe(map);
            ads = add(new AdServer(load(dataDir, "ads.json")), port > 0 ? ++port : 0, null);
            hits = new CollectorServer();
            hits.start(port > 0 ? ++port : 0);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private <T extends OldServer> T add(T server, int port, SSLContext tls) throws IOException {
        server.start(port, tls);
        servers.add(server);
        return server;
    }

    /** Starts every server, each on a free port of localhost. */
    public static OldServers start() throws IOException {
        return new OldServers(dataDir(), 0);
    }

    /** One set of servers for the whole process, started on first use; its certificate is trusted. */
    public static synchronized OldServers shared() throws IOException {
        if (shared == null) {
            shared = start();
            shared.trustInThisProcess();
        }
        return shared;
    }

    public void stop() {
        for (OldServer server : servers) server.stop();
        hits.stop();
    }

    /**
     * One more map server (the mobile static host) with these servers' certificate, on the given port (the
     * account library reads its host from the app's resource R.string.baseUrlMobileStatic, a fixed port); the
     * caller stops it.
     */
    public MapServer mapOn(int port) throws IOException {
        MapServer other = new MapServer();
        other.start(port, tls);
        return other;
    }

    /** Each server's name and host, in start order. */
    public Map<String, String> hosts() {
        Map<String, String> hosts = new LinkedHashMap<>();
        for (OldServer server : servers) hosts.put(server.name(), server.host());
        hosts.put(hits.name(), hits.baseUrl());
        return hosts;
    }

    /**
     * Makes the default TLS settings of this process (HttpsURLConnection's, which Apache HttpClient's
     * default socket factory takes when it is first loaded, SSLContext's, and the default trust store, which a
     * context made with no trust managers reads, as OkHttp 2's default does) trust these servers.
     */
    public void trustInThisProcess() throws IOException {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("old", certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            File store = File.createTempFile("oldserver-trust", ".p12");
            store.deleteOnExit();
            KeyStore file = KeyStore.getInstance("PKCS12");
            file.load(null, null);
            file.setCertificateEntry("old", certificate);
            try (OutputStream out = new FileOutputStream(store)) {
                file.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A key pair and a self-signed certificate for localhost, made by the JDK's keytool. */
    private static KeyStore makeKeyStore() throws IOException {
        File dir = Files.createTempDirectory("oldserver").toFile();
        File store = new File(dir, "old.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        ProcessBuilder builder = new ProcessBuilder(keytool, "-genkeypair", "-alias", "old", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD));
        builder.redirectErrorStream(true);
        try {
            Process process = builder.start();
            String output = new String(OldServer.readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new IOException("keytool: " + output);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, PASSWORD);
            }
            return keyStore;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            store.delete();
            dir.delete();
        }
    }

    static File dataDir() {
        String configured = System.getProperty("oldserver.data");
        if (configured != null) return new File(configured);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/oldserver/data");
            if (candidate.isDirectory()) return candidate;
        }
        throw new IllegalStateException("stubs/oldserver/data not found from " + new File("").getAbsolutePath());
    }

    static JsonObject load(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("oldserver.port", 0);
        OldServers servers = new OldServers(dataDir(), port);
        for (Map.Entry<String, String> e : servers.hosts().entrySet()) {
            System.out.println(e.getKey() + " " + e.getValue());
        }
        Thread.currentThread().join();
    }
}
