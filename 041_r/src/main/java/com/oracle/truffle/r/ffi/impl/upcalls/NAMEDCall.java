/*
 * Exposes the NAMED upcall to native code as an executable interop object. execute unwraps the
 * single native argument, calls NAMED on the held UpCallsRFFI implementation and returns its
 * result. Each call is bracketed by beforeUpcall and afterUpcall on the current context's RFFI
 * state. Any exception from NAMED goes to the exception-handling node, and the call then returns
 * -1.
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
final class NAMEDCall extends UpCallBase {
    /**
     * Implementation that serves every call; it is set once in the constructor and the assert
     * rejects null.
     */
    protected final UpCallsRFFI upCallsImpl;

    NAMEDCall(UpCallsRFFI upCall) {
        assert upCall != null;
        this.upCallsImpl = upCall;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args, //
                    @Cached FFIUnwrapNode xUnwrap, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", //
                                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native callers pass exactly one argument, the object being queried; only args[0] is read
        // below.
        assert args.length == 1 : "wrong number of arguments passed to NAMED";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("NAMED", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the one concrete class seen so far for the
        // RFFI state and for the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The bracket opened here is closed by afterUpcall below, which runs after the try, so it
        // is reached both when NAMED returns and after a caught exception is handled.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // The raw native argument is turned into its runtime object before NAMED sees it.
        Object x0 = xUnwrap.execute(args[0]);
        Object resultRObj;
        try {
            resultRObj = impl.NAMED(x0);
        } catch (ControlFlowException ex) {
            // Branch profiles keep the exception paths out of compiled code until an exception of
            // that kind has actually been caught.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After a failure the caller receives -1 instead of a NAMED value.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Any other throwable is unexpected, so execution leaves compiled code;
            // reportException runs only when assertions are enabled, while logging always runs.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);

            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("NAMED", resultRObj);
        }
        return resultRObj;
    }
}
