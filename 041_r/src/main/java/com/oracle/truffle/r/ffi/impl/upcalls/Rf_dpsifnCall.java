/*
 * Lets native code call the R runtime's dpsifn math routine through Truffle interop as an
 * executable object. Each execute call checks for seven arguments, logs the call when RFFI logging
 * is on, and surrounds the work with beforeUpcall and afterUpcall on the context's RFFI state. It
 * unboxes the first four arguments and passes the last three unchanged to a cached DpsiFnNode.
 * Exceptions go to the handler node created by the up-call implementation. The node's own return
 * value is dropped, and the call hands back 0.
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

@ExportLibrary(value = InteropLibrary.class)
final class Rf_dpsifnCall extends UpCallBase {
    /**
     * Supplies the RFFI type reported around the call and creates the exception-handling node; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dpsifnCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                    @Cached MathFunctionsNodes.DpsiFnNode node, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode //
    ) {
        // This check runs only with assertions enabled; without them, a shorter array fails with
        // an index exception on the reads below, before the try block.
        assert arguments.length == 7 : "wrong number of arguments passed to Rf_dpsifn";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dpsifn", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the up-call implementation
        // as a known concrete class.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before the node call and is paired with afterUpcall below using the same false
        // flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        @SuppressWarnings("unused")
        Object arg0 = arguments[0];
        @SuppressWarnings("unused")
        Object arg1 = arguments[1];
        @SuppressWarnings("unused")
        Object arg2 = arguments[2];
        @SuppressWarnings("unused")
        Object arg3 = arguments[3];
        @SuppressWarnings("unused")
        Object arg4 = arguments[4];
        @SuppressWarnings("unused")
        Object arg5 = arguments[5];
        @SuppressWarnings("unused")
        Object arg6 = arguments[6];
        try {
            // The first argument must be a Double and the next three Integers; a wrong type or
            // null causes a ClassCastException or NullPointerException, which falls through to the
            // Throwable catch.
            node.executeObject(((Double) arguments[0]).doubleValue(), ((Integer) arguments[1]).intValue(), ((Integer) arguments[2]).intValue(), ((Integer) arguments[3]).intValue(), arguments[4], arguments[5], arguments[6]);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code before logging and handling.
            CompilerDirectives.transferToInterpreter();
            // Wrapped in assert so reportException runs only with assertions enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also reached after a caught exception, provided the handler node returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dpsifn", null);
        }
        return 0;
    }
}
