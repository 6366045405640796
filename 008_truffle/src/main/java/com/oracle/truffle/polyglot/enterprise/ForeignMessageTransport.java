/*
 * A MessageTransport that is also a foreign object; subclasses must implement open, which returns
 * an endpoint for the URI or throws IOException or VetoException.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.net.URI;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.polyglot.io.MessageEndpoint;
import org.graalvm.polyglot.io.MessageTransport;

abstract class ForeignMessageTransport implements ForeignObject, MessageTransport {

    @Override
    public abstract MessageEndpoint open(URI translUri, MessageEndpoint peerEndpoint) throws IOException, MessageTransport.VetoException;
}
