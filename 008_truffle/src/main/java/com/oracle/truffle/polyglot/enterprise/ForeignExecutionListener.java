/*
 * Host-side handle for an execution listener that lives in an isolate. It pairs the engine that
 * created the listener, the host-side resource to close with it, and the peer of the isolated
 * listener. The peer is fixed at construction.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.Peer;

final class ForeignExecutionListener implements ForeignObject {

    private final ForeignEngine engine;
    private final Peer isolatedListenerPeer;
    /**
     * Package-visible so that `ForeignExecutionListenerDispatch.closeExecutionListener` can close
     * it after the isolate-side listener is closed.
     */
    final AutoCloseable hostListener;

    ForeignExecutionListener(ForeignEngine engine, AutoCloseable hostListener, Peer isolatedListenerPeer) {
        this.engine = engine;
        this.hostListener = hostListener;
        this.isolatedListenerPeer = isolatedListenerPeer;
    }

    ForeignEngine getForeignEngine() {
        return engine;
    }

    @Override
    public Peer getPeer() {
        return isolatedListenerPeer;
    }

    public void setPeer(Peer peer) {
        throw new UnsupportedOperationException("ForeignExecutionListener has not mutable peer");
    }
}
