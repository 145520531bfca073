package dns

import android.util.Log
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.time.Duration
import okhttp3.Dns
import uq.a3_2
import uq.b2_2
import uq.f1_2
import uq.f_2
import uq.q2_2
import uq.x3_2

/**
 * Resolves names either by querying one DNS server directly or by trying a list of Dns resolvers
 * in order.
 */
class FallbackDnsResolver : Dns {

    /** 0 queries the DNS server named in [resolver]; any other value tries each resolver listed in [resolver] in turn. */
    @JvmField
    val type: Int

    /** DNS server host name for type 0, otherwise the list of [Dns] resolvers. */
    @JvmField
    val resolver: Any

    /**
     * Resolvers are tried in the order given. With no resolvers, every lookup throws
     * UnknownHostException.
     */
    constructor(vararg dns: Dns) {
        type = 1
        resolver = dns.toList()
    }

    /**
     * The value "0" targets the loopback address; any other value is resolved as a host name on
     * each lookup.
     */
    constructor(dnsHostname: String) {
        type = 0
        resolver = dnsHostname
    }

    @Suppress("UNCHECKED_CAST")
    override fun lookup(hostname: String): List<InetAddress> {
        when (type) {
            0 -> {
                val dnsHostname = resolver as String
                val simpleResolver = x3_2()
                simpleResolver.b = q2_2()
                simpleResolver.c = Duration.ofSeconds(10L)
                simpleResolver.d = xq.a_2()
                // Resolving the server name can itself throw UnknownHostException before any query
                // is sent.
                val serverAddress = if ("0" == dnsHostname) InetAddress.getLoopbackAddress() else InetAddress.getByName(dnsHostname)
                // Queries go to port 53, the standard DNS port.
                simpleResolver.a = InetSocketAddress(serverAddress, 53)
                val lookup: f1_2
                // Any failure building the lookup is logged and rethrown as UnknownHostException,
                // the only checked error Dns.lookup declares.
                try {
                    lookup = f1_2(hostname)
                } catch (e: Throwable) {
                    Log.e("MyCustomDns", "error in performLookup", e)
                    throw UnknownHostException()
                }
                lookup.a = simpleResolver
                // Clear the state left by an earlier run
                if (lookup.k) {
                    lookup.i = 0
                    lookup.j = false
                    lookup.k = false
                    lookup.l = false
                    lookup.m = null
                    lookup.n = null
                    lookup.o = false
                    lookup.p = false
                    lookup.q = false
                    lookup.r = false
                    lookup.s = false
                    lookup.t = false
                }
                val queryName = lookup.f
                // Query the name as is or with each search suffix until the lookup is done
                val records: Array<a3_2>? = run search@{
                    if (!queryName.isAbsolute()) {
                        // When the name's d exceeds the lookup's c, the bare name is tried before
                        // the suffixes; otherwise it is tried after them.
                        val rootFirst = queryName.d > lookup.c
                        if (rootFirst) {
                            lookup.d(queryName, b2_2.g)
                            if (lookup.k) {
                                return@search lookup.n
                            }
                        }
                        for (suffix in lookup.b as List<b2_2>) {
                            lookup.d(queryName, suffix)
                            if (lookup.k) {
                                return@search lookup.n
                            }
                            // Once j is set, the remaining suffixes are skipped.
                            if (lookup.j) {
                                break
                            }
                        }
                        if (!rootFirst) {
                            lookup.d(queryName, b2_2.g)
                        }
                    } else {
                        lookup.d(queryName, null)
                    }
                    // If no attempt finished the lookup, any of the flags p, r, q, o, t or s marks
                    // it finished. n is returned either way and may be null.
                    if (!lookup.k) {
                        if (lookup.p) {
                            lookup.k = true
                        } else if (lookup.r) {
                            lookup.k = true
                        } else if (lookup.q) {
                            lookup.k = true
                        } else if (lookup.o) {
                            lookup.k = true
                        } else if (lookup.t) {
                            lookup.k = true
                        } else if (lookup.s) {
                            lookup.k = true
                        }
                    }
                    lookup.n
                }
                if (records != null) {
                    val addresses = records
                        .filter { it.b == 1 }
                        .map { it as f_2 }
                        .map { record ->
                            try {
                                val recordName = record.a
                                /**
                                 * Without a record name the address carries no host name;
                                 * otherwise that name is attached to it.
                                 */
                                if (recordName == null) {
                                    InetAddress.getByAddress(f_2.r(record.f))
                                } else {
                                    InetAddress.getByAddress(recordName.o(false), f_2.r(record.f))
                                }
                            } catch (e: UnknownHostException) {
                                null
                            }
                        }
                        .toList()
                    // An empty result counts as failure, so callers get UnknownHostException and
                    // never an empty list.
                    if (addresses.isNotEmpty()) {
                        return addresses as List<InetAddress>
                    }
                }
                throw UnknownHostException(hostname)
            }
            else -> {
                // The first non-empty result wins. An empty result or UnknownHostException moves
                // on to the next resolver, and any other exception propagates.
                for (dns in resolver as List<Dns>) {
                    try {
                        val addresses = dns.lookup(hostname)
                        if (addresses.isNotEmpty()) {
                            return addresses
                        }
                        Log.d("SerialDns", "Didn't find any addresses for $hostname using ${dns.javaClass.simpleName}. Continuing.")
                    } catch (caughtThrowable: UnknownHostException) {
                        Log.d("SerialDns", "Failed to resolve $hostname using ${dns.javaClass.simpleName}. Continuing.")
                    }
                }
                // Reached when the list is empty or every resolver failed.
                Log.e("SerialDns", "Failed to resolve using any DNS.")
                throw UnknownHostException(hostname)
            }
        }
    }
}
