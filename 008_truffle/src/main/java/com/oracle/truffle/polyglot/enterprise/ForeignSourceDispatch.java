/*
 * Base for source dispatch objects whose work happens on a foreign side. Subclasses must supply
 * stream, reader and equality behaviour. The two static helpers fetch a source's dispatch and
 * receiver through EnterprisePolyglotImpl.instance, which must already be set when they are
 * called.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.InputStream;
import java.io.Reader;

import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

abstract class ForeignSourceDispatch extends AbstractPolyglotImpl.AbstractSourceDispatch {

    ForeignSourceDispatch(AbstractPolyglotImpl engineImpl) {
        super(engineImpl);
    }

    /**
     * Re-declared abstract so each concrete subclass must provide its own version instead of
     * inheriting one.
     */
    @Override
    public abstract InputStream getInputStream(Object receiver);

    @Override
    public abstract Reader getReader(Object receiver);

    @Override
    public abstract boolean equals(Object receiver, Object other);

    static AbstractPolyglotImpl.AbstractSourceDispatch resolveForeignDelegate(Object polyglotImpl) {
        return EnterprisePolyglotImpl.instance.getAPIAccess().getSourceDispatch(polyglotImpl);
    }

    static Object resolveReceiver(Object receiver) {
        return EnterprisePolyglotImpl.instance.getAPIAccess().getSourceReceiver(receiver);
    }
}
