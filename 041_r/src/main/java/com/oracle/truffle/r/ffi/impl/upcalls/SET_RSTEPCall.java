/*
 * An executable interop object that native code calls to run SET_RSTEP on the R side. It unwraps
 * the first argument and passes the second as an Integer to the upcall implementation. The call is
 * bracketed by the RFFI context's beforeUpcall and afterUpcall. Any exception thrown by the call
 * goes to a handler node, and the object then returns 0. The unwrap node, profiles and handler
 * arrive as parameters, filled by the interop library export either from a per-call-site cache or
 * from shared uncached instances.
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
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_RSTEPCall extends UpCallBase {

    /**
     * Receives the actual SET_RSTEP call; each execute profiles it by class so compiled code can
     * treat it as its observed concrete type.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_RSTEPCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected, the target object and the step value; with
        // assertions off, a shorter array fails at the index below instead.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_RSTEP";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_RSTEP", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall further down; since every exception from the call is caught and
        // handed to the handler, afterUpcall runs unless the handler itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xArg = xUnwrap.execute(arguments[0]);
        // Only the first argument is unwrapped; the Integer cast and unboxing happen inside the
        // try, so a non-Integer or null value ends in the Throwable branch.
        Object vArg = arguments[1];
        try {
            impl.SET_RSTEP(xArg, (Integer) vArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. reportException runs only when assertions
            // are enabled, because it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_RSTEP", null);
        }
        // The result is 0 whether the call succeeded or an exception was handled; it carries no
        // value from the upcall.
        return 0;
    }
}
