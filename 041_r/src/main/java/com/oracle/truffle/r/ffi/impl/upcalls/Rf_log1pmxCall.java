/*
 * Exposes the R math helper log1pmx to native code as an executable interop object. Execute takes
 * one boxed double and brackets the Log1pmxNode call with the RFFI context's beforeUpcall and
 * afterUpcall hooks, then returns the node's result. Any exception caught in the try is handed to
 * the upcalls implementation's exception-handling node, and the call returns -1 in place of a
 * result.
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
final class Rf_log1pmxCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to the before/after hooks and creates the exception-handling
     * node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_log1pmxCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached MathFunctionsNodes.Log1pmxNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_log1pmx";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_log1pmx", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes seen so far for the RFFI
        // state and for the upcalls implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must precede the math call; it is paired with afterUpcall below, which also runs after a
        // caught exception.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = arguments[0];
        Object result;
        try {
            // The cast is inside the try, so an argument that is not a Double raises
            // ClassCastException, reaches the Throwable branch and yields -1.
            result = node.executeObject(((Double) x).doubleValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The failure value is the boxed Integer -1, not a Double.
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
            RFFILog.logUpCallReturn("Rf_log1pmx", result);
        }
        return result;
    }
}
