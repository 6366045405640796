/*
 * Declares the source dispatch operations that cross isolates in HotSpot-to-native,
 * native-to-native and process-to-process directions. Streams and readers are handed back as
 * remote references typed as ForeignInputStream and ForeignReader rather than copied. The two
 * static accessors map a polyglot source to its dispatch and to its receiver through the host
 * polyglot API access.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ByRemoteReference;
import graal.graalvm.nativebridge.CustomDispatchAccessor;
import graal.graalvm.nativebridge.CustomReceiverAccessor;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateHotSpotToNativeBridge;
import graal.graalvm.nativebridge.GenerateNativeToNativeBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;

import java.io.InputStream;
import java.io.Reader;

/**
 * Definitions for foreign {@link AbstractPolyglotImpl.AbstractSourceDispatch}.
 */
@GenerateHotSpotToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateNativeToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignSourceDispatch extends AbstractPolyglotImpl.AbstractSourceDispatch {

    /**
     * Passes the polyglot implementation straight to AbstractSourceDispatch.
     */
    ForeignSourceDispatch(AbstractPolyglotImpl polyglot) {
        super(polyglot);
    }

    /**
     * The caller receives a remote reference wrapped as ForeignInputStream instead of the stream's
     * contents.
     */
    @Override
    @ByRemoteReference(ForeignInputStream.class)
    public abstract InputStream getInputStream(Object receiver);

    /**
     * As with getInputStream, the reader is returned by reference through ForeignReader.
     */
    @Override
    @ByRemoteReference(ForeignReader.class)
    public abstract Reader getReader(Object receiver);

    /**
     * The other source goes by remote reference, and useCustomReceiverAccessor makes it go through
     * resolveReceiver.
     */
    @Override
    public abstract boolean equals(Object receiver, @ByRemoteReference(value = ForeignObject.class, useCustomReceiverAccessor = true) Object other);

    /**
     * Finds the dispatch that handles a given source object through the host polyglot's API
     * access.
     */
    @CustomDispatchAccessor
    static AbstractPolyglotImpl.AbstractSourceDispatch resolveForeignDelegate(Object source) {
        return PolyglotIsolateHostSupport.getPolyglot().getAPIAccess().getSourceDispatch(source);
    }

    /**
     * Returns the receiver object that the source dispatch acts on for the given source.
     */
    @CustomReceiverAccessor
    static Object resolveReceiver(Object source) {
        return PolyglotIsolateHostSupport.getPolyglot().getAPIAccess().getSourceReceiver(source);
    }
}
