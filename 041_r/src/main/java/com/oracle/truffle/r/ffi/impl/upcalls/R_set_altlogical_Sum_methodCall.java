/*
 * Implements the interop execute message for the R_set_altlogical_Sum_method upcall. It takes
 * exactly two arguments, unwraps the first, passes both to the UpCallsRFFI implementation and
 * returns 0. The call is bracketed by beforeUpcall and afterUpcall on the context's RFFI state.
 * Exceptions thrown by the implementation are caught and handed to the handler node instead of
 * propagating directly.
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
final class R_set_altlogical_Sum_methodCall extends UpCallBase {

    /**
     * Must be non-null. It supplies the upcall body, the RFFI type and the exception handler node
     * used by the library variants.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altlogical_Sum_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The check runs only with assertions enabled; without them a shorter array fails at
        // args[1] with an index error.
        assert args.length == 2 : "wrong number of arguments passed to R_set_altlogical_Sum_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altlogical_Sum_method", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete type seen for the RFFI state
        // and the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Entered before the arguments are unwrapped, so the RFFI state is prepared before any
        // argument is touched.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = classDescriptorUnwrap.execute(args[0]);
        Object arg1 = args[1];
        try {
            impl.R_set_altlogical_Sum_method(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached only if the call or the handler returns normally; the same false flag and RFFI
        // type as in beforeUpcall are passed.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altlogical_Sum_method", null);
        }
        // The result is always 0, even after an exception was handled, and the return log records
        // null.
        return 0;
    }
}
