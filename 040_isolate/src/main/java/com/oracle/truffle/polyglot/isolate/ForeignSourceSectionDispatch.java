/*
 * Declares a source-section dispatch whose host-to-isolate bridges are generated from the three
 * annotations: HotSpot-to-native, native-to-native and process-to-process. Calls on a foreign
 * receiver go to the host polyglot's source-section dispatch and receiver, which
 * resolveForeignDelegate and resolveReceiver obtain through the API access.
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

@GenerateHotSpotToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateNativeToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignSourceSectionDispatch extends AbstractPolyglotImpl.AbstractSourceSectionDispatch {

    ForeignSourceSectionDispatch(AbstractPolyglotImpl polyglot) {
        super(polyglot);
    }

    /**
     * The other argument crosses the boundary as a remote reference. On arrival it is unwrapped
     * with resolveReceiver rather than used as the foreign object itself.
     */
    @Override
    public abstract boolean equals(Object receiver, @ByRemoteReference(value = ForeignObject.class, useCustomReceiverAccessor = true) Object other);

    @CustomDispatchAccessor
    @SuppressWarnings("unused")
    static AbstractPolyglotImpl.AbstractSourceSectionDispatch resolveForeignDelegate(Object foreignReceiver) {
        return PolyglotIsolateHostSupport.getPolyglot().getAPIAccess().getSourceSectionDispatch(foreignReceiver);
    }

    @CustomReceiverAccessor
    @SuppressWarnings("unused")
    static Object resolveReceiver(Object foreignReceiver) {
        return PolyglotIsolateHostSupport.getPolyglot().getAPIAccess().getSourceSectionReceiver(foreignReceiver);
    }
}
