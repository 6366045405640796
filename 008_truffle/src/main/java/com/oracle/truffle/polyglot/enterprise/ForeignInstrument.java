/*
 * Instrument handle that pairs a fixed peer with the ForeignEngine owning it. Both are set at
 * construction and never change, so setPeer always throws UnsupportedOperationException.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.Peer;

final class ForeignInstrument implements ForeignObject {

    private final Peer peer;
    private final ForeignEngine engine;

    ForeignInstrument(ForeignEngine engine, Peer peer) {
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

    public void setPeer(Peer newPeer) {
        throw new UnsupportedOperationException("ForeignInstrument has not mutable peer");
    }
}
