/*
 * Packs several unrelated one-argument conversions into one Function, chosen by the kind fixed at
 * construction. Kinds 0 to 3 are lookups, kind 4 builds a Connector for a socket address, and any
 * other kind applies withEnabled(false) to a TransportHandle.
 */
package com.lorlevex.news.server.json;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Objects;
import java.util.function.Function;

import transport.CodeTable;
import transport.ConnectionHandler;
import transport.ConnectionSpec;
import transport.Connector;
import transport.StatusTable;
import transport.TransportHandle;
import transport.TransportProtocol;
import transport.TypeTable;

import util.pool.PoolHolder;

/**
 * Function that runs one of several conversions, chosen by kind.
 */
public final class TypedFunction implements Function {

    public final int kind;

    public TypedFunction(final int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        // Each case casts the input to the type it expects, so a mismatched argument throws
        // ClassCastException.
        return switch (kind) {
            case 0 -> RawCategory.toSlugId((RawCategory) o);
            case 1 -> CodeTable.INSTANCE.get((Integer) o);
            case 2 -> StatusTable.INSTANCE.get((Integer) o);
            case 3 -> TypeTable.INSTANCE.get((Integer) o);
            case 4 -> {
                var address = (InetSocketAddress) o;
                ConnectionSpec spec = new ConnectionSpec();
                spec.handler = new ConnectionHandler();
                spec.timeout = Duration.ofSeconds(10);
                spec.pool = new PoolHolder();
                // This check runs after the handler, timeout and pool are set, so a null address
                // throws NullPointerException with this message before any Connector exists.
                Objects.requireNonNull(address, "host must not be null");
                spec.address = address;
                spec.protocol = TransportProtocol.DEFAULT;
                yield new Connector(spec);
            }
            default -> ((TransportHandle) o).withEnabled(false);
        };
    }
}
