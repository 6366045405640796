/*
 * Holds a language's peer together with the engine it came from, so isolate-death handling can
 * reach the engine from a language receiver; the peer is fixed at construction.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.Peer;

final class ForeignLanguage implements ForeignObject {

    private final ForeignEngine engine;
    private final Peer peer;

    ForeignLanguage(ForeignEngine engine, Peer peer) {
        this.engine = engine;
        this.peer = peer;
    }

    ForeignEngine getForeignEngine() {
        return engine;
    }

    @Override
    public Peer getPeer() {
        return peer;
    }

    public void setPeer(Peer peer) {
        throw new UnsupportedOperationException("ForeignLanguage has not mutable peer");
    }
}
