/*
 * Base dispatch for closing execution listeners that are split between the host and an isolate.
 * `closeExecutionListener` first closes the isolate side through the abstract
 * `closeExecutionListenerImpl`, which subclasses implement, and then closes the host listener. The
 * static helpers let the receiving end find the local dispatch and receiver through the management
 * API.
 */
package com.oracle.truffle.polyglot.enterprise;

import com.oracle.truffle.api.CompilerDirectives;

import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractExecutionListenerDispatch;

abstract class ForeignExecutionListenerDispatch extends AbstractExecutionListenerDispatch {

    ForeignExecutionListenerDispatch(AbstractPolyglotImpl polyglotImpl) {
        super(polyglotImpl);
    }

    /**
     * Order matters: if the isolate-side close throws, the host listener is left open.
     */
    @Override
    public final void closeExecutionListener(Object executionListener) {
        closeExecutionListenerImpl(executionListener);
        try {
            ((ForeignExecutionListener) executionListener).hostListener.close();
        } catch (RuntimeException re) {
            // Runtime exceptions from `close` pass through unchanged; any checked exception is
            // treated as impossible and turned into an internal error.
            throw re;
        } catch (Exception e) {
            throw CompilerDirectives.shouldNotReachHere(e);
        }
    }

    abstract void closeExecutionListenerImpl(Object executionListener);

    static AbstractExecutionListenerDispatch resolveForeignDelegate(Object receiver) {
        return EnterprisePolyglotImpl.instance.getManagement().getExecutionListenerDispatch(receiver);
    }

    static Object resolveReceiver(Object receiver) {
        return EnterprisePolyglotImpl.instance.getManagement().getExecutionListenerReceiver(receiver);
    }

    static final class AsCancelledPolyglotException {

        private AsCancelledPolyglotException() {
        }

        /**
         * Isolate death is reported as a cancellation of the listener's own engine, found through
         * the `ForeignExecutionListener` cast.
         */
        static void handleIsolateDeath(Object receiver, IsolateDeathException ide) {
            throw IsolateDeathHandlerSupport.createCancelledPolyglotException(((ForeignExecutionListener) receiver).getForeignEngine(), ide);
        }
    }
}
