/*
 * Exposes the native upcall R_set_altinteger_Get_region_method as an executable interop object
 * that passes its two arguments to an UpCallsRFFI implementation. execute logs, wraps the call in
 * beforeUpcall and afterUpcall on the context's RFFI state, unwraps the first argument only, and
 * sends exceptions to a handler node. It then answers 0.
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
final class R_set_altinteger_Get_region_methodCall extends UpCallBase {

    /**
     * Target of the forwarded call; library exports also use it to build or fetch the
     * exception-handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altinteger_Get_region_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // This arity check exists only with assertions enabled; without them a short array fails
        // on the index reads that follow.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altinteger_Get_region_method";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altinteger_Get_region_method", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code specialize on the observed concrete classes of the RFFI
        // state and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // beforeUpcall comes before unwrapping, and afterUpcall further down closes it with the
        // same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = classDescriptorUnwrap.execute(arguments[0]);
        // The class descriptor is unwrapped, while the region method argument is handed on as
        // received.
        Object arg1 = arguments[1];

        try {
            impl.R_set_altinteger_Get_region_method(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // Wrapped in assert, so reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also runs after a handled exception, as long as the handler node returns instead of
        // throwing.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altinteger_Get_region_method", null);
        }
        // Nothing from the upcall is returned; this path always returns 0.
        return 0;
    }

}
