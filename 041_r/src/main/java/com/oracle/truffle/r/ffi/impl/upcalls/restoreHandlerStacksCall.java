/*
 * Lets native code call the runtime's restoreHandlerStacks through interop by making this object
 * executable. execute unwraps its single argument and brackets the runtime call with beforeUpcall
 * and afterUpcall on the context's RFFI state. Any exception from the runtime call goes to a
 * handle-exception node instead of escaping directly. The native caller gets 0 once that handler
 * node returns.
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
final class restoreHandlerStacksCall extends UpCallBase {

    /**
     * The non-null check runs only when assertions are enabled, so a null would surface later when
     * execute dereferences upCallsImpl.
     */
    restoreHandlerStacksCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode savedHandlerStackUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity check is assertion-only; with assertions off, only index 0 is read, and an
        // empty array throws ArrayIndexOutOfBoundsException while unwrapping.
        assert arguments.length == 1 : "wrong number of arguments passed to restoreHandlerStacks";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("restoreHandlerStacks", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the concrete RFFI state and upcalls
        // implementation as constants and devirtualize the calls made on them below.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping sits outside the try, so an exception thrown here bypasses the handler node
        // and skips afterUpcall.
        Object savedHandlerStackValue = savedHandlerStackUnwrap.execute(arguments[0]);
        try {
            impl.restoreHandlerStacks(savedHandlerStackValue);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // reportException runs only under assertions; logging and the handler node still run
            // when assertions are off.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Uses the same false flag and RFFI type as beforeUpcall so the two calls pair up; it runs
        // after a handled exception as well as after normal completion.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("restoreHandlerStacks", null);
        }
        // The runtime call yields nothing used here; 0 is the fixed result handed back to native
        // code.
        return 0;
    }

    protected final UpCallsRFFI upCallsImpl;

}
