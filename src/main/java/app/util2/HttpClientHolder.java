package app.util2;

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
        // The system resolver first, then one resolver for each DNS server that the setting
        // dns.fallback (a system property) names; by default the two public servers.
        String[] servers = System.getProperty("dns.fallback", "8.8.8.8,1.1.1.1").split(",");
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
