/*
 * Wraps the RSTEP upcall as an executable interop object that takes exactly one argument. execute
 * unwraps that argument with FFIUnwrapNode and calls UpCallsRFFI.RSTEP between the RFFI context's
 * beforeUpcall and afterUpcall. Any exception thrown by the call goes to the handle-exception
 * node, and the result becomes -1, so native code gets a value instead of a Java exception.
 * Logging around the call happens only when RFFILog is enabled.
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
 * Executable interop object that performs the RSTEP upcall.
 */
@ExportLibrary(InteropLibrary.class)
final class RSTEPCall extends UpCallBase {
    /**
     * Implementation that does the actual RSTEP work; the cached handle-exception node is also
     * created from it.
     */
    protected final UpCallsRFFI upCallsImpl;

    RSTEPCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                   @Cached FFIUnwrapNode xUnwrap,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native code must pass exactly one argument; this is only checked when assertions are
        // enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to RSTEP";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("RSTEP", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and the upcall implementation let compiled code assume
        // one concrete class at this site.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // beforeUpcall must be paired with afterUpcall; every path out of the loop below reaches
        // afterUpcall, whether RSTEP returns or throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        // The argument is unwrapped once, before the loop, so RSTEP receives the converted object
        // rather than the raw interop value.
        Object arg0 = xUnwrap.execute(arguments[0]);
        // do/while(false) gives one block that every path leaves by break, so resultRObj is
        // definitely assigned before afterUpcall.
        do {
            try {
                resultRObj = impl.RSTEP(arg0);
                break;
            } catch (ControlFlowException ex) {
                // Branch profiles mark the exception paths as cold in compiled code until one is
                // actually taken.
                controlFlowExBranch.enter();
                handleExceptionNode.execute(ex);
                resultRObj = -1;
                break;
            } catch (RError ex) {
                errorExBranch.enter();
                handleExceptionNode.execute(ex);
                resultRObj = -1;
                break;
            } catch (Throwable ex) {
                // Unexpected throwables leave compiled code; reportException runs only under
                // assertions, and the exception is logged and then handled like the others, giving
                // -1.
                CompilerDirectives.transferToInterpreter();
                assert reportException(ex);
                RFFILog.logException(ex);
                handleExceptionNode.execute(ex);
                resultRObj = -1;
                break;
            }
        } while (false);
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("RSTEP", resultRObj);
        }
        return resultRObj;
    }
}
