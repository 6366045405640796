/*
 * Serves the native upcall `Rf_any_duplicated3` as an executable interop object. Its first two
 * arguments are unwrapped from their native form, and the third is passed as an `int`; all three
 * then go to the `RfAnyDuplicated3` node. The work is bracketed by `beforeUpcall` and
 * `afterUpcall` on the RFFI state, with optional logging. Any exception is handed to the handler
 * node taken from `upCallsImpl`, and -1 is returned instead.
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
import com.oracle.truffle.r.ffi.impl.nodes.DuplicateNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_any_duplicated3Call extends UpCallBase {
    /**
     * Supplies the RFFI type used around the call and the exception handler nodes; the constructor
     * asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_any_duplicated3Call(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode incomparablesUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached DuplicateNodes.RfAnyDuplicated3 node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // This is checked only by the assertion; with assertions disabled, a shorter array fails
        // at the array access, which happens outside the `try` block.
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_any_duplicated3";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_any_duplicated3", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles record the concrete classes seen, so the casts and the calls on them can
        // specialize to one type.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Paired with `afterUpcall` below; because every `Throwable` from the node call is caught,
        // the pair also stays balanced when the node fails.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object arg0 = xUnwrapped;
        Object incomparablesUnwrapped = incomparablesUnwrap.execute(arguments[1]);
        Object arg1 = incomparablesUnwrapped;
        // The third argument is not unwrapped. The `(int)` cast below needs a boxed `Integer`; any
        // other value throws `ClassCastException`, which the `Throwable` handler turns into -1.
        Object fromLastUnwrapped = arguments[2];
        Object arg2 = fromLastUnwrapped;
        Object resultRObj;
        try {
            Object resultRObj0;
            resultRObj0 = node.executeObject(xUnwrapped, incomparablesUnwrapped, (int) (fromLastUnwrapped));
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            // Control-flow exceptions and R errors get their own branch profiles, so the normal
            // path compiles without these handlers until one of them occurs.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Other failures leave compiled code, are reported when assertions are enabled,
            // logged, passed to the handler, and answered with -1.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_any_duplicated3", resultRObj);
        }
        return resultRObj;
    }
}
