/*
 * Exposes one upcall as an executable interop object. When native code calls it with two
 * arguments, it unwraps the first, hands both to the same-named method of UpCallsRFFI, and returns
 * 0. The call is bracketed by the context's RFFI state hooks. Exceptions from the forwarded call
 * go to a handler node, split into three profiled catch groups.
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
final class R_set_altinteger_Max_methodCall extends UpCallBase {

    /**
     * Every execution forwards to this implementation, which also creates the cached exception
     * handler node and supplies the uncached one.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altinteger_Max_methodCall(UpCallsRFFI upCallsImpl) {
        // A null implementation would fail only later, at the first call; the assertion catches it
        // here when assertions are enabled.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    boolean isExecutable() {
        return true;
    }

    @SuppressWarnings("try")
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity is checked only when assertions are enabled, so a shorter array would fail
        // later with an index error.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altinteger_Max_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altinteger_Max_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class seen for the RFFI
        // state and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // This must run before the argument is unwrapped and the call is made; afterUpcall below
        // receives the same flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the first argument is unwrapped; the second is passed through untouched.
        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            impl.R_set_altinteger_Max_method(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // reportException sits inside the assert, so it runs only when assertions are enabled;
            // the log call below always runs.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached only if the call, or the handler after a caught exception, returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altinteger_Max_method", null);
        }
        // The result is always the constant 0; the log above records null as the return value.
        return 0;
    }
}
