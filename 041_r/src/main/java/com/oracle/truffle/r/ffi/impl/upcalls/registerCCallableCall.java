/*
 * Lets native code register a C function pointer under a package name and a function name. The
 * first two arguments are unwrapped to Strings. The third is passed on untouched, and all three go
 * to UpCallsRFFI.registerCCallable, whose result is returned. The call sits between beforeUpcall
 * and afterUpcall on the context's RFFI state. If it throws, the exception goes to the handler
 * node and -1 is returned.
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
final class registerCCallableCall extends UpCallBase {

    /**
     * Performs the registration and gives the RFFI type passed to the upcall hooks.
     */
    protected final UpCallsRFFI upCallsImpl;

    registerCCallableCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings({"static-method"})
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapString pkgNameUnwrap,
                    @Cached FFIUnwrapString functionNameUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // void R_RegisterCCallable(const char *package, const char *name,
        // DL_FUNC fptr)
        assert arguments.length == 3 : "wrong number of arguments passed to registerCCallable";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("registerCCallable", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profile lets compiled code treat the RFFI state as the concrete class seen so
        // far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Opens the upcall bracket; afterUpcall below closes it on every path, because each catch
        // assigns result and falls through.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = pkgNameUnwrap.execute(arguments[0]);
        Object arg1 = functionNameUnwrap.execute(arguments[1]);
        // The function pointer is passed through without unwrapping.
        Object arg2 = arguments[2];

        Object result;
        try {
            // If an unwrap did not produce a String, the cast throws ClassCastException and the
            // generic Throwable branch handles it.
            Object callResult = impl.registerCCallable((String) arg0, (String) arg1, arg2);
            result = callResult;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Unlike octsize, the error result here is a boxed Integer -1, not an R vector.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, so this generic path stays in the
            // interpreter.
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // Runs after both success and every caught exception, and before the result is logged and
        // returned.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("registerCCallable", result);
        }
        return result;
    }
}
