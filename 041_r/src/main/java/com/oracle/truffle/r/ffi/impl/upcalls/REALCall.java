/*
 * Serves native code's REAL upcall as an interop executable: execute unwraps the single vector
 * argument, runs REALNode on it between the RFFI context's beforeUpcall and afterUpcall hooks, and
 * returns that node's result. Exceptions from the node are caught and given to the handle-upcall
 * exception node, and the caller then gets a one-element integer vector holding -1 instead.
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
import com.oracle.truffle.r.ffi.impl.nodes.REALNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class REALCall extends UpCallBase {

    /**
     * Upcall implementation shared by every execution; it supplies the RFFI type passed to both
     * context hooks and creates the exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    REALCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached REALNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the vector handle; this is only checked when assertions are
        // enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to REAL";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("REAL", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the one concrete class seen for the context
        // state and for the implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below; both receive false and the same RFFI type, and everything
        // between them runs inside the bracket.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // The native handle is turned into the R object that REALNode expects before the try
        // block, so a failure here is not turned into the -1 result.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        final Object xArg = xUnwrapped;
        Object result;
        try {
            // REAL()
            result = node.executeObject(xUnwrapped);
        } catch (ControlFlowException ex) {
            // Each caught kind enters its own branch profile, so a catch path never taken stays
            // out of compiled code.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The failure is reported through handleExceptionNode and is not rethrown here; native
            // code sees a length-one integer vector containing -1.
            result = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // Exceptions other than control flow and RError leave compiled code; reportException
            // sits inside assert, so it runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = RDataFactory.createIntVectorFromScalar(-1);
        }

        // Reached once the try block or a catch has set result, so the context leaves the upcall
        // state on both normal and handled paths.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("REAL", result);
        }

        return result;
    }
}
