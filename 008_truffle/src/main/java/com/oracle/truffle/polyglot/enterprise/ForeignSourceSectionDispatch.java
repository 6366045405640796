/*
 * Counterpart of the source dispatch base for source sections. Subclasses must implement equality,
 * and the static helpers obtain a section's dispatch and receiver through the API access of
 * EnterprisePolyglotImpl.instance.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

abstract class ForeignSourceSectionDispatch extends AbstractPolyglotImpl.AbstractSourceSectionDispatch {

    ForeignSourceSectionDispatch(AbstractPolyglotImpl engineImpl) {
        super(engineImpl);
    }

    @Override
    public abstract boolean equals(Object receiver, Object other);

    static AbstractPolyglotImpl.AbstractSourceSectionDispatch resolveForeignDelegate(Object polyglotImpl) {
        return EnterprisePolyglotImpl.instance.getAPIAccess().getSourceSectionDispatch(polyglotImpl);
    }

    static Object resolveReceiver(Object receiver) {
        return EnterprisePolyglotImpl.instance.getAPIAccess().getSourceSectionReceiver(receiver);
    }
}
