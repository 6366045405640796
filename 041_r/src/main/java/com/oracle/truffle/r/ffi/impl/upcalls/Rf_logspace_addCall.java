/*
 * Lets native code call the R helper logspace_add through interop. Execute expects two boxed
 * doubles, logA then logB, brackets the LogspaceAddNode call with the RFFI context's beforeUpcall
 * and afterUpcall hooks, and returns the node's result. A caught exception is handed to the
 * upcalls implementation's exception-handling node, and the call then returns -1 in place of a
 * result. When upcall logging is enabled, it records both the arguments and the returned value.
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
final class Rf_logspace_addCall extends UpCallBase {

    /**
     * Gives the RFFI type reported to the before/after hooks and creates the exception-handling
     * node; it must not be null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_logspace_addCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always reports executable, so interop callers may invoke this object directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.LogspaceAddNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; array elements past index 1 are ignored.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_logspace_add";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_logspace_add", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the concrete RFFI state class and upcalls
        // implementation class as fixed.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall, which runs after either a normal result or a caught exception.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object logA = arguments[0];
        Object logB = arguments[1];
        Object result;
        try {
            // Both unboxing casts are inside the try. For example, an Integer passed as logB
            // throws ClassCastException, which reaches the Throwable branch and gives -1.
            result = node.executeObject(((Double) logA).doubleValue(), ((Double) logB).doubleValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The failure result is an Integer -1, not a Double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // This rare path leaves compiled code without invalidating it; reportException is
            // evaluated only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_logspace_add", result);
        }
        return result;
    }
}
