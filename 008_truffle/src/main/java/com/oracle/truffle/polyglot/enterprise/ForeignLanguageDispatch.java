/*
 * Base for language dispatch across an isolate boundary. Subclasses supply the abstract queries,
 * while the static helpers resolve the dispatch and receiver for a language object through the
 * enterprise polyglot instance's API access. Isolate death is turned into a cancelled polyglot
 * exception built from the language's engine.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.Set;

import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.options.OptionDescriptors;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

abstract class ForeignLanguageDispatch extends AbstractPolyglotImpl.AbstractLanguageDispatch {

    ForeignLanguageDispatch(AbstractPolyglotImpl engineImpl) {
        super(engineImpl);
    }

    @Override
    public abstract Set<String> getMimeTypes(Object language);

    @Override
    public abstract OptionDescriptors getOptions(Object language);

    @Override
    public abstract OptionDescriptors getSourceOptions(Object language);

    @Override
    public abstract boolean equals(Object first, Object second);

    static AbstractPolyglotImpl.AbstractLanguageDispatch resolveForeignDelegate(Object languageImpl) {
        return EnterprisePolyglotImpl.instance.getAPIAccess().getLanguageDispatch(languageImpl);
    }

    static Object resolveReceiver(Object languageImpl) {
        return EnterprisePolyglotImpl.instance.getAPIAccess().getLanguageReceiver(languageImpl);
    }

    static final class AsCancelledPolyglotException {

        private AsCancelledPolyglotException() {
        }

        /**
         * Casts the receiver to ForeignLanguage, so it must be one, and always throws the
         * cancelled polyglot exception built from that language's engine.
         */
        static void handleIsolateDeath(Object receiver, IsolateDeathException ex) {
            throw IsolateDeathHandlerSupport.createCancelledPolyglotException(((ForeignLanguage) receiver).getForeignEngine(), ex);
        }
    }
}
