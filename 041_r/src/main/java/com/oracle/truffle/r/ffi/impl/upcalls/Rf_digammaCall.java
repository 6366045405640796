/*
 * Lets native code call the digamma computation through an executable interop object. execute
 * reads its single argument, casts it to double and evaluates it with DiGammaNode. The call sits
 * between beforeUpcall and afterUpcall on the context's RFFI state. An exception from the node is
 * passed to the handler node and the result becomes -1.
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
final class Rf_digammaCall extends UpCallBase {

    /**
     * Supplies the RFFI type that brackets each call and creates the exception handler node; it
     * must be non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_digammaCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop callers may invoke execute on this object.
     */
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.DiGammaNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument is expected; the length is checked only when assertions are
        // enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_digamma";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_digamma", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // one known class each.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below, which runs on success and after every handled exception
        // because each catch sets result and falls through.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object result;
        Object x = arguments[0];
        try {
            {
                // A value that is not a Double fails the cast with ClassCastException, which the
                // Throwable branch turns into -1.
                result = node.executeObject((double) x);
            }
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            /*
             * Exceptions are handled by the caller of the native function; -1 is returned as a placeholder value.
             */
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            /* Treated the same way as ControlFlowException */
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Keeps the unexpected-exception path out of compiled code; reportException runs only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_digamma", result);
        }
        // Either the digamma value or -1 after a handled exception.
        return result;
    }
}
