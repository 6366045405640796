/*
 * Serves the native Rf_rnbinom upcall as an executable interop object. execute unboxes two Double
 * arguments, runs the RNBinom random function on them through a RandFunction2Node, and returns the
 * result. Each call is bracketed by beforeUpcall and afterUpcall on the context's RFFI state, with
 * optional logging of the arguments and the result. A failure is passed to the handler node, and
 * -1 is returned in place of a value.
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
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.RNBinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_rnbinomCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the before and after hooks and the exception handler. The
     * constructor asserts that it is not null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rnbinomCall(UpCallsRFFI upcallsImpl) {
        assert upcallsImpl != null;
        this.upCallsImpl = upcallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute without checking first.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2Node node,
                    @Cached RNBinom.RNBinomFunc function,
                    // Checkstyle: stop
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    // Checkstyle: resume
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
                    Object aUnwrapped;
                    Object arg0;
                    Object bUnwrapped;
                    Object arg1;
                    Object resultRObj;

        // Checked only when assertions are enabled. The two elements are read by position below.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_rnbinom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rnbinom", arguments);
        }
        RContext ctx = ctxRef.get();
        // Checkstyle: stop
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Checkstyle: resume
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
    {
        aUnwrapped = arguments[0];
        arg0 = aUnwrapped;
        bUnwrapped = arguments[1];
        arg1 = bUnwrapped;


        try {
            // The casts need both arguments boxed as Double. Any other type raises
            // ClassCastException, which the Throwable clause catches.
            resultRObj =
            node.executeObject(function
            ,
            ((Double)(aUnwrapped)).doubleValue()
            ,
            ((Double)(bUnwrapped)).doubleValue()
            );
        } catch (ControlFlowException ex) {
            // ControlFlowException and RError each get their own branch profile, so compiled code
            // leaves out a path until it is actually taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Integer -1 is the failure result, returned once the handler has processed the
            // exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);

            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. reportException only runs when assertions
            // are on, and logException runs every time.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);

            resultRObj = -1;
        }
    }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rnbinom", resultRObj);
        }
        return resultRObj;
    }
}
