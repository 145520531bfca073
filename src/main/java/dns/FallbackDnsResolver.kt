/*
 * Resolves host names for OkHttp in one of two modes, fixed by the constructor. Given a server
 * host name, it sends a dnsjava query to that server on port 53 with a 10-second timeout and
 * returns the A-record addresses. The name "0" selects the loopback address. Given Dns resolvers,
 * it asks each one in order and returns the first non-empty answer. Both modes throw
 * UnknownHostException when nothing resolves.
 */
package dns

import android.util.Log
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.time.Duration
import okhttp3.Dns
import org.xbill.DNS.ARecord
import org.xbill.DNS.Lookup
import org.xbill.DNS.Record
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type

class FallbackDnsResolver : Dns {

    /** 0 queries the DNS server named in [resolver]; any other value tries each resolver listed in [resolver] in turn. */
    @JvmField
    val type: Int

    /** DNS server host name for type 0, otherwise the list of [Dns] resolvers. */
    @JvmField
    val resolver: Any

    /**
     * Any number of resolvers, including none, selects list mode; with none, every lookup ends in
     * UnknownHostException.
     */
    constructor(vararg dns: Dns) {
        type = 1
        resolver = dns.toList()
    }

    constructor(dnsHostname: String) {
        type = 0
        resolver = dnsHostname
    }

    @Suppress("UNCHECKED_CAST")
    override fun lookup(hostname: String): List<InetAddress> {
        when (type) {
            0 -> {
                val dnsHostname = resolver as String
                // A server name that is not a literal address is itself resolved through the
                // system resolver here.
                val serverAddress = if ("0" == dnsHostname) InetAddress.getLoopbackAddress() else InetAddress.getByName(dnsHostname)
                val simpleResolver = SimpleResolver(InetSocketAddress(serverAddress, 53))
                simpleResolver.timeout = Duration.ofSeconds(10L)
                val lookup: Lookup
                try {
                    // A name that Lookup cannot parse is logged and turned into
                    // UnknownHostException, the exception the Dns contract expects.
                    lookup = Lookup(hostname)
                } catch (e: Throwable) {
                    Log.e("MyCustomDns", "error in performLookup", e)
                    throw UnknownHostException()
                }
                lookup.setResolver(simpleResolver)
                // Queries the name as is or with each search suffix; null when nothing was found.
                val records: Array<Record>? = lookup.run()
                if (records != null) {
                    // Only A records are kept, so AAAA, CNAME and other records never reach the
                    // result.
                    val addresses = records
                        .filter { it.type == Type.A }
                        .map { it as ARecord }
                        .map { record ->
                            try {
                                val recordName = record.name
                                if (recordName == null) {
                                    InetAddress.getByAddress(record.address.address)
                                } else {
                                    // The record's name, written without its trailing dot, becomes
                                    // the host name attached to the address.
                                    InetAddress.getByAddress(recordName.toString(false), record.address.address)
                                }
                            } catch (e: UnknownHostException) {
                                null
                            }
                        }
                        .toList()
                    // An empty list after filtering falls through to the same exception as a null
                    // records array.
                    if (addresses.isNotEmpty()) {
                        return addresses as List<InetAddress>
                    }
                }
                throw UnknownHostException(hostname)
            }
            else -> {
                // Resolvers are tried in the order given. An empty answer or an
                // UnknownHostException moves on to the next one, while any other exception
                // propagates.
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
                Log.e("SerialDns", "Failed to resolve using any DNS.")
                throw UnknownHostException(hostname)
            }
        }
    }
}
