package app.util2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import dns.FallbackDnsResolver;

import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public static final FallbackDnsResolver dnsResolver;
    public static HttpClientHolder instance;
    public final OkHttpClient client;

    static {
        // The system resolver first, then one resolver for each DNS server named by the setting
        // dns.fallback in network.properties ("0" is this machine's loopback address).
        Properties settings = new Properties();
        try (InputStream in = HttpClientHolder.class.getResourceAsStream("/network.properties")) {
            if (in != null) settings.load(in);
        } catch (IOException ignored) {
        }
        String[] servers = settings.getProperty("dns.fallback", "8.8.8.8,1.1.1.1").split(",");
        Dns[] dnsServers = new Dns[servers.length + 1];
        dnsServers[0] = Dns.SYSTEM;
        for (int i = 0; i < servers.length; i++) {
            dnsServers[i + 1] = new FallbackDnsResolver(servers[i].trim());
        }
        dnsResolver = new FallbackDnsResolver(dnsServers);
    }

    public HttpClientHolder() {
        // At most three threads run calls. The read timeout of 500000 ms is 500 seconds, about 8.3
        // minutes.
        this.client = new OkHttpClient().newBuilder()
                .dispatcher(new Dispatcher(Executors.newFixedThreadPool(3)))
                .readTimeout(500000L, TimeUnit.MILLISECONDS)
                .build();
    }
}
