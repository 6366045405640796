/*
 * Lets native code invoke the R_set_altrep_data2 upcall through interop: execute unwraps both
 * native arguments and passes them to SetAltrepData2Node. The call runs between
 * rffiCtx.beforeUpcall and rffiCtx.afterUpcall on the current context's RFFI state. Exceptions
 * raised by the node go to the handle-exception node instead of propagating. When RFFI logging is
 * on, the call and its return are logged.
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
import com.oracle.truffle.r.ffi.impl.nodes.SetAltrepData2Node;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_set_altrep_data2Call extends UpCallBase {
    /**
     * Upcall implementation shared with the exception handling; it supplies the RFFI type passed
     * to before/afterUpcall and creates the handle-exception node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altrep_data2Call(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always true, so any interop caller may execute this object.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode instanceUnwrap,
                    @Cached FFIUnwrapNode data2Unwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached SetAltrepData2Node node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only by an assert; with assertions off, an array shorter than two makes
        // the reads below throw ArrayIndexOutOfBoundsException before the node runs.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altrep_data2";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altrep_data2", arguments);
        }
        RContext ctx = ctxRef.get();
        // A class profile on the RFFI state lets compiled code treat it as one concrete type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Each argument has its own unwrap node, so each one specializes on its own input kind.
        Object arg0 = instanceUnwrap.execute(arguments[0]);
        Object arg1 = data2Unwrap.execute(arguments[1]);
        Object result = null;

        try {
            node.executeObject(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // The unexpected-throwable path leaves compiled code first, so only the two profiled
            // catch branches stay in compiled code.
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled, because it sits inside the
            // assert.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after a normal call and after any handler that returns, so the upcall bracket
        // closes on both paths.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altrep_data2", result);
        }
        // The upcall yields 0 to the caller whatever the node did.
        return 0;
    }
}
