/*
 * Exposes the R_ReadConnection upcall as an executable interop object. execute takes three
 * arguments, logs them when RFFI logging is on, and brackets the call to
 * upCallsImpl.R_ReadConnection between beforeUpcall and afterUpcall on the context's RFFI state.
 * Any exception is passed to the handler node and replaced by a result of -1.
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
final class R_ReadConnectionCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    R_ReadConnectionCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // The count is checked only when assertions are enabled; with fewer than three elements
        // and assertions off, the indexing below throws outside the try block.
        assert args.length == 3 : "wrong number of arguments passed to R_ReadConnection";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_ReadConnection", args);
        }

        final RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume one concrete RFFIContext and one upcall
        // implementation class.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below; every catch branch assigns -1 instead of rethrowing, so
        // control reaches afterUpcall unless the handler node itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];

        Object resultRObj;
        try {
            // The casts expect Integer, Long and Integer; a value of another type throws
            // ClassCastException, which falls into the Throwable branch and yields -1.
            resultRObj = impl.R_ReadConnection((Integer) arg0, (Long) arg1, (Integer) arg2);
        } catch (ControlFlowException ex) {
            // Separate branch profiles keep the control-flow and RError paths out of compiled code
            // until they have actually been taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Any other exception leaves compiled code; reportException sits inside assert, so it
            // runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_ReadConnection", resultRObj);
        }
        return resultRObj;
    }
}
