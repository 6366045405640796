/*
 * Exposes the SET_STRING_ELT upcall to native code as an executable interop object. Its execute
 * unwraps the vector and value arguments and stores the value with SetStringEltNode, bracketed by
 * the RFFI context's beforeUpcall and afterUpcall. Any failure is routed to the upcall exception
 * handler, and the call always returns 0.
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
import com.oracle.truffle.r.ffi.impl.nodes.SetStringEltNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_STRING_ELTCall extends UpCallBase {
    /**
     * Upcall implementation whose class is profiled on each call and which supplies the exception
     * handler in cached or uncached form; must be non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_STRING_ELTCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode vUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached SetStringEltNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        assert args.length == 3 : "wrong number of arguments passed to SET_STRING_ELT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_STRING_ELT", args);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before the arguments are unwrapped and is paired with afterUpcall
        // below, using the same flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(args[0]);
        // The index is passed on without unwrapping and cast to long, so it must arrive as a boxed
        // Long; any other type makes the cast fail inside the try, where it is handled as an
        // unexpected Throwable.
        Object arg1 = args[1];
        Object arg2 = vUnwrap.execute(args[2]);

        // afterUpcall is not in a finally block: it runs after the store or after a handler
        // returns normally, but not if the handler throws.
        try {
            node.executeObject(arg0, (long) arg1, arg2);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only with assertions
            // enabled, while logging and the handler always run.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_STRING_ELT", null);
        }
        // The result is 0 whatever happened above, and the logged return value is null.
        return 0;
    }
}
