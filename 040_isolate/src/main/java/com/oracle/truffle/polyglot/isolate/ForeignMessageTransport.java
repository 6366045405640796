/*
 * Declares a MessageTransport callable across isolates, with bridges only from native to HotSpot
 * and between processes.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ByLocalReference;
import graal.graalvm.nativebridge.ByRemoteReference;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.polyglot.io.MessageEndpoint;
import graal.graalvm.polyglot.io.MessageTransport;

import java.io.IOException;
import java.net.URI;

@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignMessageTransport implements ForeignObject, MessageTransport {
    /**
     * The caller's endpoint crosses as a reference to its local object, and the returned endpoint
     * is a reference to an object on the far side; each is wrapped as a ForeignMessageEndpoint.
     */
    @Override
    @ByRemoteReference(ForeignMessageEndpoint.class)
    public abstract MessageEndpoint open(URI uri, @ByLocalReference(ForeignMessageEndpoint.class) MessageEndpoint localEndpoint) throws IOException, MessageTransport.VetoException;
}
