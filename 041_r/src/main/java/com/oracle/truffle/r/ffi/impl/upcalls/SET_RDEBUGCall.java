/*
 * Handles the SET_RDEBUG upcall received through interop. It unwraps the first argument and passes
 * it, with the second argument cast to Integer, to the upcall implementation's SET_RDEBUG, then
 * returns 0. Around that call it brackets the RFFI context with beforeUpcall and afterUpcall, logs
 * entry and return when logging is on, and routes thrown exceptions to the handler node.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_RDEBUGCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    SET_RDEBUGCall(UpCallsRFFI upCallsImpl) {
        // The implementation is used for profiling, for the RFFI type and for the call itself, so
        // a null one is caught here at construction.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, //
                    @Cached FFIUnwrapNode xUnwrap, //
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Expects exactly two arguments, the object and the value; this is checked only when
        // assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_RDEBUG";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_RDEBUG", arguments);
        }
        RContext ctx = (RContext) ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the first argument is unwrapped. The second is passed as is, and if it is not an
        // Integer the cast throws ClassCastException, which the Throwable branch hands to the
        // handler.
        Object xArg = xUnwrap.execute(arguments[0]);
        Object vArg = arguments[1];
        try {
            impl.SET_RDEBUG(xArg, (Integer) vArg);
        } catch (ControlFlowException ex) {
            // Separate branch profiles keep the control-flow and RError paths out of compiled code
            // until they are first taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code. reportException runs only with assertions
            // enabled, and the exception is logged before the handler gets it.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also reached after a caught exception, provided the handler returns normally, so the
        // context is always closed on that path.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_RDEBUG", null);
        }
        // SET_RDEBUG yields no value, so a constant 0 goes back to the caller.
        return 0;
    }
}
