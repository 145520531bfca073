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
        FallbackDnsResolver fallbackDnsResolver = new FallbackDnsResolver("8.8.8.8");
        FallbackDnsResolver fallbackDnsResolver2 = new FallbackDnsResolver("1.1.1.1");
        // The resolvers are listed in this order: the system resolver first, then the two public
        // servers.
        Dns[] dnsServers = {Dns.SYSTEM, fallbackDnsResolver, fallbackDnsResolver2};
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
