/*
 * Makes the native Rf_lgammafn upcall callable through Truffle interop. The object reports itself
 * executable, and execute wraps one call to the log-gamma math node between the RFFI context's
 * beforeUpcall and afterUpcall hooks. An exception from the node goes to the upcall
 * implementation's exception handler, and the call then returns -1 instead of throwing.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_lgammafnCall extends UpCallBase {

    /**
     * Supplies the RFFI type that is passed to the context hooks, and creates the
     * exception-handling node; the constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_lgammafnCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.LGammafnNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_lgammafn";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_lgammafn", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the one concrete context class and upcall
        // implementation class seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object aUnwrapped = arguments[0];
        Object arg0 = aUnwrapped;
        Object result;
        try {
            // The cast unboxes a Double. Any other argument type, such as an Integer 5, throws
            // ClassCastException, which the Throwable branch turns into a result of -1.
            result = node.executeObject((double) aUnwrapped);
        } catch (ControlFlowException e) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(e);
            result = -1;
        } catch (RError e) {
            errorExBranch.enter();
            handleExceptionNode.execute(e);
            result = -1;
        } catch (Throwable e) {
            // Unexpected exceptions leave compiled code. reportException runs only under
            // assertions, while logging and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(e);
            RFFILog.logException(e);
            handleExceptionNode.execute(e);
            result = -1;
        }
        // Reached on success and whenever the handler returns normally, which pairs it with
        // beforeUpcall above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_lgammafn", result);
        }
        return result;
    }
}
