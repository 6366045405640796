/*
 * Exposes the R graphics upcall gdOpen to native code as an executable interop object. Each
 * execute takes four native arguments, converts the second to a Java string with FFIUnwrapString,
 * and appends the current RContext. It brackets the delegated UpCallsRFFI.gdOpen call with
 * beforeUpcall and afterUpcall on the context's RFFI state, and sends exceptions to the handler
 * node. It returns 0 when the call completes.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class gdOpenCall extends UpCallBase {

    /**
     * Receives every delegated call; the constructor asserts it is non-null, and it supplies the
     * exception-handler node used on both cached and uncached paths.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdOpenCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapString arg1Unwrap, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached(value = "createClassProfile()") ValueProfile upCallProfile, @Cached(value = "createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Four native values are expected; the RContext is supplied separately and is not part of
        // this count.
        assert arguments.length == 4 : "wrong number of arguments passed to gdOpen";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdOpen", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code fix the concrete RFFIContext and UpCallsRFFI types
        // observed at this call site.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must precede unwrapping and the delegated call, since afterUpcall closes the same
        // bracket.
        rffiCtx.beforeUpcall(ctx,  false,  impl.getRFFIType());
        Object unwrapped_0 = arguments[0];
        Object temp_0 = unwrapped_0;
        // Only the second argument needs conversion; it arrives as a native string object and must
        // become a String before the cast below.
        Object unwrapped_1 = arg1Unwrap.execute(arguments[1]);
        Object temp_1 = unwrapped_1;
        Object unwrapped_2 = arguments[2];
        Object temp_2 = unwrapped_2;
        Object unwrapped_3 = arguments[3];
        Object temp_3 = unwrapped_3;
        Object unwrapped_4 = ctx;
        Object temp_4 = unwrapped_4;
        try {
            // The cast order is Integer, String, Double, Double. A mismatched type raises
            // ClassCastException, which the Throwable branch handles.
            impl.gdOpen((Integer) unwrapped_0, (String) unwrapped_1, (Double) unwrapped_2, (Double) unwrapped_3, (RContext) unwrapped_4);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions switch to the interpreter, keeping this path out of compiled
            // code. The exception is reported only under assertions but is always logged before
            // handling.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Skipped if the handler rethrows, because control then leaves execute before this line.
        rffiCtx.afterUpcall(false,  impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdOpen", null);
        }
        // gdOpen has no result, so the native caller receives a constant 0.
        return 0;
    }
}
