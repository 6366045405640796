/*
 * Abstract dispatch for execution events whose data sits in another isolate. It leaves the four
 * event accessors abstract for subclasses to implement. Its static helpers reach the polyglot
 * management API through the `EnterprisePolyglotImpl` singleton. `resolveForeignDelegate` and
 * `resolveReceiver` unwrap a local event into its dispatch and receiver, and `create` wraps a
 * foreign object into a management-level execution event.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.List;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractExecutionEventDispatch;

abstract class ForeignExecutionEventDispatch extends AbstractExecutionEventDispatch {

    ForeignExecutionEventDispatch(AbstractPolyglotImpl polyglotImpl) {
        super(polyglotImpl);
    }

    @Override
    public abstract Object getExecutionEventLocation(Object executionEvent);

    @Override
    public abstract Object getExecutionEventReturnValue(Object executionEvent);

    @Override
    public abstract List<Object> getExecutionEventInputValues(Object executionEvent);

    @Override
    public abstract RuntimeException getExecutionEventException(Object executionEvent);

    static AbstractExecutionEventDispatch resolveForeignDelegate(Object receiver) {
        return EnterprisePolyglotImpl.instance.getManagement().getExecutionEventDispatch(receiver);
    }

    static Object resolveReceiver(Object receiver) {
        return EnterprisePolyglotImpl.instance.getManagement().getExecutionEventReceiver(receiver);
    }

    static Object create(ForeignObject foreignObject) {
        // The dispatch is looked up for this specific foreign object, so the event built here
        // forwards its accessor calls through that object's peer.
        return EnterprisePolyglotImpl.instance.getManagement().newExecutionEvent(EnterprisePolyglotImpl.instance.getExecutionEventDispatch(foreignObject), foreignObject);
    }

    static final class AsCancelledPolyglotException {

        private AsCancelledPolyglotException() {
        }

        /**
         * The receiver is ignored: the cancelled exception is built from the context that is
         * current on this thread, not from the event.
         */
        static void handleIsolateDeath(Object receiver, IsolateDeathException ide) {
            EnterprisePolyglotImpl polyglotImpl = EnterprisePolyglotImpl.instance;
            Object contextReceiver = polyglotImpl.getAPIAccess().getContextReceiver(polyglotImpl.getCurrentContext());
            throw IsolateDeathHandlerSupport.createCancelledPolyglotException((ForeignContext) contextReceiver, ide);
        }

    }

}
