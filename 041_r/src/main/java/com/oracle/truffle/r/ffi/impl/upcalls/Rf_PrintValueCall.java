/*
 * Implements the Rf_PrintValue upcall as an interop-executable object. execute unwraps its single
 * SEXP argument, prints it through RfPrintValueNode and returns 0. The call is bracketed by
 * beforeUpcall and afterUpcall on the context's RFFI state. Any exception thrown while printing is
 * passed to the upcall's exception handler node instead of propagating directly. Entry and return
 * are logged when RFFI logging is on.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_PrintValueCall extends UpCallBase {
    /**
     * Supplies the RFFI type used in the before and after upcall calls, and creates the exception
     * handler node for each call site.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_PrintValueCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always executable, whatever the arguments; the argument count is checked only inside
        // execute.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode valueUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MiscNodes.RfPrintValueNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only when assertions are enabled. Beyond that, only
        // arguments[0] is read, and any further elements are ignored.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_PrintValue";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_PrintValue", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume a single concrete type for the RFFI context
        // and for the upcalls implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The false passed here matches the false passed to afterUpcall below; the two calls are
        // meant to pair around the print.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // unwrap the SEXP argument
        Object valueUnwrapped = valueUnwrap.execute(arguments[0]);

        // No exception propagates from here on its own. Once the handler returns, control reaches
        // afterUpcall and 0 is returned.
        try {
            node.executeObject(valueUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other Throwable leaves compiled code. It is reported only when assertions are
            // enabled, and it is always logged.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_PrintValue", null);
        }
        // The upcall's result is the int 0, even though the log above records a null return.
        return 0;
    }
}
