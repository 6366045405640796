/*
 * Exposes the gdcSetColor upcall as an executable interop object. A caller invokes execute with
 * two arguments, which are cast to Integer and passed, together with the current RContext, to
 * UpCallsRFFI.gdcSetColor. The call is bracketed by beforeUpcall and afterUpcall on the context's
 * RFFI state. Exceptions from the call are handed to the handle-exception node instead of escaping
 * directly, and a normal return yields 0.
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
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

/**
 * gdcSetColorCallGen supplies the cached and uncached InteropLibrary implementations, which
 * forward to the two exported messages below.
 */
@ExportLibrary(InteropLibrary.class)
final class gdcSetColorCall extends UpCallBase {
    /**
     * Every execute forwards to this implementation, and the exception handler node is also
     * created from it.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdcSetColorCall(UpCallsRFFI upCallsImpl) {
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
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // The argument count is checked only by this assertion.
        assert arguments.length == 2 : "wrong number of arguments passed to gdcSetColor";
        if (RFFILog.logEnabled()) { RFFILog.logUpCall("gdcSetColor", arguments); }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFIContext and UpCallsRFFI types
        // observed so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall must run before the call and afterUpcall after it, both with false and the
        // same RFFI type, so the two calls stay paired.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        // The context is added as a third argument because callers supply only two.
        Object arg2 = ctx;

        // The casts sit inside the try, so a non-Integer argument's ClassCastException reaches the
        // Throwable branch. ControlFlowException and RError take profiled branches. Anything else
        // leaves compiled code, is reported under assertions and is logged before going to the
        // same handler.
        try { impl.gdcSetColor((Integer) arg0, (Integer) arg1, (RContext) arg2); } 
        catch (ControlFlowException ex) { controlFlowExBranch.enter(); handleExceptionNode.execute(ex); } 
        catch (RError ex) { errorExBranch.enter(); handleExceptionNode.execute(ex); } 
        catch (Throwable ex) { CompilerDirectives.transferToInterpreter(); assert reportException(ex); RFFILog.logException(ex); handleExceptionNode.execute(ex); }

        // Reached after a normal return, or after the handler returns without throwing.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) { RFFILog.logUpCallReturn("gdcSetColor", null); }
        // Nothing from gdcSetColor is passed back, so callers always receive 0 here.
        return 0;
    }
}
