/*
 * Exposes an interop-executable object that forwards a two-argument native call to
 * `UpCallsRFFI.useDynamicSymbols`. The first argument is unwrapped as DLL info and the second is
 * cast to `Integer`. The call is bracketed by `beforeUpcall` and `afterUpcall` on the context's
 * RFFI state. Exceptions from the forwarded call are passed to a handler node and reported as -1.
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

/**
 * Up-call that forwards to {@link UpCallsRFFI#useDynamicSymbols}.
 */
@ExportLibrary(InteropLibrary.class)
final class useDynamicSymbolsCall extends UpCallBase {

    /**
     * Target of every forwarded call and source of the exception-handler node; the constructor
     * asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    useDynamicSymbolsCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Constant true, so interop callers may always invoke `execute`.
        return true;
    }

    @SuppressWarnings("unused")
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode dllInfoUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // arguments[0] is the DLL info and arguments[1] the integer flag; the count is checked
        // only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to useDynamicSymbols";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("useDynamicSymbols", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class each for the context state
        // and the implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Entry must precede unwrapping and the call; because each catch assigns -1 instead of
        // rethrowing, `afterUpcall` is reached unless unwrapping or the handler itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object result;
        // Unwrapping sits outside the try, so only exceptions from the forwarded call itself are
        // turned into -1.
        Object dllInfoUnwrapped = dllInfoUnwrap.execute(arguments[0]);
        Object value = arguments[1];
        try {
            // A non-Integer second argument throws `ClassCastException` here, which the Throwable
            // branch turns into -1.
            result = impl.useDynamicSymbols(dllInfoUnwrapped, (Integer) value);
        } catch (ControlFlowException ex) {
            // Branch profiles record whether these rare paths were ever taken, so compiled code
            // can leave them out until they are.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code, are reported (only when assertions are
            // enabled, as `reportException` sits inside an assert), logged, and then handled like
            // the others.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("useDynamicSymbols", result);
        }
        return result;
    }
}
