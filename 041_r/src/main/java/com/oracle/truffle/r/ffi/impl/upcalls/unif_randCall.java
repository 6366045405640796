/*
 * An executable interop object for the zero-argument unif_rand upcall, which forwards it to an
 * UpCallsRFFI implementation. Each execute wraps the call in the RFFI context's
 * beforeUpcall/afterUpcall pair and logs it when logging is on. Any thrown exception is passed to
 * the handler node, and -1 is returned in place of a result.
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

@ExportLibrary(InteropLibrary.class)
final class unif_randCall extends UpCallBase {

    /**
     * Every execute forwards to this object. The constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    unif_randCall(UpCallsRFFI upCallsImpl) {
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
        // The arity is checked only when assertions are enabled. Otherwise the arguments are used
        // only for logging.
        assert arguments.length == 0 : "wrong number of arguments passed to " + "unif_rand";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("unif_rand", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete class for the RFFI state and
        // for the implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        // afterUpcall below is reached after a normal return and after each catch branch, because
        // every branch assigns resultRObj and falls through.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        try {
            resultRObj = impl.unif_rand();
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is the value returned when the upcall threw and the handler returned normally.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // The generic branch leaves compiled code. reportException runs only when assertions
            // are enabled, because it sits inside assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("unif_rand", resultRObj);
        }
        return resultRObj;
    }

}
