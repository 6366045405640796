/*
 * Holds a fixed peer and the ForeignEngine that owns the language; the engine is what
 * isolate-death handling uses to build a cancelled exception.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.Peer;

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

    @Override
    public void setPeer(Peer newPeer) {
        throw new UnsupportedOperationException("ForeignLanguage has not mutable peer");
    }
}
