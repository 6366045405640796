/*
 * Declares the language dispatch operations to be carried across HotSpot-to-native,
 * native-to-native and process-to-process bridges, all built through
 * PolyglotIsolateForeignFactory. Each abstract method is answered by the language in the other
 * isolate. The two static accessors map a language object on the receiving side to its dispatch
 * and receiver.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ByRemoteReference;
import graal.graalvm.nativebridge.CustomDispatchAccessor;
import graal.graalvm.nativebridge.CustomReceiverAccessor;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateHotSpotToNativeBridge;
import graal.graalvm.nativebridge.GenerateNativeToNativeBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.nativebridge.Idempotent;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.options.OptionDescriptors;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;

import java.util.Set;

@GenerateHotSpotToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateNativeToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignLanguageDispatch extends AbstractPolyglotImpl.AbstractLanguageDispatch {

    ForeignLanguageDispatch(AbstractPolyglotImpl polyglot) {
        super(polyglot);
    }

    @Idempotent
    @Override
    public abstract Set<String> getMimeTypes(Object language);

    /**
     * Option descriptors come back as a remote reference wrapped as ForeignOptionDescriptors, not
     * as a marshalled copy; getSourceOptions works the same way.
     */
    @Idempotent
    @Override
    @ByRemoteReference(ForeignOptionDescriptors.class)
    public abstract OptionDescriptors getOptions(Object language);

    @Idempotent
    @Override
    @ByRemoteReference(ForeignOptionDescriptors.class)
    public abstract OptionDescriptors getSourceOptions(Object language);

    /**
     * other travels as a remote reference, and useCustomReceiverAccessor makes resolveReceiver
     * unwrap it to the language receiver before the comparison.
     */
    @Override
    public abstract boolean equals(Object language, @ByRemoteReference(value = ForeignObject.class, useCustomReceiverAccessor = true) Object other);

    @CustomDispatchAccessor
    static AbstractPolyglotImpl.AbstractLanguageDispatch resolveForeignDelegate(Object language) {
        AbstractPolyglotImpl polyglot = PolyglotIsolateHostSupport.getPolyglot();
        return polyglot.getAPIAccess().getLanguageDispatch(language);
    }

    @CustomReceiverAccessor
    static Object resolveReceiver(Object language) {
        AbstractPolyglotImpl polyglot = PolyglotIsolateHostSupport.getPolyglot();
        return polyglot.getAPIAccess().getLanguageReceiver(language);
    }

    static final class AsCancelledPolyglotException {

        private AsCancelledPolyglotException() {
        }

        /**
         * Turns an isolate death into a cancelled polyglot exception tied to the language's
         * engine; the cast requires the receiver to be a ForeignLanguage.
         */
        static void handleIsolateDeath(Object receiver, IsolateDeathException isolateDeath) {
            throw IsolateDeathHandlerSupport.createCancelledPolyglotException(((ForeignLanguage) receiver).getForeignEngine(), isolateDeath);
        }
    }
}
